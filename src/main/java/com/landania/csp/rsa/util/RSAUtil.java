/*
 * Raw RSA with RSA/ECB/NoPadding through one shared Bouncy Castle provider, with keys built from a
 * bare modulus and exponent. NE methods use a public key spec and ND methods a private key spec;
 * their byte-array overloads read every array as an unsigned big-endian number. rsaDecPin decrypts
 * a PIN block with N and D, restores its length to that of N and hands it to
 * DataUtil.getPinAndRandomVo; rsaEncPin and handlerEncrypt build the PIN message with
 * RsaMessageUtil and encrypt it, the first by way of RSA.
 */
package com.landania.csp.rsa.util;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class RSAUtil {
	
	/**
	 * Without padding the input is used as the number itself, so it must be numerically below the
	 * modulus and any message formatting comes from the caller.
	 */
	private static final String RSA_MODE = "RSA/ECB/NoPadding";
	private static final String ALGORITHM = "RSA";
	/**
	 * One provider instance, created at class load and used by every call.
	 */
	static BouncyCastleProvider bc = new BouncyCastleProvider();
	
	/**
	 * RSA加密算法，使用N、E
	 */
	public static byte[] encryptWithNE(final BigInteger modulus, final BigInteger publicExponent, byte[] plainText){
		// All four cipher methods map errors alike: a missing algorithm and any other failure
		// become RuntimeException, key spec or key errors IllegalArgumentException.
		try {
			KeyFactory keyFac = KeyFactory.getInstance(ALGORITHM, bc);
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);

			Cipher cipher = Cipher.getInstance(RSA_MODE, bc);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			
			//如果最高位为1，则在前面补一个字节0
			byte[] tmp = plainText;
			// Requires a non-empty plainText: an empty array throws on this index and leaves as
			// the "Algorithm Error" RuntimeException.
			if(plainText[0]<0){
				tmp = new byte[plainText.length + 1];
				tmp[0] = 0;
				System.arraycopy(plainText, 0, tmp, 1, plainText.length);
			}
			return cipher.doFinal(plainText);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No Such Algorithm", e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (Exception e) {
			throw new RuntimeException("Algorithm Error", e);
		}
	}
	public static byte[] encryptWithNE(byte[] modulus, byte[] publicExponent, byte[] plainText) {
		// The signum 1 makes each array a positive magnitude, so {0x80} reads as 128, not the -128
		// that BigInteger(byte[]) would give.
		return encryptWithNE(new BigInteger(1, modulus), new BigInteger(1, publicExponent), plainText);
	}
	
	/**
	 * 解密算法，使用N、E
	 */
	public static byte[] decryptWithNE(final BigInteger modulus, final BigInteger publicExponent, byte[] cipherText){
		try {
			KeyFactory keyFac = KeyFactory.getInstance(ALGORITHM, bc);
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
			
			Cipher cipher = Cipher.getInstance(RSA_MODE, bc);
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			
			//如果最高位为1，则在前面补一个字节0
			byte[] tmp = cipherText;
			if(cipherText[0]<0){
				tmp = new byte[cipherText.length + 1];
				tmp[0] = 0;
				System.arraycopy(cipherText, 0, tmp, 1, cipherText.length);
			}
			return cipher.doFinal(cipherText);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No Such Algorithm", e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (Exception e) {
			throw new RuntimeException("Algorithm Error", e);
		}
	}
	public static byte[] decryptWithNE(byte[] modulus, byte[] publicExponent, byte[] cipherText) {
		return decryptWithNE(new BigInteger(1,modulus), new BigInteger(1,publicExponent), cipherText);
	}
	
	
	/**
	 * RSA加密算法
	 */
	public static byte[] encryptWithND(final BigInteger modulus, final BigInteger privateExponent, final byte[] plainText){
		try {
			KeyFactory keyFac = KeyFactory.getInstance(ALGORITHM, bc);
			// The spec holds only modulus and private exponent, so the key has no CRT parameters.
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, privateExponent);
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(RSA_MODE, bc);
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			
			//如果最高位为1，则在前面补一个字节0
			byte[] tmp=plainText;
			if(plainText[0]<0){
				tmp = new byte[plainText.length + 1];
				tmp[0] = 0;
				System.arraycopy(plainText, 0, tmp, 1, plainText.length);
			}
			return cipher.doFinal(plainText);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No Such Algorithm", e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (Exception e) {
			throw new RuntimeException("Algorithm Error", e);
		}
	}
	
	/**
	 * RSA加密算法
	 */
	public static byte[] encryptWithND(byte[] modulus, byte[] privateExponent, byte[] plainText) {
		return encryptWithND(new BigInteger(1,modulus), new BigInteger(1,privateExponent), plainText);
	}
	
	/**
	 * RSA解密算法
	 */
	public static byte[] decryptWithND(final BigInteger modulus, final BigInteger privateExponent, final byte[] cipherText){
		try{
			KeyFactory keyFac = KeyFactory.getInstance(ALGORITHM, bc);
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, privateExponent);
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
			
			//如果最高位为1，则在前面补一个字节0
			byte[] tmp = cipherText;
			if(cipherText[0]<0){
				tmp = new byte[cipherText.length + 1];
				tmp[0] = 0;
				System.arraycopy(cipherText, 0, tmp, 1, cipherText.length);
			}
			Cipher cipher = Cipher.getInstance(RSA_MODE, bc);
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			
			
			return cipher.doFinal(cipherText);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No Such Algorithm", e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException("Invalid Key Specification", e);
		} catch (Exception e) {
			throw new RuntimeException("Algorithm Error", e);
		}
	}
	
	public static byte[] decryptWithND(byte[] modulus, byte[] privateExponent, byte[] cipherText){
		return decryptWithND(new BigInteger(1,modulus), new BigInteger(1,privateExponent), cipherText);
	}
	
	
	/**
	 * RSA解密pin码
	 * @param cipherText 密文
	 */
	public static PinAndRandomVo rsaDecPin(final byte[] rsaKeyN, final byte[] rsaKeyD, byte[] cipherText){
		// rsaKeyN and rsaKeyD go through the unsigned byte overload; the length of rsaKeyN also
		// sets the size of the returned block.
		byte[] plainText = decryptWithND(rsaKeyN, rsaKeyD, cipherText);
		// 明文不足模数长度时在前面补0
		if(plainText.length<rsaKeyN.length){
			byte[] tmp = new byte[rsaKeyN.length];
			// For a 128-byte rsaKeyN and a 126-byte output, copying starts at index 128 - 126 = 2,
			// leaving indexes 0 and 1 zero.
			System.arraycopy(plainText, 0, tmp, rsaKeyN.length-plainText.length, plainText.length);
			plainText = tmp;
		}
		// DataUtil.getPinAndRandomVo therefore always receives at least rsaKeyN.length bytes.
		return DataUtil.getPinAndRandomVo(plainText);
	}
	
	/**
	 * RSA加密pin码
	 */
	public static String rsaEncPin(String publicKey, String pin, String random){
		// Converts the hex public key to bytes for RSA.encrypt2ByteArrayWithAnsPubKey and turns
		// the ciphertext into the returned string with DataConverter.encode.
		return DataConverter.encode(RSA.encrypt2ByteArrayWithAnsPubKey(DataConverter.hexString2Bytes(publicKey),pin, random));
	}
	
	/**
	 * RSA加密算法处理接口
	 */
	public static byte[] handlerEncrypt(byte[] rsaKeyN, byte[] rsaKeyE, String random,String pin){
		// The message length is fixed at 128 bytes whatever the length of rsaKeyN, and with
		// NoPadding it must still be numerically below the modulus; this method takes random
		// before pin, while the helper takes pin first.
		byte[] message = RsaMessageUtil.getAppendRandomMessage(pin, random, 128);
		return encryptWithNE(rsaKeyN, rsaKeyE, message);
	}
	
}
