package net.brinovia.v2.util;

import net.brinovia.util.DESedeEncrypter;

/**
 * Encryption of stored passwords with one passphrase for every site, so the stored text does not
 * depend on a site's license key. Kept public and non-final, since the deprecated
 * net.brinovia.util.CryptionUtil extends it.
 */
public class CryptionUtil {

	/** DESede needs at least 24 key bytes; the first 8 are also the IV. */
	private static final String GLOBAL_PASSPHRASE = "brinovia.global.passphrase.v1";

	/** Empty text stays "". Gives null when encryption fails. */
	public static String encryptStringGlobal(String value) {
		return StringUtil.isEmpty(value) ? "" : new DESedeEncrypter(GLOBAL_PASSPHRASE).encrypt(value);
	}

	/** Empty text stays "". Gives null when the text does not decrypt. */
	public static String decryptStringGlobal(String encrypted) {
		try {
			return StringUtil.isEmpty(encrypted) ? "" : new DESedeEncrypter(GLOBAL_PASSPHRASE).decrypt(encrypted);
		} catch (IllegalArgumentException notBase64) {
			return null;
		}
	}
}
