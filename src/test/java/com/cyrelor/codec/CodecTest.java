/*
 * Checks the codec layers one at a time: Base64Codec encoding and padding, how AesEncryptor fills
 * 16-byte blocks, and how Compression handles padded, truncated or non-deflated input.
 */
package com.cyrelor.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The framing the session rests on: Base64 of AES blocks of deflated XML. */
public class CodecTest {

	@Test
	public void base64RoundTripsAndPads() {
		// Standard Base64 padding: 2 input bytes give one '=', 1 byte gives two, and 3 bytes give
		// none.
		assertEquals("TWE=", Base64Codec.encodeToString("Ma".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("TQ==", Base64Codec.encodeToString("M".getBytes(StandardCharsets.US_ASCII)));
		assertEquals("TWFu", Base64Codec.encodeToString("Man".getBytes(StandardCharsets.US_ASCII)));
		// 257 = 85·3 + 2, so the last group is padded; i*7 wraps modulo 256 and, because 7 is odd,
		// covers every byte value.
		byte[] data = new byte[257];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		assertArrayEquals(data, Base64Codec.decode(Base64Codec.encode(data)));
	}

	@Test
	public void aesPadsToTheNextBlockAndMarksTheRemainder() throws Exception {
		byte[] plain = "PASSWORD1".getBytes(StandardCharsets.US_ASCII);
		byte[] encrypted = AesEncryptor.encrypt(plain);
		assertEquals(16, encrypted.length);
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(new byte[16], "AES"));
		byte[] block = cipher.doFinal(encrypted);
		// The last byte holds 9, the count of real bytes in the block, where PKCS#5 would have
		// stored 7.
		assertEquals(9, block[15]);
		assertEquals("PASSWORD1", new String(block, 0, 9, StandardCharsets.US_ASCII));
		// A 16-byte input already fills a block yet comes back as 32 bytes, so a full block still
		// gets one more block.
		assertEquals(32, AesEncryptor.encrypt(new byte[16]).length);
	}

	@Test
	public void deflateRoundTripsAndIgnoresBlockPadding() {
		String xml = "<esInterface version=\"1\"><getAlerts/></esInterface>";
		byte[] compressed = Compression.compress(xml);
		// Rounds up to the next multiple of 16 with zero bytes: 37 bytes become 48, and 48 would
		// become 64.
		byte[] padded = new byte[compressed.length + 16 - compressed.length % 16];
		System.arraycopy(compressed, 0, padded, 0, compressed.length);
		assertEquals(xml, Compression.decompress(padded).trim());
	}

	/**
	 * The timeout fails the test instead of letting a decompress that never finishes hang the run.
	 */
	@Test(timeout = 10000)
	public void inflateStopsOnTruncatedOrCorruptData() {
		String xml = "<esInterface version=\"1\"><getAlerts/></esInterface>";
		byte[] compressed = Compression.compress(xml);
		byte[] truncated = new byte[compressed.length / 2];
		System.arraycopy(compressed, 0, truncated, 0, truncated.length);
		// A truncated stream yields only a prefix of the text, which may be empty.
		assertTrue(xml.startsWith(Compression.decompress(truncated)));
		assertEquals("", Compression.decompress("not deflated".getBytes(StandardCharsets.US_ASCII)));
	}
}
