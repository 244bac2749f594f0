// Stand-in for the U2Mv ERP client (the ERP host can't be had): a refused request, with its code.
package ponderosa.u2mv;

public class Contingency extends Exception {
    private final String code;

    public Contingency(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public String getFullMessage() {
        return code + ": " + getMessage();
    }
}
