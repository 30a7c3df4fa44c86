package com.cyrelor.codec;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data with AES-128 in ECB mode.
 */
public final class AesEncryptor {

	/**
	 * Encrypt the pPlainText parameter passed to it as AES-128.
	 *
	 * @param pPlainText the text to encrypt into encoded binary data.
	 * @return the encrypted code in binary format
	 * @throws InvalidKeyException      thrown if the key is invalid
	 * @throws NoSuchAlgorithmException thrown if the AES algorithm is not found
	 * @throws BadPaddingException      thrown if padding is wrong
	 * @throws IllegalBlockSizeException thrown if block size is incorrect
	 * @throws NoSuchPaddingException thrown if the padding scheme is not found
	 */
	public static byte[] encrypt(final byte[] pPlainText)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// placeholder 16-byte key
		byte[] key   = new byte[] { 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0 };

		int remainder = pPlainText.length % 16;
		byte[] subEnd = new byte[pPlainText.length + 16 - remainder];
		System.arraycopy(pPlainText, 0, subEnd, 0, pPlainText.length);
		//The data is padded to the next multiple of 16 bytes; the last
		//byte holds the length of the final partial block.

		subEnd[subEnd.length - 1] = (byte) remainder;
		SecretKeySpec key2 = new SecretKeySpec(key, "AES");

		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, key2);

		byte[] cipherText = cipher.doFinal(subEnd);

		return cipherText;

	}

}
