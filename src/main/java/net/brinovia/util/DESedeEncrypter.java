/*
 * Encrypts strings to Base64 text and decrypts them back with Triple DES in CBC mode with PKCS5
 * padding, all keyed from one pass phrase. The constructor derives the key from the phrase's UTF-8
 * bytes and the IV from its first eight characters. It then builds one encrypt Cipher and one
 * decrypt Cipher, and every later call reuses them. encrypt and decrypt both print a message and
 * return null when the cipher rejects the data, so callers must check for null.
 */
package net.brinovia.util;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * This class is a DES wrapper class.
 */
public class DESedeEncrypter
{
  /**
   * "UTF8" is a Java alias for the UTF-8 charset, so the bytes encrypt produces match the UTF-8
   * decoding in decrypt.
   */
  private static final String UNICODE_FORMAT = "UTF8";
  public static final String DESEDE_ENCRYPTION_ALGORITHM = "DESede";
  public static final String DESEDE_ENCRYPTION_TRANSFORMATION = "DESede/CBC/PKCS5Padding";
  private KeySpec myKeySpec;
  private SecretKeyFactory mySecretKeyFactory;
  private IvParameterSpec ivParameters;
  private Cipher ecipher;
  private Cipher dcipher;
  byte[] keyAsBytes;

  private String myEncryptionKey;
  private String myEncryptionAlgorithm;
  private String myEncryptionTransformation;
  SecretKey key;

  /**
   * The pass phrase must be at least 8 characters long, or substring throws
   * StringIndexOutOfBoundsException. It must also be at least 24 UTF-8 bytes, because
   * DESedeKeySpec uses its first 24 bytes as the key and rejects shorter input with
   * InvalidKeyException. Checked failures are only printed and leave the later fields null, so a
   * failed setup shows up as a NullPointerException on the first encrypt or decrypt.
   */
  public DESedeEncrypter(String passPhase)
  {
    myEncryptionKey = passPhase;
    myEncryptionAlgorithm = DESEDE_ENCRYPTION_ALGORITHM;
    myEncryptionTransformation = DESEDE_ENCRYPTION_TRANSFORMATION;
    try
    {
      // Get the key as bytes
      keyAsBytes = myEncryptionKey.getBytes(UNICODE_FORMAT);
      // Create the Initialization Vector
      String iv = myEncryptionKey.substring(0, 8);
      // getBytes() uses the platform default charset, so these 8 characters must encode to exactly
      // 8 bytes, the DESede block size, or init throws InvalidAlgorithmParameterException.
      byte[] ivbytes = iv.getBytes();
      ivParameters = new IvParameterSpec(ivbytes);
      // Create the key specification
      myKeySpec = new DESedeKeySpec(keyAsBytes);
      // Create the key factory
      mySecretKeyFactory = SecretKeyFactory.getInstance(myEncryptionAlgorithm);
      // Create the cipher for enrcyption
      ecipher = Cipher.getInstance(myEncryptionTransformation);
      // Create the cipher for decryption
      dcipher = Cipher.getInstance(myEncryptionTransformation);

      // Get the secret key
      key = mySecretKeyFactory.generateSecret(myKeySpec);

      // Initialize the ciphers
      ecipher.init(Cipher.ENCRYPT_MODE, key, ivParameters);
      // Both ciphers share the key and IV, and doFinal returns each cipher to this state. Every
      // call therefore starts from the same IV, and the same plaintext always yields the same
      // ciphertext.
      dcipher.init(Cipher.DECRYPT_MODE, key, ivParameters);
    }
    catch (java.io.UnsupportedEncodingException eUE)
    {
      System.out.println("DESedeEncrypter: " + eUE.getMessage());
    }
    catch (InvalidAlgorithmParameterException eIAP)
    {
      System.out.println("DESedeEncrypter: " + eIAP.getMessage());
    }
    catch (InvalidKeySpecException eIKS)
    {
      System.out.println("DESedeEncrypter: " + eIKS.getMessage());
    }
    catch (NoSuchPaddingException eNSP)
    {
      System.out.println("DESedeEncrypter: " + eNSP.getMessage());
    }
    catch (NoSuchAlgorithmException eNSA)
    {
      System.out.println("DESedeEncrypter: " + eNSA.getMessage());
    }
    catch (InvalidKeyException eIK)
    {
      System.out.println("DESedeEncrypter: " + eIK.getMessage());
    }
  }

  /**
   * Encrypts a string
   * @param unencryptedString
   * @return
   */
  public String encrypt(String unencryptedString)
  {
    String encryptedString = null;
    try
    {
      // Example: the 5-byte "hello" pads to one 8-byte block, which is 12 Base64 characters; an
      // 8-byte input gains a full padding block, giving 16 bytes and 24 characters.
      byte[] plainText = unencryptedString.getBytes(UNICODE_FORMAT);
      byte[] encryptedText = ecipher.doFinal(plainText);
      encryptedString = java.util.Base64.getEncoder().encodeToString(encryptedText);
      return encryptedString;
    }
    catch (IOException eIO)
    {
      // Reached only if the charset name is not supported; getBytes(String) declares
      // UnsupportedEncodingException, which is an IOException.
      System.out.println("DESedeEncrypter::encrypt: " + eIO.getMessage());
    }
    catch (BadPaddingException eBP)
    {
      System.out.println("DESedeEncrypter::encrypt: " + eBP.getMessage());
    }
    catch (IllegalBlockSizeException eIBS)
    {
      System.out.println("DESedeEncrypter::encrypt: " + eIBS.getMessage());
    }
     // Every caught failure falls through to here; a null input instead throws
     // NullPointerException out of getBytes.
     return null;
  }

  /**
   * Decrypt a string
   * @param encryptedString
   * @return
   */
  public String decrypt(String encryptedString)
  {
    String decryptedText = null;
    try
    {
      // Input must be standard Base64, not the URL-safe or MIME form; otherwise decode throws
      // IllegalArgumentException, which propagates to the caller.
      byte[] encryptedText = java.util.Base64.getDecoder().decode(encryptedString);
      // IllegalBlockSizeException means the decoded length is not a multiple of 8;
      // BadPaddingException usually means a different pass phrase or altered data.
      byte[] plainText = dcipher.doFinal(encryptedText);
      decryptedText = new String(plainText, java.nio.charset.StandardCharsets.UTF_8);
      return decryptedText;
    }
    catch (BadPaddingException eBP)
    {
      System.out.println("DESedeEncrypter::decrypt: " + eBP.getMessage());
    }
    catch (IllegalBlockSizeException eIBS)
    {
      System.out.println("DESedeEncrypter::decrypt: " + eIBS.getMessage());
    }
    return null;
  }

  private static String bytes2String(byte[] bytes)
  {
    StringBuffer stringBuffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      stringBuffer.append((char) bytes[i]);
    }
    return stringBuffer.toString();
  }
}
