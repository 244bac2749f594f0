/*
 * Encrypts a short text with a 24-character pass phrase, checks that the result differs from the
 * input, and decrypts it back through a second encrypter built from the same phrase.
 */
package net.brinovia.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DESedeEncrypterTest {
	@Test
	void encryptedTextDecryptsBackWithTheSamePassPhrase() {
		DESedeEncrypter enc = new DESedeEncrypter("0123456789abcdefghijklmn");
		String secret = enc.encrypt("card 4111-1111");
		assertNotEquals("card 4111-1111", secret);
		assertEquals("card 4111-1111", new DESedeEncrypter("0123456789abcdefghijklmn").decrypt(secret));
	}
}
