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
	 * Encrypt the plainText parameter passed to it as AES-128.
	 *
	 * @param plainText the text to encrypt into encoded binary data.
	 * @return the encrypted code in binary format
	 * @throws InvalidKeyException      thrown if the key is invalid
	 * @throws NoSuchAlgorithmException thrown if the AES algorithm is not found
	 * @throws BadPaddingException      thrown if padding is wrong
	 * @throws IllegalBlockSizeException thrown if block size is incorrect
	 * @throws NoSuchPaddingException thrown if the padding scheme is not found
	 */
	public static byte[] encrypt(final byte[] plainText)
			throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		// placeholder 16-byte key
		byte[] keyBytes = new byte[] { 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0 };

		int remainder = plainText.length % 16;
		byte[] paddedText = new byte[plainText.length + 16 - remainder];
		System.arraycopy(plainText, 0, paddedText, 0, plainText.length);
		//The data is padded to the next multiple of 16 bytes; the last
		//byte holds the length of the final partial block.

		paddedText[paddedText.length - 1] = (byte) remainder;
		SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");

		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, keySpec);

		return cipher.doFinal(paddedText);

	}

}
