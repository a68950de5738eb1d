package com.brarebex.cryptUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <h1>CryptUtils</h1> This util convert string into secrets and vice-versa.
 * 
 *
 */
public final class CryptUtils {

	/**
	 * Prevents instantiation of this utility class.
	 */
	private CryptUtils() {}

	/**
	 * Initialization Vectors (IV) used for the first (per block) and the second
	 * (whole string) encryption pass.
	 */
	private static String firstIVStr = "1234561234567890";
	private static String secondIVStr = "1234561234567890";

	/**
	 * method is used to encrypt the plain and return
	 * as encrypted.
	 * 
	 * @param firstKeyStr secret key to encrypt.
	 * @param secondKeyStr second secret key to encrypt.
	 * 
	 * @param plainText plain text want to encrypt.
	 * @return secrets string for the given plain text.
	 */
	public static String encrypt(String firstKeyStr, String secondKeyStr, String plainText)
			throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		SecretKeySpec firstKey = generateKey(firstKeyStr);
		byte[] firstIV = firstIVStr.getBytes();

		String completeString = "";
		int blockSize = 4;
		int totalBlock = plainText.length() / blockSize;
		int lastBlockLetterCount = plainText.length() % blockSize;
		int i;
		for (i = 0; i < totalBlock * blockSize; i = i + blockSize) {

			String plainBlock = plainText.substring(blockBoundary(plainText, i), blockBoundary(plainText, i + blockSize));
			byte[] cipherText = stdEncrypt(plainBlock.getBytes(StandardCharsets.UTF_8), firstKey, firstIV);
			completeString = completeString + Base64.getEncoder().encodeToString(cipherText) + "~";

		}


		String lastBlock = plainText.substring(blockBoundary(plainText, i), i + lastBlockLetterCount);
		byte[] cipherText = stdEncrypt(lastBlock.getBytes(StandardCharsets.UTF_8), firstKey, firstIV);
		completeString = completeString + Base64.getEncoder().encodeToString(cipherText);

		byte[] IV2 = secondIVStr.getBytes();
		SecretKeySpec secondKey = generateKey(secondKeyStr);
		byte[] completeStringCipherText = stdEncrypt(completeString.getBytes(), secondKey, IV2);

		return Base64.getEncoder().encodeToString(completeStringCipherText);
	}

	/**
	 * Moves a block boundary past the second half of a surrogate pair, so that
	 * no character is split between two blocks.
	 */
	private static int blockBoundary(String text, int index) {
		if (index > 0 && index < text.length() && Character.isSurrogatePair(text.charAt(index - 1), text.charAt(index))) {
			return index + 1;
		}
		return index;
	}

	/**
	 * Method is used to decrypt the secret and return as plain.
	 * 
	 * @param firstKeyStr secret key to decrypt.
	 * @param secondKeyStr second secret key to decrypt.
	 * 
	 * @param cipherText cipher text want to decrypt.
	 * @return plain for the given secrets.
	 */

	public static String decrypt(String firstKeyStr, String secondKeyStr, String cipherText)
			throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException, NoSuchPaddingException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		byte[] decodeValue = Base64.getDecoder().decode(cipherText.getBytes());

		SecretKeySpec secondKey = generateKey(secondKeyStr);
		String decryptedText = stdDecrypt(decodeValue, secondKey, secondIVStr.getBytes());

		String[] split = decryptedText.split("~");

		String lastDecryptedText = "";
		for (int j = 0; j < split.length; j++) {
			byte[] splitDecodedValue = Base64.getDecoder().decode(split[j].getBytes());
			SecretKeySpec firstKey = generateKey(firstKeyStr);
			String splitDecryptedText = stdDecrypt(splitDecodedValue, firstKey, firstIVStr.getBytes());
			lastDecryptedText = lastDecryptedText + splitDecryptedText;
		}

		return lastDecryptedText;
	}


	/**
	 * Method is used to return the secrets as byte[] for the given plain text.
	 * 
	 * @param plaintext The text to encrypt
	 * @param keySpec The algorithm and secret key to be used
	 * @param IV Initialization Vector – the beginning of the encrypted output –
	 *        reverse operation requires the same IV
	 * @return the cipher text bytes
	 */
	private static byte[] stdEncrypt(byte[] plaintext, SecretKeySpec keySpec, byte[] IV) throws NoSuchAlgorithmException,
			NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException,
			BadPaddingException {

		/**
		 * Setup ciphering algorithm, instead of allowing the implementation to
		 * choose its own.
		 */
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// To support reverse operation the same IV will be reused.
		IvParameterSpec ivSpec = new IvParameterSpec(IV);

		// Constrain encipher to the keys, algorithm and IV
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

		// Generate the cipher text
		byte[] cipherText = cipher.doFinal(plaintext);

		return cipherText;
	}

	/**
	 * Method is used the return the plain text for the given secrets.
	 * 
	 * @param cipherText The text to be decrypted
	 * @param keySpec The algorithm and secret key to be used
	 * @param IV Initialization Vector – the beginning of the encrypted output
	 * @return plain text
	 */
	private static String stdDecrypt(byte[] cipherText, SecretKeySpec keySpec, byte[] IV)
			throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {

		/**
		 * Setup ciphering algorithm, instead of allowing the implementation to
		 * choose its own.
		 */
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

		// To support reverse operation the same IV will be reused.
		IvParameterSpec ivSpec = new IvParameterSpec(IV);
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

		// Generate the clear text
		byte[] decryptedText = cipher.doFinal(cipherText);

		return new String(decryptedText, StandardCharsets.UTF_8);
	}

	/**
	 * Generate AES algorithm secret key from the first 16 bytes of the SHA-512
	 * digest of the password, which is cut or zero padded to 16 bytes first.
	 * 
	 * @param password key password
	 * @return SecretKeySpec 
	 * @throws UnsupportedEncodingException 
	 * @throws NoSuchAlgorithmException 
	 */
	public static SecretKeySpec generateKey(final String password) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		// Restrict shared secret to appropriate lengths for cipher
		byte[] key = password.getBytes("UTF-8");

		key = Arrays.copyOf(key, 16);
		MessageDigest sha = MessageDigest.getInstance("SHA-512");

		key = sha.digest(key);

		key = Arrays.copyOf(key, 16);

		SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
		return secretKey;

	}


}
