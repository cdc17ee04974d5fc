/*
 * Static helpers for reading fixed-width ASCII length fields from message buffers, decoding
 * Base64, and splitting a decrypted block into a random value and a PIN. getPinAndRandomVo chains
 * byteCopy2Length and byteCopy to read a length-prefixed random value, then finds the PIN after
 * the second 0x00 byte. The class keeps no state.
 */
package com.landania.csp.rsa.util;

import java.security.SecureRandom;

import org.apache.commons.codec.binary.Base64;

/**
 * 数据处理类
 * 
 */
public class DataUtil {

	/**
	 * 字节拷贝 从某个位置开始拷贝相应长度的字节数
	 */
	public static byte[] byteCopy(byte[] result, int start, int length) {
		byte[] lengthBs = new byte[length];
		System.arraycopy(result, start, lengthBs, 0, length);
		return lengthBs;
	}

	/**
	 * 拷贝固定长度字节并转换成长度数值
	 */
	public static int byteCopy2Length(byte[] result, int start, int length) {
		byte[] lengthBs = new byte[length];
		System.arraycopy(result, start, lengthBs, 0, length);
		return numberByteArrayToInt(lengthBs);
	}

	/**
	 * 数字形式的字节数组转换为字节长度 注意高低位
	 */
	public static int numberByteArrayToInt(byte[] byteArray) {
		int result = 0;
		for (int i = 0; i < byteArray.length; i++) {
			// Decimal place value per byte, so {'0','5'} gives 5.
			int pow = (int) Math.pow(10, byteArray.length - i - 1);
			result += (byteArray[i] - 0x30) * pow;
		}
		return result;
	}

	public static void getSamechar(int size, char mychar, StringBuffer strBuffer) {
		for (int i = 0; i < size; i++) {
			strBuffer.append(mychar);
		}
	}

	/**
	 * Base64格式字符串转换为字节码数组
	 */
	public static byte[] base64Str2Bytes(String base64Str) {
		try {
			byte[] codeText = base64Str.getBytes();
			// Null input throws, and the catch returns an empty array.
			return Base64.decodeBase64(codeText);
		} catch (Exception e) {
			return new byte[] {};
		}
	}

	/**
	 * 从Base64格式获取到整数
	 */
	public static String getIntFromBase64(String base64Str) {
		byte[] buf = Base64.decodeBase64(base64Str.getBytes());
		int r = 0;
		// Walks from the last byte, so the first byte is least significant: "AQI=" decodes to
		// {0x01, 0x02}, giving 0x0201 = 513. Bytes beyond four shift out of the int.
		for (int i = buf.length - 1; i >= 0; i--) {
			r <<= 8;
			r |= buf[i] & 0xff;
		}
		return String.valueOf(r);
	}

	/**
	 * 字节码数组负数转换
	 */
	public static byte[] byteArrayToUnsigned(byte[] modulus) {
		byte[] regModulus = modulus;
		// A 0x00 is prepended only when the top bit is set, so a consumer such as BigInteger reads
		// the value as positive.
		if (modulus[0] < 0) {
			regModulus = new byte[modulus.length + 1];
			regModulus[0] = 0;
			System.arraycopy(modulus, 0, regModulus, 1, modulus.length);

		}

		return regModulus;
	}

	/**
	 * 获取Pin与Random值 从给定字节数组中
	 */
	public static PinAndRandomVo getPinAndRandomVo(byte[] plainText) {
		PinAndRandomVo vo = new PinAndRandomVo();
		// 获取随机数
		int randomLength = byteCopy2Length(plainText, 2, 2);
		byte[] randomBs = byteCopy(plainText, 4, randomLength);
		vo.setRandom(new String(randomBs));
		// 根据规则点两个0x00的位置获取随机数与Pin
		int tag = 0;
		int temp = 0;
		// Counts 0x00 bytes from index 0. If fewer than two exist, temp stays 0 and the PIN is
		// taken from index 1 on.
		for (int i = 0; i < plainText.length; i++) {
			if (plainText[i] == (byte) 0x00) {
				tag++;
			}
			if (tag == 2) {
				temp = i;
				break;
			}
		}
		vo.setPin(new String(byteCopy(plainText, temp + 1, plainText.length - (temp + 1))));

		return vo;
	}

	public static String toHexString(String s, int len) {
		// Keeps the last len characters or left-pads with '0', so "123" with len 4 becomes "0123",
		// then "30313233".
		if (s.length() > len) {
			s = s.substring(s.length() - len);
		} else if (s.length() < len) {
			StringBuffer ss = new StringBuffer();
			DataUtil.getSamechar(len - s.length(), '0', ss);
			s = ss.append(s).toString();
		}
		StringBuffer str = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			str.append(Integer.toHexString(s.charAt(i)));
		}
		return str.toString();
	}

	/**
	 * 生成随机数
	 */
	public static String gernerateRandom(int length) {
		SecureRandom random = new SecureRandom();
		byte[] bs = random.generateSeed(length);
		return DataConverter.bytesToHexString(bs).substring(0, length);
	}

}
