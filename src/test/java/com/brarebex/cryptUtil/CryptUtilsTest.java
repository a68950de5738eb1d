/*
 * Tests the two-key text encryption in CryptUtils by peeling its layers by hand with a local
 * AES/CBC/PKCS5Padding decryptor built on CryptUtils.generateKey. The first test decrypts the
 * outer layer with the second key, splits it on "~", and decrypts each piece with the first key.
 * Other tests check round trips, wrong-key failures and how a password becomes a 16-byte AES key.
 */
package com.brarebex.cryptUtil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class CryptUtilsTest {

	/**
	 * The layer-by-layer checks only pass if this IV matches the one CryptUtils encrypts with.
	 */
	private static final byte[] IV = "1234561234567890".getBytes();

	private static String aesDecrypt(String base64, String password) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, CryptUtils.generateKey(password), new IvParameterSpec(IV));
		return new String(cipher.doFinal(Base64.getDecoder().decode(base64)));
	}

	@Test
	void encryptWrapsFourCharacterBlocksJoinedByTildeInASecondPass() throws Exception {
		// For "abcdefghij", the ten characters should split into blocks of 4, 4 and 2, giving
		// three pieces.
		String[] blocks = aesDecrypt(CryptUtils.encrypt("first", "second", "abcdefghij"), "second").split("~");

		assertEquals(3, blocks.length);
		assertEquals("abcd", aesDecrypt(blocks[0], "first"));
		assertEquals("efgh", aesDecrypt(blocks[1], "first"));
		assertEquals("ij", aesDecrypt(blocks[2], "first"));
	}

	@Test
	void decryptGivesBackTheTextForWholeBlocksRemainderEmptyTextAndASplitSurrogatePair() throws Exception {
		// In the last string the four-character cut falls between the surrogate halves at index 3
		// and again at index 7, so the round trip must rejoin split pairs.
		for (String text : new String[] { "abcdefgh", "Hello, World!", "", "abc\uD83D\uDE00 h\uD83D\uDE00\u00E9" }) {
			assertEquals(text, CryptUtils.decrypt("first", "second", CryptUtils.encrypt("first", "second", text)));
		}
	}

	@Test
	void decryptWithAWrongKeyThrowsBadPadding() throws Exception {
		String secret = CryptUtils.encrypt("first", "second", "Hello, World!");

		// A wrong key for either layer is expected to fail padding checks rather than return
		// garbage.
		assertThrows(BadPaddingException.class, () -> CryptUtils.decrypt("first", "wrong", secret));
		assertThrows(BadPaddingException.class, () -> CryptUtils.decrypt("wrong", "second", secret));
	}

	@Test
	void generateKeyHashesThePasswordCutOrZeroPaddedToSixteenBytes() throws Exception {
		SecretKeySpec key = CryptUtils.generateKey("pw");
		// The expected key is the first 16 bytes of SHA-512 over the UTF-8 password, zero-padded
		// or cut to 16 bytes.
		byte[] digest = MessageDigest.getInstance("SHA-512").digest(Arrays.copyOf("pw".getBytes("UTF-8"), 16));

		assertEquals("AES", key.getAlgorithm());
		assertArrayEquals(Arrays.copyOf(digest, 16), key.getEncoded());
		assertArrayEquals(key.getEncoded(), CryptUtils.generateKey("pw").getEncoded());
		// These passwords differ only at byte 17, which is cut off, so the keys match; the next
		// pair differs at byte 16, so the keys differ.
		assertArrayEquals(CryptUtils.generateKey("0123456789abcdefX").getEncoded(),
				CryptUtils.generateKey("0123456789abcdefY").getEncoded());
		assertFalse(Arrays.equals(CryptUtils.generateKey("0123456789abcdeX").getEncoded(),
				CryptUtils.generateKey("0123456789abcdeY").getEncoded()));
	}
}
