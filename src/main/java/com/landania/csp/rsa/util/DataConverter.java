/*
 * Static helpers that move values between integers, ASCII decimal digit fields, raw bytes, hex
 * text and Base64, plus digests, XOR and random hex strings. Digit fields are written by
 * int2ByteArray, int2NumberByteArray4 and formatLen2Bytes, and read back by numberByteArray4ToInt
 * or numberByteArrayToInt. byteCopy2Length and getByteArrayDataByLength use those readers to pull
 * length-prefixed bodies out of a message buffer. Hex text comes from byte2hex or bytesToHexString
 * and is parsed by toByteArray or hexString2Bytes. The only shared state is the logger.
 */
package com.landania.csp.rsa.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * 数据转换类
 * 
 * 
 */
public class DataConverter {

	/**
	 * Used only by encode, to report a failure when closing its reader.
	 */
	final static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(DataConverter.class);

	/**
	 * 2字节数组编码转换整型
	 */
	public static int byteArray2ToInt(byte[] byteArray) {
		if (byteArray.length != 2) {
			return -1;
		}
		// Two zero high bytes go in front so getInt reads the pair as an unsigned big-endian
		// value, e.g. {0x01, 0x2C} gives 300 and {0xFF, 0xFF} gives 65535, never a negative.
		ByteBuffer intBuffer = ByteBuffer.allocate(4);

		intBuffer.put((byte) 0x00);
		intBuffer.put((byte) 0x00);
		intBuffer.put(byteArray);
		intBuffer.position(0);
		return intBuffer.getInt();

	}

	/**
	 * 数字按照ASCII编码表转换为数字码字节编码，数字码个数为bytes
	 */
	public static byte[] int2ByteArray(int n, int bytes) throws UnsupportedEncodingException {
		// The sign is dropped, so -42 and 42 encode the same.
		int m = Math.abs(n);
		StringBuffer sb = new StringBuffer();
		int len = 0;
		// Leaves len one less than the digit count, e.g. 42 stops at i=2 with len=1. For 0 the
		// loop breaks at once with len=0.
		for (int i = 0; i < bytes; i++) {
			if (m < Math.pow(10, i)) {
				break;
			}
			len = i;
		}
		// Pads to bytes digits: 42 with bytes=4 gets two zeros, giving "0042". A number with more
		// digits than bytes is written in full, not cut.
		for (int i = 1; i < bytes - len; i++) {
			sb.append("0");
		}
		sb.append(m);
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * 数字按照ASCII编码表转换为长整型占用字节编码，数字码个数为bytes
	 */
	public static byte[] long2ByteArray(long n, int bytes) throws UnsupportedEncodingException {
		// Same digit counting and zero padding as int2ByteArray, widened to long.
		long m = Math.abs(n);
		StringBuffer sb = new StringBuffer();
		int len = 0;
		for (int i = 0; i < bytes; i++) {
			if (m < Math.pow(10, i)) {
				break;
			}
			len = i;
		}
		for (int i = 1; i < bytes - len; i++) {
			sb.append("0");
		}
		sb.append(m);
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Reads a signed byte as 0..255, e.g. -1 becomes 255.
	 */
	public static int byte2UInt(byte b) {
		return b >= 0 ? b : b + 256;
	}

	/**
	 * 2字节格式的转换 最大数字65535
	 */

	public static byte[] int2ByteArray2(int i) {
		if (i >= 65536) {
			return null;
		}
		byte[] b = new byte[2];
		// Big-endian; 300 gives {0x01, 0x2C}. Only the low 16 bits are kept.
		b[0] = (byte) ((i & 0xFF00) >> 8);
		b[1] = (byte) (i & 0x00FF);
		return b;
	}

	/**
	 * 4字节格式的转换 最大数字9999
	 */
	public static byte[] int2ByteArray4(int i) {
		if (i > 9999) {
			return null;
		}
		byte[] b = new byte[4];
		// Big-endian over four bytes. The byte cast keeps only the low 8 bits of each shifted
		// value, so the arithmetic shift on the top byte does not matter.
		b[0] = (byte) ((i & 0xFF000000) >> 24);
		b[1] = (byte) ((i & 0x00FF0000) >> 16);
		b[2] = (byte) ((i & 0x0000FF00) >> 8);
		b[3] = (byte) (i & 0x000000FF);
		return b;
	}

	/**
	 * 4字节格式的数字段转换 最大数字9999
	 */
	public static byte[] int2NumberByteArray4(int i) {
		String s = String.valueOf(i);
		// The length test counts a minus sign too, so -999 is rejected like 10000.
		if (s.length() > 4) {
			return null;
		}
		while (s.length() < 4) {
			s = "0" + s;
		}
		return s.getBytes();
	}

	/**
	 * 2字节格式的数字段的编码转换 最大数字99
	 */
	public static byte[] int2NumberByteArray2(int i) {
		String s = String.valueOf(i);
		if (s.length() > 2) {
			return null;
		}
		while (s.length() < 2) {
			s = "0" + s;
		}
		return s.getBytes();
	}

	/**
	 * 字节字符编码表转换为数字
	 */
	public static int numberByteArray4ToInt(byte[] byteArray) {
		if (byteArray.length != 4) {
			return -1;
		}
		int result = 0;
		// Subtracts '0' (0x30) from each ASCII digit, so "0042" gives 42. Bytes are not checked to
		// be digits.
		result += (byteArray[0] - 0x30) * 1000;
		result += (byteArray[1] - 0x30) * 100;
		result += (byteArray[2] - 0x30) * 10;
		result += (byteArray[3] - 0x30) * 1;
		return result;
	}

	/**
	 * 单个byte数据转换为字符串
	 */
	public static void byte2hex(byte b, StringBuffer buf) {
		char[] hexChars = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		// Masking with 0xf0 after sign extension keeps just the upper nibble, so 0x3C gives "3C"
		// and -1 gives "FF".
		int high = (b & 0xf0) >> 4;
		int low = (b & 0x0f);
		buf.append(hexChars[high]);
		buf.append(hexChars[low]);
	}

	/**
	 * 字节数组转换为字符串形式
	 */
	public static String toHexString(byte[] block) {
		if (null == block) {
			return null;
		}
		StringBuffer buf = new StringBuffer();

		int len = block.length;

		// The space goes only between bytes, giving "01 AB" with no trailing space.
		for (int i = 0; i < len; i++) {
			byte2hex(block[i], buf);
			if (i < len - 1) {
				buf.append(" ");
			}
		}
		return buf.toString();
	}

	/**
	 * 字符串转换为字节数组
	 */
	public static byte[] toByteArray(String hexString) {
		if (null == hexString) {
			return null;
		}
		// Spaces are removed first, so output of toHexString(byte[]) parses back into the same
		// bytes.
		hexString = hexString.replace(" ", "");
		if (hexString.length() == 0) {
			return null;
		}
		if (hexString.length() % 2 != 0) {
			return null;
		}
		int length = hexString.length() / 2;
		byte[] byteArray = new byte[length];
		byte high;
		byte low;
		for (int i = 0; i < length; i++) {
			high = (byte) Character.digit(hexString.charAt(2 * i), 16);
			low = (byte) Character.digit(hexString.charAt(2 * i + 1), 16);
			byteArray[i] = (byte) (high << 4 | low);
		}
		return byteArray;
	}

	/**
	 * 字节数组转换为字符串
	 */
	public static String byteArray2String(byte[] block) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < block.length; i++) {
			// Each byte becomes one char directly, with no charset decoding.
			char temp = (char) block[i];
			result.append(temp);
		}
		return result.toString();
	}

	/**
	 * 字节数组转换为Hex格式字符串型数据 大写字母
	 *
	 */
	public static String bytesToHexString(byte[] bArray) {
		StringBuffer sb = new StringBuffer(bArray.length);
		String sTemp;
		for (int i = 0; i < bArray.length; i++) {
			sTemp = Integer.toHexString(0xFF & bArray[i]);
			// Pads single-digit values, so {0x0A, 0xFF} gives "0AFF" rather than "AFF".
			if (sTemp.length() < 2)
				sb.append(0);
			sb.append(sTemp);
		}
		return sb.toString().toUpperCase();
	}

	/**
	 * 原始数据输入Hash算法计算摘要
	 */
	public static String dataDigest(String strAlg, String strData) {
		try {
			// Uses the platform default charset. An unknown algorithm name or null input is caught
			// and yields null.
			byte[] data = strData.getBytes();
			MessageDigest digest = MessageDigest.getInstance(strAlg);
			digest.update(data);
			return bytesToHexString(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字节数组摘要
	 */
	public static byte[] dataDigestUp(String strAlg, byte[] data, int iBlockSize) {
		try {
			MessageDigest digest = MessageDigest.getInstance(strAlg);
			// Example: 10 bytes with block size 4 give two full blocks and a 2-byte remainder.
			// Feeding the digest in pieces yields the same hash as one update over the whole
			// array. A block size of 0 throws inside the try and returns null.
			int icount = data.length / iBlockSize;
			int surplus = data.length % iBlockSize;
			int position = 0;// 偏移量
			// 数量
			for (int i = 0; i < icount; i++) {
				digest.update(data, position, iBlockSize);
				// 偏移iBlockSize个
				position += iBlockSize;
			}
			// 处理最后一个
			if (surplus > 0) {
				digest.update(data, position, surplus);
			}
			return digest.digest();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字符串字节位数填充
	 */
	public static byte[] formatLen2Bytes(String len, int toLen) {
		// Left-pads with '0'. A string already toLen or longer is returned unchanged.
		while (len.length() < toLen)
			len = "0" + len;
		return len.getBytes();
	}

	/**
	 * Hex格式字符串转换为字节码
	 */
	public static byte[] hexString2Bytes(String src) {
		try {
			// An odd trailing character is ignored. A non-hex character or null input makes the
			// catch return an empty array.
			int n = src.length() / 2;
			byte[] ret = new byte[n];
			byte[] tmp = src.getBytes();
			for (int i = 0; i < n; i++) {
				ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
			}

			return ret;
		} catch (Exception e) {
			return new byte[] {};
		}
	}

	public static byte uniteBytes(byte src0, byte src1) {
		// Byte.decode reads one hex digit, e.g. "0xA" is 10. For digits 8..F the compound shift
		// narrows to a negative byte, but OR-ing the low nibble still yields the right bit
		// pattern.
		byte high = Byte.decode("0x" + new String(new byte[] { src0 }));
		high <<= 4;
		byte low = Byte.decode("0x" + new String(new byte[] { src1 }));
		return (byte) (high | low);
	}

	/**
	 * Base64编码
	 */
	public static String encode(byte[] s) {
		if (s == null)
			return null;
		String base64Str = Base64.encodeBase64String(s);
		BufferedReader readBase64 = new BufferedReader(new StringReader(base64Str));
		StringBuffer returndata = new StringBuffer();
		String temp = "";
		try {
			// Reading line by line and concatenating removes any line breaks the encoder inserts,
			// so the result is one line.
			while ((temp = readBase64.readLine()) != null) {
				returndata.append(temp);
			}
		} catch (Exception ex) {
			return null;
		} finally {
			try {
				readBase64.close();
			} catch (IOException e) {
				if (log.isEnabledFor(org.apache.log4j.Level.ERROR)) {
					log.error("close readBase64", e);
				}
			}
		}
		return new String(returndata);
	}

	public static byte[] decode(final String strCodeText) {
		try {
			// Null input throws here, and the catch returns an empty array.
			byte[] codeText = strCodeText.getBytes();
			String str = new String(codeText);
			return Base64.decodeBase64(str);
		} catch (Exception e) {

			return new byte[] {};
		}
	}

	/**
	 * 字节拷贝
	 */
	public static byte[] byteCopy(byte[] result, int start, int length) {
		byte[] lengthBs = new byte[length];
		// Throws if start plus length runs past the source array.
		System.arraycopy(result, start, lengthBs, 0, length);
		return lengthBs;
	}

	/**
	 * 字节数组转换为整数，需要先无符号化
	 */
	public static int byteArrayToInt(byte[] modulus) {
		// The leading zero makes BigInteger read the bytes as non-negative. intValue then keeps
		// only the low 32 bits.
		byte[] bs = DataConverter.byteArrayToUnsigned(modulus);
		return new BigInteger(bs).intValue();
	}

	/**
	 * 获得相同个数的相同字符串
	 */
	public static void getSamechar(int size, char mychar, StringBuffer strBuffer) {
		for (int i = 0; i < size; i++) {
			strBuffer.append(mychar);
		}
	}

	/**
	 * 异或运算
	 */
	public static byte[] dsm_xorl(byte[] a, byte[] b, int size) {
		byte[] bRes = new byte[size];
		for (int i = 0; i < size; i++) {
			// size must not exceed either array's length.
			bRes[i] = (byte) (a[i] ^ b[i]);
		}
		return bRes;
	}

	/**
	 * 生成随机数
	 */
	public static String gernerateRandom(int length) {
		SecureRandom random = new SecureRandom();
		// length bytes give 2*length hex characters, and only the first length are kept, e.g. 6
		// bytes make 12 characters, cut to 6.
		byte[] bs = random.generateSeed(length);
		return DataConverter.bytesToHexString(bs).substring(0, length);
	}

	/**
	 * 字节数组前补0x00，作为无符号数处理
	 */
	public static byte[] byteArrayToUnsigned(byte[] modulus) {
		byte[] regModulus = modulus;
		if (modulus[0] >= -128) {
			regModulus = new byte[modulus.length + 1];
			regModulus[0] = 0;
			System.arraycopy(modulus, 0, regModulus, 1, modulus.length);

		}

		return regModulus;
	}

	/**
	 * 字节数组拼接
	 */
	public static byte[] byteArrayAppendByteArray(byte[] data1, byte[] data2) {
		byte[] data3 = new byte[data1.length + data2.length];
		System.arraycopy(data1, 0, data3, 0, data1.length);
		System.arraycopy(data2, 0, data3, data1.length, data2.length);
		return data3;
	}

	/**
	 * 字符串的每个字符转换为Hex格式
	 */
	public static String toHexString(String s) {
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			// Digits are not padded, so a char below 0x10 gives one digit. "A1" gives "4131".
			str.append(Integer.toHexString(s.charAt(i)));
		}
		return str.toString();
	}

	/**
	 * 字节拷贝并转换成数字
	 */
	public static int byteCopy2Length(byte[] result, int start, int length) {
		byte[] lengthBs = new byte[length];
		System.arraycopy(result, start, lengthBs, 0, length);
		return numberByteArrayToInt(lengthBs);
	}

	/**
	 * 根据不同数据格式的数据，获取报文体
	 */
	public static byte[] getByteArrayDataByLength(byte[] result, int lengthStart, int length) {
		byte[] lengthBs = byteCopy(result, lengthStart, length);
		// Reads a length-prefixed field: with length 4 and "0005HELLO" starting at lengthStart,
		// the prefix parses to 5 and "HELLO" is returned.
		int dataLength = numberByteArrayToInt(lengthBs);
		byte[] msgLengthBs = byteCopy(result, lengthStart + length, dataLength);
		return msgLengthBs;
	}

	/**
	 * 获取报文体并转换为Hex格式字符串
	 */
	public static String getHexDataByLength(byte[] result, int lengthStart, int length) {
		String hexMsg = bytesToHexString(getByteArrayDataByLength(result, lengthStart, length));
		return hexMsg;
	}

	/**
	 * 数字字符形式的字节数组转换为整数
	 */
	public static int numberByteArrayToInt(byte[] byteArray) {
		int result = 0;
		for (int i = 0; i < byteArray.length; i++) {
			// Each byte is weighted by its place value, so {'1','2','3'} gives 100 + 20 + 3.
			int pow = (int) Math.pow(10, byteArray.length - i - 1);
			result += (byteArray[i] - 0x30) * pow;
		}
		return result;
	}

	/**
	 * 整数类型转换为字节码数据
	 */
	public static byte intToByte(int c) {
		// Keeps the low 8 bits, so 300 gives 44.
		return (byte) (c & 0xFF);
	}

	/**
	 * 字节数组转整型
	 */
	public static int byteArrayToSignedInt(byte[] b) {
		int intValue = 0;
		for (int i = 0; i < b.length; i++) {
			// The first byte goes to bits 24..31, so a shorter array fills the high end: {0x01,
			// 0x02} gives 0x01020000.
			intValue += (b[i] & 0xFF) << (8 * (3 - i));
		}
		return intValue;
	}

	/**
	 * 字节数组逆序
	 */
	public static byte[] warp(byte[] src) {
		int len = src.length;
		byte[] dest = new byte[src.length];
		for (int i = len; i > 0; i--) {
			// Copies from the end backwards, so {1, 2, 3} becomes {3, 2, 1}.
			dest[len - i] = src[i - 1];
		}
		return dest;
	}

}
