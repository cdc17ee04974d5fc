/*
 * Runs RSA encryption and decryption with a key built from a bare modulus and exponent, using the
 * "RSA" transformation from a new Bouncy Castle provider on every call. NE methods build an
 * RSAPublicKeySpec and DE methods an RSAPrivateKeySpec; each BigInteger method has a byte-array
 * overload that passes the modulus through DataConverter.byteArrayToUnsigned and reads the
 * exponent as a signed two's-complement number. The AnsPubKey methods parse a packed public key
 * with RsaPubKey, build the PIN message with RsaMessageUtil and encrypt it through the DE path.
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

public class RSA {
	
	/**
	 * Serves as both the key factory algorithm and the cipher transformation, so mode and padding
	 * are the provider's defaults for "RSA".
	 */
	private static final String RSA = "RSA";
	
	/**
	 * @param modulus 系数
	 * @param publicExponent 公共指数
	 * @param plainText 待加密的数据
	 * @return 密文
	 */
	public static byte[] encryptWithNE(final BigInteger modulus, final BigInteger publicExponent, byte[] plainText) {
		// All four cipher methods map errors alike: a missing algorithm and any other failure,
		// such as input too long for the key, become RuntimeException, while bad key specs or keys
		// become IllegalArgumentException.
		try {
			KeyFactory keyFac = KeyFactory.getInstance(RSA, new BouncyCastleProvider());
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
			Cipher cipher = Cipher.getInstance(RSA,new BouncyCastleProvider());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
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
		modulus = DataConverter.byteArrayToUnsigned(modulus);
		// BigInteger(byte[]) reads a first byte of 0x80 or more as negative, so publicExponent is
		// taken as signed, while the modulus is first converted by byteArrayToUnsigned.
		return encryptWithNE(new BigInteger(modulus), new BigInteger(publicExponent), plainText);
	}
	
	/**
	 * 解密函数
	 * @param modulus 系数
	 * @param publicExponent 公共指数
	 * @param cipherText 待解密的数据
	 * @return 明文
	 */
	public static byte[] decryptWithNE(final BigInteger modulus, final BigInteger publicExponent, byte[] cipherText) {
		try {
			KeyFactory keyFac = KeyFactory.getInstance(RSA, new BouncyCastleProvider());
			RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(modulus, publicExponent);
			RSAPublicKey publicKey = (RSAPublicKey) keyFac.generatePublic(pubKeySpec);
			Cipher cipher = Cipher.getInstance(RSA,new BouncyCastleProvider());
			// Same key construction as encryptWithNE; only the cipher mode differs.
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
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
		modulus = DataConverter.byteArrayToUnsigned(modulus);
		return decryptWithNE(new BigInteger(modulus), new BigInteger(publicExponent), cipherText);
	}
	
	/**
	 * @param modulus  系数
	 * @param privateExponent 私有指数
	 * @param plainText 待加密的数据
	 * @return 密文
	 */
	public static byte[] encryptWithDE(final BigInteger modulus, final BigInteger privateExponent, final byte[] plainText) {
		try {
			KeyFactory keyFac = KeyFactory.getInstance(RSA, new BouncyCastleProvider());
			// The spec holds only modulus and private exponent, so the generated key has no CRT
			// parameters.
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, privateExponent);
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(RSA,new BouncyCastleProvider());
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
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
	
	public static byte[] encryptWithDE(byte[] modulus, byte[] privateExponent, byte[] plainText) {
		// As in the NE overloads, only the modulus goes through byteArrayToUnsigned;
		// privateExponent is read as signed.
		modulus = DataConverter.byteArrayToUnsigned(modulus);
		return encryptWithDE(new BigInteger(modulus), new BigInteger(privateExponent), plainText);
	}
	
	
	/**
	 * @param modulus  系数
	 * @param privateExponent 私有指数
	 * @param cipherText 待解密的数据
	 * @return 明文
	 */
	public static byte[] decryptWithDE(final BigInteger modulus, final BigInteger privateExponent, final byte[] cipherText) {
		try {
			KeyFactory keyFac = KeyFactory.getInstance(RSA, new BouncyCastleProvider());
			RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, privateExponent);
			RSAPrivateKey privateKey = (RSAPrivateKey) keyFac.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(RSA,new BouncyCastleProvider());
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
	
	public static byte[] decryptWithDE(byte[] modulus, byte[] privateExponent, byte[] cipherText) {
		modulus = DataConverter.byteArrayToUnsigned(modulus);
		return decryptWithDE(new BigInteger(modulus), new BigInteger(privateExponent), cipherText);
	}
	
	/**
	 * 使用没有私钥的公钥进行加密
	 * @param bsPubKey 进行加密的公钥
	 * @param pin RSA加密的pin
	 * @param random RSA加密的随机数
	 * @return 密文
	 */
	public static byte[] encrypt2ByteArrayWithAnsPubKey(byte[] bsPubKey, final String pin, final String random){
		RsaPubKey rsaPubKey = new RsaPubKey(bsPubKey);
		// The message is sized to the byte length of the getMode() array, so the plaintext block
		// matches the modulus array length.
		byte[] message = RsaMessageUtil.getAppendRandomMessage(pin, random, rsaPubKey.getMode().length);
		// getMode() and getIndex() serve as modulus and exponent of a private key spec, so the key
		// parsed from bsPubKey goes through the DE encrypt path.
		return encryptWithDE(rsaPubKey.getMode(), rsaPubKey.getIndex(), message);
	}
	
	/**
	 * 使用没有私钥的公钥进行加密
	 * @param bsPubKey 进行加密的公钥
	 * @param pin Rsa加密的pin
	 * @param random RSA加密的随机数
	 * @return 十六进制表示的密文
	 */
	public static String encrypt2HexStringWithAnsPubKey(byte[] bsPubKey, final String pin, final String random) {
		return DataConverter.bytesToHexString(encrypt2ByteArrayWithAnsPubKey(bsPubKey, pin, random));
	}
}
