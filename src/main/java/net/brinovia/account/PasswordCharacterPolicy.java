/*
 * Defines password composition policies as enum constants, each holding a regex compiled once in
 * the constructor, plus a display label and a readable rule. validate checks optional minimum and
 * maximum lengths and then requires the compiled regex to match the whole password. getPolicy
 * finds a constant by its enum name, ignoring case.
 */
package net.brinovia.account;

import java.util.regex.Pattern;

import net.brinovia.v2.util.StringUtil;

public enum PasswordCharacterPolicy {
    
    /**
     * Every pattern also caps length at 10000 characters, so a longer password fails even when
     * maxLength is null or larger; "." does not match line terminators here, so a password holding
     * a newline fails too.
     */
    Off("^.{1,10000}$", "Open", "Any characters"),
    
    /**
     * Each lookahead needs one character of its class anywhere in the string; the last class
     * counts anything that is not an ASCII letter or digit, spaces included.
     */
    Strong(
            "^(?=.*[a-z])(?=.*[0-9])(?=.*[A-Z])(?=.*[^a-zA-Z0-9]).{1,10000}$",
            "Strong",
            "At least one upper case letter, one lower case letter, one digit, one special character"),
    
    Medium("^(?=.*[a-z])(?=.*[0-9])(?=.*[A-Z]).{1,10000}$", "Medium",
            "At least one upper case letter, one lower case letter, and one digit"),
    
    OnlyAlphanumeric("^[a-zA-Z0-9]{1,10000}$", "Alphanumeric", "Only letters and digits");
    
    private Pattern pattern;
    private String regex;
    
    private String label;
    private String rule;
    
    private PasswordCharacterPolicy(String regex, String label, String rule) {
        this.pattern = Pattern.compile(regex);
        this.regex = regex;
        this.label = label;
        this.rule = rule;
    }
    
    public String getRegex() {
        return regex;
    }
    
    public String getLabel() {
        return label;
    }
    
    public String getRule() {
        return rule;
    }
    
    /**
     * A null bound skips that length check. Example: "Abc1" under Medium with minLength 8 fails on
     * length (4 < 8) before the pattern is tried.
     */
    public boolean validate (String password, Integer minLength, Integer maxLength) {
        if (StringUtil.isEmpty(password)) {
            return false;
        }
        return (minLength == null || password.length() >= minLength)
                && (maxLength == null || password.length() <= maxLength)
                && pattern.matcher(password).matches();
    }
    
    /**
     * Locates a policy by name
     * @param policyName The name to look up
     * @return the enum value corresponding to the name, or null if none matches
     */
    public static PasswordCharacterPolicy getPolicy (String policyName) {
        if (StringUtil.isEmpty(policyName)) {
            return null;
        }
        
        for (PasswordCharacterPolicy policy : values()) {
            // Compares against name(), not label, so "alphanumeric" returns null while
            // "onlyalphanumeric" resolves; the input is trimmed first.
            if (policy.name().equalsIgnoreCase(policyName.trim())) {
                return policy;
            }
        }
        
        return null;
    }
}
