/*
 * Command-line demo that loads the configured key pair and encrypts args[0] as the PIN and args[1]
 * as the random value into Base64. It then decrypts both and prints them, so both arguments are
 * required.
 */
package com.landania.csp.rsa.util;

/**
 * 示例：用配置的密钥库加密并解密PIN与随机数
 */
public class PinExample {

	public static void main(String[] args) throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		String publicKey = keyUtil.getPublicKeyValue();
		System.out.println("public key: " + publicKey);
		String cipher = RSAUtil.rsaEncPin(publicKey, args[0], args[1]);
		System.out.println("cipher: " + cipher);
		PinAndRandomVo vo = RSAUtil.rsaDecPin(keyUtil.getModulus(), keyUtil.getPrivateExponent(), DataConverter.decode(cipher));
		System.out.println("pin: " + vo.getPin());
		System.out.println("random: " + vo.getRandom());
	}
}
