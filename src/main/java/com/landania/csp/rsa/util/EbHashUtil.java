package com.landania.csp.rsa.util;

import java.security.SecureRandom;

public class EbHashUtil {

	/**
	 * Seed the pseudo-random number generator.
	 */
	private long seed;
	/**
	 * Password effective length
	 */
	private int effectiveLength;
	/**
	 * Crypt password length
	 */
	private int cipherLength;
	/**
	 * Random number length
	 */
	private int randomNumberLength;

	public EbHashUtil() {
		seed = 0;
		effectiveLength = 10;
		cipherLength = 16;
		randomNumberLength = 6;
	}

	/**
	 * Compare a plaintext password to a crypt hash Match a plaintext password
	 * to a crypt hash - see if they are the same.
	 */
	public boolean compare(String text, String cipher) {
		if (text == null || cipher == null) {
			return false;
		}
		char[] passwd = new char[cipherLength];
		for (int i = 0; i < cipherLength; i++) {
			passwd[i] = '@';
		}
		for (int i = 0; i < effectiveLength && i < text.length(); i++) {
			passwd[i] = text.charAt(i);
		}
		String randNum = ascii2Hex(cipher.substring(cipherLength * 2, cipher.length()));
		for (int i = 0; i < randomNumberLength; i++) {
			passwd[effectiveLength + i] = randNum.charAt(i);
		}
		String hashedPasswd = hash(passwd);
		hashedPasswd += hex2Ascii(randNum.getBytes());
		return hashedPasswd.equalsIgnoreCase(cipher);
	}

	/**
	 * 明文转换为密文
	 */
	public String crypt(String text) {

		char[] passwd = new char[cipherLength];
		for (int i = 0; i < cipherLength; i++) {
			passwd[i] = '@';
		}
		for (int i = 0; i < effectiveLength && i < text.length(); i++) {
			passwd[i] = text.charAt(i);
		}
		String randNum = generateRandomNumber(randomNumberLength);
		for (int i = 0; i < randomNumberLength; i++) {
			passwd[effectiveLength + i] = randNum.charAt(i);
		}

		String hashedPasswd = hash(passwd);

		hashedPasswd += hex2Ascii(randNum.getBytes());

		return hashedPasswd;
	}

	/**
	 * 生成随机获取一定长度的由0-9a-zA-Z生成的随机数
	 */
	String generateRandomNumber(int length) {
		char[] randomSerial = new char[length];
		String characters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int charSetLength = characters.length();

		SecureRandom randomNumber = new SecureRandom();
		int j;
		for (int i = 0; i < length; i++) {
			j = randomNumber.nextInt(charSetLength);
			randomSerial[i] = characters.charAt(j);
		}

		return new String(randomSerial);
	}

	/**
	 * Hashing algorithm. SHA-1 style hashing of a single 16-character block,
	 * returned as a hex string.
	 */
	String hash(char[] text) {
		int i, j, temp;
		byte[] hashChar = new byte[cipherLength];
		int[] state = new int[5];
		int[] initialState = new int[5];
		int[] constants = new int[5];
		int[] block = new int[16];
		int[] schedule = new int[80];

		state[0] = 1732584193;
		state[1] = -271733879;
		state[2] = -1732584194;
		state[3] = 271734390;
		state[4] = -1009589776;

		constants[0] = 1518500249;
		constants[1] = 1859775393;
		constants[2] = -1894007588;
		constants[3] = -899497519;

		// Initialize temporary state and input blocks
		for (i = 0; i < 5; i++) {
			initialState[i] = state[i];
		}

		for (i = 0; i < 16; i++) {
			block[i] = 0;
		}

		for (i = 0; i < 80; i++) {
			schedule[i] = 0;
		}

		for (i = 0; i < 4; i++) {
			for (j = 0; j < 4; j++) {
				block[i] += text[i * 4 + j] << (3 - j) * 8;
			}
		}
		// appending '1' after the end of message
		block[4] = 0x80000000; // 1000... in bin
		// appending length of a message at the end of message block
		block[15] = 8 * 16;

		// Generate upper (W) state
		for (i = 0; i < 16; i++) {
			schedule[i] = block[i];
		}

		schedule[20] = 12;
		schedule[21] = 34;
		schedule[60] = 45;

		for (i = 16; i < 80; i++) {
			schedule[i] = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
		}

		// Main SHA-1 style loop
		for (i = 0; i < 80; i++) {
			temp = ((state[0] & 0xf8000000) >> 27) ^ (state[0] << 5);

			if (i / 20 == 0) {
				temp += F0(state[1], state[2], state[3]);
				temp += state[4];
				temp += schedule[i];
				temp += constants[i / 20];
			} else if (i / 20 == 1) {
				temp += F1(state[1], state[2], state[3]);
				temp += state[4];
				temp += schedule[i];
				temp += constants[i / 20];
			} else if (i / 20 == 2) {
				temp += F2(state[1], state[2], state[3]);
				temp += state[4];
				temp += schedule[i];
				temp += constants[i / 20];
			} else if (i / 20 == 3) {
				temp += F3(state[1], state[2], state[3]);
				temp += state[4];
				temp += schedule[i];
				temp += constants[i / 20];
			}

			state[4] = state[3];
			state[3] = state[2];
			state[2] = ((state[1] & 0xfffffffc) >> 2) ^ (state[1] << 30);
			state[1] = state[0];
			state[0] = temp;

			// Add temporary buffer
			for (j = 0; j < 5; j++) {
				state[j] += initialState[j];
			}
		}

		for (i = 0; i < 4; i++) {
			for (j = 0; j < 4; j++) {
				hashChar[i * 4 + j] = (byte) ((state[i] & (0xff << (3 - j) * 8)) >> (3 - j) * 8);
			}
		}
		return hex2Ascii(hashChar);
	}

	/**
	 * Convert bytes into their uppercase hex string representation.
	 */
	String hex2Ascii(byte[] text) {
		StringBuffer strBuf = new StringBuffer();
		for (int n = 0; n < text.length; n++) {
			strBuf.append(String.format("%02X", text[n] & 0xFF));
		}
		return strBuf.toString();
	}

	/**
	 * Convert each pair of hex digits back into a character.
	 */
	String ascii2Hex(String text) {
		StringBuffer asciiString = new StringBuffer();
		String hexString;
		for (int i = 0; i < text.length() / 2; i++) {
			hexString = text.substring(i * 2, (i + 1) * 2);
			asciiString.append((char) Integer.parseInt(hexString, 16));
		}
		return asciiString.toString();
	}

	/**
	 * SHA-1 round function 0.
	 */
	int F0(int x, int y, int z) {
		return (x & y) | ((~x) & z);
	}

	/**
	 * SHA-1 round function 1.
	 */
	int F1(int x, int y, int z) {
		return x ^ y ^ z;
	}

	/**
	 * SHA-1 round function 2.
	 */
	int F2(int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}

	/**
	 * SHA-1 round function 3.
	 */
	int F3(int x, int y, int z) {
		return x ^ y ^ z;
	}
}
