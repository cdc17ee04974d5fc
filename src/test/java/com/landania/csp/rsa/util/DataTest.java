/*
 * Tests for the byte, text and number helpers in DataConverter and DataUtil, and for the salted
 * hashing in EbHashUtil. The tests check round trips between encodings and fixed expected outputs.
 * They also check the null or false results the helpers give for out-of-range, unknown or null
 * input. No state is shared between tests.
 */
package com.landania.csp.rsa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;

import org.junit.Test;

public class DataTest {

	/**
	 * Uppercase hex SHA-1 digest of the ASCII text "abc". It is used both as a string and, through
	 * hexString2Bytes, as the expected raw digest bytes.
	 */
	private static final String ABC_SHA1 = "A9993E364706816ABA3E25717850C26C9CD0D89D";

	@Test
	public void hashesPasswordWithSalt() {
		EbHashUtil hashUtil = new EbHashUtil();
		String cipher = hashUtil.crypt("secret");
		assertTrue(hashUtil.compare("secret", cipher));
		// Two crypts of the same password must differ, so crypt mixes a fresh salt into each
		// result, while compare must still verify the first one.
		assertNotEquals(cipher, hashUtil.crypt("secret"));
		assertFalse(hashUtil.compare("secreT", cipher));
		// A null password or a null stored hash must give false rather than throw.
		assertFalse(hashUtil.compare(null, cipher));
		assertFalse(hashUtil.compare("secret", null));
	}

	@Test
	public void base64RoundTrip() {
		byte[] data = new byte[100];
		for (int i = 0; i < data.length; i++) {
			// i * 7 passes 127 and wraps when cast to byte, so the data covers negative byte
			// values as well.
			data[i] = (byte) (i * 7);
		}
		String text = DataConverter.encode(data);
		// 100 bytes form 34 three-byte groups (the last one short and padded), each giving four
		// Base64 characters: 34 × 4 = 136.
		assertEquals(136, text.length());
		assertArrayEquals(data, DataConverter.decode(text));
		assertArrayEquals(data, DataUtil.base64Str2Bytes(text));
		assertNull(DataConverter.encode(null));
		// The string decodes to bytes 0x01 and 0x02, and the expected "513" is 1 + 2 × 256, so the
		// first byte is read as the least significant.
		assertEquals("513", DataUtil.getIntFromBase64("AQI="));
	}

	@Test
	public void hexRoundTrip() {
		byte[] data = { 0x0A, (byte) 0xFF, 0x41 };
		// bytesToHexString and hexString2Bytes use bare uppercase pairs, while toHexString and
		// toByteArray separate the pairs with single spaces.
		assertEquals("0AFF41", DataConverter.bytesToHexString(data));
		assertArrayEquals(data, DataConverter.hexString2Bytes("0AFF41"));
		assertEquals("0A FF 41", DataConverter.toHexString(data));
		assertArrayEquals(data, DataConverter.toByteArray("0A FF 41"));
		assertEquals("AB", DataConverter.byteArray2String(new byte[] { 0x41, 0x42 }));
		// The text is left-padded with '0' to four characters, "0012", and each character is
		// written as its ASCII hex code: 30 30 31 32.
		assertEquals("30303132", DataUtil.toHexString("12", 4));
		// A text longer than the width keeps its last two characters, "12", which gives 31 32.
		assertEquals("3132", DataUtil.toHexString("9912", 2));
		// Three hex digits leave an incomplete pair, for which toByteArray is expected to return
		// null.
		assertNull(DataConverter.toByteArray("0AF"));
	}

	@Test
	public void digests() {
		assertEquals(ABC_SHA1, DataConverter.dataDigest("SHA-1", "abc"));
		// With 2 as its last argument, dataDigestUp is expected to return the same raw bytes as a
		// single SHA-1 of "abc".
		assertArrayEquals(DataConverter.hexString2Bytes(ABC_SHA1), DataConverter.dataDigestUp("SHA-1", "abc".getBytes(), 2));
		// An algorithm name unknown to the platform gives null, not an exception.
		assertNull(DataConverter.dataDigest("NO-SUCH", "abc"));
		assertNull(DataConverter.dataDigestUp("NO-SUCH", "abc".getBytes(), 2));
	}

	@Test
	public void numberFields() throws Exception {
		// Numbers are written as zero-padded decimal ASCII digits of the given width, so 5 at
		// width 4 becomes "0005".
		assertEquals("0005", new String(DataConverter.int2ByteArray(5, 4)));
		assertEquals("0010", new String(DataConverter.long2ByteArray(10L, 4)));
		assertEquals("07", new String(DataConverter.int2NumberByteArray2(7)));
		assertEquals(42, DataConverter.numberByteArray4ToInt(DataConverter.int2NumberByteArray4(42)));
		assertEquals(123, DataConverter.numberByteArrayToInt("123".getBytes()));
		// 258 is 0x0102, so int2ByteArray2 stores a two-byte binary value and byteArray2ToInt
		// reads it back.
		assertEquals(258, DataConverter.byteArray2ToInt(DataConverter.int2ByteArray2(258)));
		assertEquals(9999, DataConverter.byteArrayToSignedInt(DataConverter.int2ByteArray4(9999)));
		// (byte) 200 is -56 in Java, and byteArrayToInt must read it as the unsigned value 200.
		assertEquals(200, DataConverter.byteArrayToInt(new byte[] { (byte) 200 }));
		assertEquals("0012", new String(DataConverter.formatLen2Bytes("12", 4)));

		// At offset 2 sits a two-digit ASCII length "03", followed by the three data bytes "ABC";
		// the trailing "YY" must not be read.
		byte[] message = "XX03ABCYY".getBytes();
		assertArrayEquals("ABC".getBytes(), DataConverter.getByteArrayDataByLength(message, 2, 2));
		// The same field as uppercase hex, where A, B and C are 41 42 43.
		assertEquals("414243", DataConverter.getHexDataByLength(message, 2, 2));
		// byteCopy2Length returns only the parsed length, 3.
		assertEquals(3, DataConverter.byteCopy2Length(message, 2, 2));
		assertEquals(3, DataUtil.byteCopy2Length(message, 2, 2));

		// Each converter returns null once the value no longer fits its field: two decimal digits
		// stop at 99, two binary bytes stop at 65535, and both four-byte forms reject 10000.
		assertNull(DataConverter.int2NumberByteArray2(100));
		assertNull(DataConverter.int2NumberByteArray4(10000));
		assertNull(DataConverter.int2ByteArray2(65536));
		assertNull(DataConverter.int2ByteArray4(10000));
	}

	@Test
	public void byteWorkAndRandoms() {
		byte[] data = { 1, 2, (byte) 0x83 };
		// byteCopy takes a start index and a count, here two bytes from index 1.
		assertArrayEquals(new byte[] { 2, (byte) 0x83 }, DataConverter.byteCopy(data, 1, 2));
		assertArrayEquals(new byte[] { 2 }, DataUtil.byteCopy(data, 1, 1));
		assertArrayEquals(new byte[] { 1, 2, (byte) 0x83, 4 }, DataConverter.byteArrayAppendByteArray(data, new byte[] { 4 }));
		// XOR of an array with itself over all three bytes gives zeros.
		assertArrayEquals(new byte[] { 0, 0, 0 }, DataConverter.dsm_xorl(data, data, 3));
		// warp returns the bytes in reverse order.
		assertArrayEquals(new byte[] { (byte) 0x83, 2, 1 }, DataConverter.warp(data));
		byte[] negative = { (byte) 0x83, 1 };
		// Read as a signed BigInteger, the bytes 0x83 0x01 would be negative. The converted array
		// must give the positive value 0x8301 even through the signed constructor.
		assertEquals(new BigInteger(1, negative), new BigInteger(DataConverter.byteArrayToUnsigned(negative)));
		assertEquals(new BigInteger(1, negative), new BigInteger(DataUtil.byteArrayToUnsigned(negative)));
		// gernerateRandom(8) must give exactly eight uppercase hex characters.
		assertTrue(DataConverter.gernerateRandom(8).matches("[0-9A-F]{8}"));
		assertTrue(DataUtil.gernerateRandom(8).matches("[0-9A-F]{8}"));
	}
}
