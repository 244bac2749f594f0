/*
 * Wraps the commons-ssl OpenSSL encrypt and decrypt calls with settings held on each instance:
 * cipher name, passphrase, charset, Base64 flag and salt flag. Text is turned into bytes in the
 * configured charset, run through OpenSSL, and the resulting stream is read back into a String in
 * that same charset. Any exception, including one from a null input or a null passphrase, is
 * reported through eclSystem.alert and comes back as a null return, so callers must check for
 * null.
 */
package net.brinovia.ssl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.brinovia.eclSystem;
import net.brinovia.v2.util.LogCategory;
import net.brinovia.v2.util.LogLevel;

import org.apache.commons.ssl.OpenSSL;

public class OpenSSLEncrypter
{

	private String passkey;
	private String cipher;
	private String charset;
	private boolean base64;
	private boolean salted;
	private static final String UNICODE_FORMAT = "UTF8";

	/**
	 * Both constructors set the same defaults (aes-256-cbc, UTF8, Base64 on, salted on); they
	 * differ only in where the passphrase comes from.
	 */
	public OpenSSLEncrypter()
	{

		this.passkey = eclSystem.getLicenseKey();
		this.cipher = "aes-256-cbc";
		this.charset = UNICODE_FORMAT;
		this.base64 = true;
		this.salted = true;

	}

	public OpenSSLEncrypter(String passPhrase)
	{

		this.passkey = passPhrase;
		this.cipher = "aes-256-cbc";
		this.charset = UNICODE_FORMAT;
		this.base64 = true;
		this.salted = true;

	}

	public void setPasskey(String value)
	{
		this.passkey = value;
	}

	public String getPasskey()
	{
		return this.passkey;
	}

	public void setCipher(String value)
	{
		this.cipher = value;
	}

	public String getCipher()
	{
		return this.cipher;
	}

	public void setCharset(String value)
	{
		this.charset = value;
	}

	public String getCharset()
	{
		return this.charset;
	}

	public void setBase64(boolean value)
	{
		this.base64 = value;
	}

	public boolean isBase64()
	{
		return this.base64;
	}

	public void setSalted(boolean value)
	{
		this.salted = value;
	}

	public boolean isSalted()
	{
		return this.salted;
	}

	public String encrypt(String unencryptedString)
	{
		return this.encrypt(unencryptedString, this.getCipher(), this.getPasskey(), this.isBase64(), this.isSalted());
	}

	/**
	 * The explicit arguments override the instance fields for this call only; only charset is
	 * still read from the instance, by the two stream helpers.
	 */
	public String encrypt(String unencryptedString, String ciph, String pw, boolean b64, boolean salt)
	{
		try
		{
			new OpenSSL();
			char[] password = pw.toCharArray();
			InputStream _is = this.StringToInputStream(unencryptedString);
			// A null here means StringToInputStream has already raised an alert, for example for a
			// null input or an unknown charset name.
			if (_is == null)
			{
				return null;
			}
			InputStream _os = OpenSSL.encrypt(ciph, password, _is, b64, salt);
			return this.InputStreamToString(_os);
		}
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.Encryption, LogLevel.Error, "OpenSSLEncrypter Error", "encrypt error: " + e.getMessage());
			return null;
		}

	}

	public String decrypt(String encryptedString)
	{
		return this.decrypt(encryptedString, this.getCipher(), this.getPasskey());
	}

	/**
	 * Only the cipher and password reach OpenSSL.decrypt, so the base64 and salted fields play no
	 * part in decryption.
	 */
	public String decrypt(String encryptedString, String ciph, String pw)
	{
		try
		{
			new OpenSSL();
			char[] password = pw.toCharArray();
			InputStream _is = this.StringToInputStream(encryptedString);
			if (_is == null)
			{
				return null;
			}
			InputStream _os = OpenSSL.decrypt(ciph, password, _is);
			return this.InputStreamToString(_os);
		}
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.Encryption, LogLevel.Error, "OpenSSLEncrypter Error", "decrypt error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks and decodes all of the bytes at once with
	 * the configured charset; a read error or an unknown charset name gives an alert and null.
	 */
	private String InputStreamToString(InputStream _os)
	{
		try
		{
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while ((length = _os.read(buffer)) != -1) {
				result.write(buffer, 0, length);
			}
			return result.toString(this.getCharset());
		}
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.Encryption, LogLevel.Error, "OpenSSLEncrypter Error", "InputStreamToString conversion error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * getBytes throws on a null value or an unsupported charset name; both cases are caught and
	 * return null instead of propagating.
	 */
	private InputStream StringToInputStream(String value)
	{
		try
		{
			return new ByteArrayInputStream(value.getBytes(this.getCharset()));
		}
		catch (Exception e)
		{
			eclSystem.alert(LogCategory.Encryption, LogLevel.Error, "OpenSSLEncrypter Error", "StringToInputStream conversion error: " + e.getMessage());
			return null;
		}
	}

}
