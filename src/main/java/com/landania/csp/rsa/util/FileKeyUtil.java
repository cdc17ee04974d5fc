/*
 * Loads one RSA key pair from a JKS or PFX key store named in the properties file and keeps it in
 * one shared instance. newInstance reads the path, store password, alias and optional alias
 * password through PropertiesUtil. The private constructor then picks the store type from the file
 * extension, loads the pair, and keeps the public key plus the private key's modulus and private
 * exponent as byte arrays, with the modulus trimmed to a multiple of 8 bytes. getPublicKeyValue
 * renders the public key as a hex string laid out like a DER sequence of two integers.
 */
package com.landania.csp.rsa.util;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 文件秘钥读取，支持JKS和PFX密钥库
 */
public class FileKeyUtil {

	/**
	 * Holds the single instance; newInstance creates it on the first call and returns the same
	 * object afterward.
	 */
	private static FileKeyUtil keyUtil = null;
	
	private RSAPublicKey publicKey = null;
	
	/**
	 * Big-endian bytes from BigInteger.toByteArray, so they can carry a leading sign byte; the
	 * constructor trims only modulus.
	 */
	private byte[] modulus = null, privateExponent = null;

	/**
	 * Set by the constructor before either loader runs, because both pass it to
	 * KeyStore.getInstance; being static, it is shared by every instance.
	 */
	private static String keyStoreType = null;
	
	private FileKeyUtil(String keyStoreFile, String storeFilePass, String keyAlias, String keyAliasPass) throws Exception{
		if (null == publicKey) {
			List<Object> list = null;
			// Splits at the last dot only, so "keys.v1.jks" gives {"keys.v1", "jks"}; a name with
			// no dot gives one element, leaves list null and ends at the exception below.
			String[] fileTypeValue = keyStoreFile.split("\\.(?=[^.]*$)");
			if(fileTypeValue.length == 2){
				if(fileTypeValue[1].equalsIgnoreCase("jks")){
					keyStoreType = "JKS";
					list = getRsaKeyFromJks(keyStoreFile, storeFilePass, keyAlias, keyAliasPass);
				}else if(fileTypeValue[1].equalsIgnoreCase("pfx")){
					keyStoreType = "PKCS12";
					list = getRsaKeyFromPfx(keyStoreFile,storeFilePass,keyAlias);
				}else{
					throw new Exception("keyStoreFile type is error.");
				}
			}
			if(null == list || list.size() == 0){
				throw new Exception("query key list from keyStoreFile is null.");
			}
			// Both loaders put the public key at index 0 and the private key at index 1; the casts
			// fail if the store holds a non-RSA key.
			this.publicKey = (RSAPublicKey) list.get(0);
			RSAPrivateKey privateKey = (RSAPrivateKey) list.get(1);
			this.privateExponent = privateKey.getPrivateExponent().toByteArray();
			this.modulus = privateKey.getModulus().toByteArray();
			
			// 去掉模数前多余的字节，使长度为8的倍数
			int modulusLength = modulus.length;
			// A 1024-bit modulus with its top bit set comes back as 129 bytes, a 0x00 sign byte
			// plus 128; 129 % 8 = 1, so one leading byte is dropped, leaving 128.
			if (modulusLength%8 != 0) {
				int length = modulusLength%8;
				byte[] bytes = new byte[modulusLength-length];
				System.arraycopy(modulus,length,bytes, 0, modulusLength-length);
				modulus = bytes;
			}
		}
	}
	
	/**
	 * 获得秘钥的单例方法
	 */
	public static FileKeyUtil newInstance() throws Exception {
		// Reads the settings only on the first call; FILE_PATH, FILE_PASSWORD and KEY_ALIAS must
		// be non-blank, while KEY_ALIAS_PASSWORD may be absent.
		if (null == keyUtil) {
			String filePath = PropertiesUtil.getValue("FILE_PATH");
			String filePass = PropertiesUtil.getValue("FILE_PASSWORD");
			String keyAlias = PropertiesUtil.getValue("KEY_ALIAS");
			String keyAliasPass = PropertiesUtil.getValue("KEY_ALIAS_PASSWORD");
			if (StringUtils.isBlank(filePath) || StringUtils.isBlank(filePass) || StringUtils.isBlank(keyAlias)) {
				throw new Exception("config file parameter error.");
			}
			keyUtil = new FileKeyUtil(filePath, filePass, keyAlias, keyAliasPass);
		}
		return keyUtil;
	}
	
	private List<Object> getRsaKeyFromJks(String keyStoreFile, String storeFilePass, String keyAlias,String keyAliasPass) throws Exception{
		FileInputStream fis = null;
		try{
			KeyStore ks = KeyStore.getInstance(keyStoreType);
			fis = new FileInputStream(keyStoreFile);
			ks.load(fis, storeFilePass.toCharArray());
			// When no alias password is configured, the store password also unlocks the key entry.
			PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, (null == keyAliasPass ? storeFilePass : keyAliasPass).toCharArray());
			Certificate cert = ks.getCertificate(keyAlias);
			// getCertificate returns null for an alias without a certificate, which makes this
			// line throw; the catch rethrows any failure as a plain Exception carrying only the
			// message.
			PublicKey pubkey = cert.getPublicKey();
			List<Object> list = new ArrayList<Object>();
			list.add(pubkey);
			list.add(prikey);
			return list;
		}catch(Exception e){
			throw new Exception(e.getMessage());
		}finally{
			if (fis != null) {
				fis.close();
			}
		}
	}
	
	private List<Object> getRsaKeyFromPfx(String keyStoreFile, String storeFilePass, String keyAlias) throws Exception{
		FileInputStream fis = null;
		try{
			KeyStore ks = KeyStore.getInstance(keyStoreType);
			fis = new FileInputStream(keyStoreFile);
			ks.load(fis, storeFilePass.toCharArray());
			// PFX entries are unlocked with the store password; the alias password is not passed
			// to this loader.
			PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, storeFilePass.toCharArray());
			Certificate cert = ks.getCertificate(keyAlias);
			PublicKey pubkey = cert.getPublicKey();
			List<Object> list = new ArrayList<Object>();
			list.add(pubkey);
			list.add(prikey);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}finally{
			if (fis != null) {
				fis.close();
			}
		}
		
	}
	
	/**
	 * @return RSA公钥
	 */
	public RSAPublicKey getPublicKey(){
		return this.publicKey;
	}
	
	public byte[] getModulus() {
		// Returns the stored array itself, so changes by a caller alter the shared key bytes.
		return modulus;
	}

	public byte[] getPrivateExponent() {
		return privateExponent;
	}

	/**
	 * @param publicKey RSA公钥
	 * @return 返回一个十六进制表示的字符串
	 */
	private static String getPublicKeyValue(RSAPublicKey publicKey){
		StringBuffer buffer = new StringBuffer();
		String identify = "02";
		String lengthType = "81";
		// toByteArray gives minimal two's-complement bytes, so exponent 65537 yields the 3 bytes
		// 01 00 01.
		byte[] exponent = publicKey.getPublicExponent().toByteArray();
		byte[] modulus = publicKey.getModulus().toByteArray();
		int modulusLength = modulus.length;
		// The length form is chosen from the untrimmed size: 81 means one length byte follows, 82
		// two; a 2048-bit modulus gives 257 bytes and selects 82.
		if (modulusLength > 255) {
			lengthType = "82";
		}
		if (modulusLength%8 != 0) {
			int length = modulusLength%8;
			byte[] bytes = new byte[modulusLength-length];
			System.arraycopy(modulus,length,bytes, 0, modulusLength-length);
			modulus = bytes;
		}
		
		// For a 1024-bit key with exponent 65537 the body is 02 81 80, the 128 modulus bytes, then
		// 02 03 01 00 01, 136 bytes in total.
		buffer.append(identify);
		buffer.append(lengthType);
		if (modulusLength > 255) {
			buffer.append(
					DataConverter.bytesToHexString(
							DataConverter.int2ByteArray2(modulus.length)));
		}else{
			DataConverter.byte2hex((byte)modulus.length,buffer);
		}
		buffer.append(DataConverter.bytesToHexString(modulus));
		buffer.append(identify);
		DataConverter.byte2hex((byte)exponent.length,buffer);
		buffer.append(DataConverter.bytesToHexString(exponent));
		
		// Wraps the two integers under tag 30 with the same length form; for the 136-byte body
		// above this prefixes 30 81 88. The hex length is halved to count bytes.
		StringBuffer publicKeyBuffer = new StringBuffer();
		publicKeyBuffer.append("30").append(lengthType);
		if (modulusLength > 255) {
			publicKeyBuffer.append(
					DataConverter.bytesToHexString(
							DataConverter.
							int2ByteArray2(buffer.toString().length()/2)));
		}else{
			DataConverter.byte2hex((byte)(buffer.toString().length()/2),publicKeyBuffer);
		}
		publicKeyBuffer.append(buffer.toString());
		
		return publicKeyBuffer.toString();
	}
	
	/**
	 * @return 取得RSA公钥的十六进制表示
	 */
	public String getPublicKeyValue() {
		return getPublicKeyValue(this.publicKey);
	}
}
