/*
 * Integration tests for loading an RSA key pair from the key store named in the rsa_config
 * settings, and for the PIN encryption built on that pair. FileKeyUtil supplies the 128-byte
 * modulus, the private exponent and a public key. Each test passes these to RSAUtil, RSA,
 * RsaPubKey or the PIN block builders and checks that encrypting and then decrypting gives back
 * the original PIN, random value or block. A private constructor is reached by reflection to load
 * other key files and to check the refusal messages. The tests need the configured key store, and
 * a .pfx file beside it, to exist.
 */
package com.landania.csp.rsa.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.util.Arrays;

import org.junit.Test;

public class KeyAndPinTest {

	private static final String PIN = "123456";
	private static final String RANDOM = "A1B2C3D4";

	/**
	 * Builds a 128-byte test block whose leading byte is 0x01 and whose other bytes are 0x5A. The
	 * small leading byte keeps the value below a 1024-bit modulus, so raw RSA returns it
	 * unchanged.
	 */
	private byte[] block() {
		byte[] block = new byte[128];
		Arrays.fill(block, (byte) 0x5A);
		block[0] = 0x01;
		return block;
	}

	private byte[] publicExponent(FileKeyUtil keyUtil) {
		// BigInteger.toByteArray gives the minimal signed big-endian form; for example, 65537
		// becomes 01 00 01.
		return keyUtil.getPublicKey().getPublicExponent().toByteArray();
	}

	@Test
	public void readsSettings() throws Exception {
		// getValue must read the same entry as loading the rsa_config properties directly.
		assertEquals(PropertiesUtil.getValue("FILE_PATH"), PropertiesUtil.getProperties("rsa_config").getProperty("FILE_PATH"));
		// A missing key and a missing properties file both give null, not an exception.
		assertNull(PropertiesUtil.getValue("NO_SUCH_KEY"));
		assertNull(PropertiesUtil.getProperties("no_such_file"));
	}

	@Test
	public void loadsKeyPairFromConfiguredJks() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		// The modulus is a 128-byte (1024-bit) unsigned big-endian array that matches the public
		// key.
		assertEquals(128, keyUtil.getModulus().length);
		assertEquals(keyUtil.getPublicKey().getModulus(), new BigInteger(1, keyUtil.getModulus()));
		// Raising m to e mod n and then to d mod n must give m back, which holds only if the
		// private exponent belongs to this public key.
		BigInteger m = new BigInteger(1, block());
		assertEquals(m, m.modPow(keyUtil.getPublicKey().getPublicExponent(), keyUtil.getPublicKey().getModulus())
				.modPow(new BigInteger(1, keyUtil.getPrivateExponent()), keyUtil.getPublicKey().getModulus()));
	}

	@Test
	public void loadsPfxByEndingAndRefusesOthers() throws Exception {
		// The four-argument constructor is not public, so setAccessible lets the test pass its own
		// path, password, alias and fourth argument.
		Constructor<FileKeyUtil> constructor = FileKeyUtil.class.getDeclaredConstructor(String.class, String.class, String.class, String.class);
		constructor.setAccessible(true);
		String jksPath = PropertiesUtil.getValue("FILE_PATH");
		String pass = PropertiesUtil.getValue("FILE_PASSWORD");
		String alias = PropertiesUtil.getValue("KEY_ALIAS");
		// Swapping the .jks ending for .pfx must load the file of the same name, picked by its
		// ending; null is passed as the fourth argument here.
		FileKeyUtil pfx = constructor.newInstance(jksPath.replace(".jks", ".pfx"), pass, alias, null);
		assertEquals(pfx.getPublicKey().getModulus(), new BigInteger(1, pfx.getModulus()));
		// Encrypting with the private exponent and decrypting with the public one checks that the
		// .pfx pair matches.
		assertArrayEquals(block(), RSAUtil.decryptWithNE(pfx.getModulus(), publicExponent(pfx),
				RSAUtil.encryptWithND(pfx.getModulus(), pfx.getPrivateExponent(), block())));
		// A .p12 ending is refused with a type error.
		assertEquals("keyStoreFile type is error.", refusal(constructor, jksPath.replace(".jks", ".p12"), pass, alias));
		// The path target/rsa is expected to fail with the key-list message instead.
		assertEquals("query key list from keyStoreFile is null.", refusal(constructor, "target/rsa", pass, alias));
		// A leading "./" must load the same key as the configured path.
		assertEquals(FileKeyUtil.newInstance().getPublicKey(), constructor.newInstance("./" + jksPath, pass, alias, pass).getPublicKey());
	}

	/**
	 * Reflection wraps any exception thrown by the constructor in an InvocationTargetException, so
	 * the original message comes from its cause. A return of null means the constructor succeeded.
	 */
	private String refusal(Constructor<FileKeyUtil> constructor, String path, String pass, String alias) throws Exception {
		try {
			constructor.newInstance(path, pass, alias, pass);
		} catch (InvocationTargetException e) {
			return e.getCause().getMessage();
		}
		return null;
	}

	@Test
	public void publishesPublicKeyAsHexDer() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		String hex = keyUtil.getPublicKeyValue();
		// The DER header is a SEQUENCE of length 0x88 (136) that opens with an INTEGER of length
		// 0x80, which holds the 128 modulus bytes.
		assertTrue(hex.startsWith("308188028180"));
		// Parsing the hex back must give the modulus from getMode and the exponent from getIndex.
		RsaPubKey pubKey = new RsaPubKey(DataConverter.hexString2Bytes(hex));
		assertArrayEquals(keyUtil.getModulus(), pubKey.getMode());
		assertArrayEquals(publicExponent(keyUtil), pubKey.getIndex());
	}

	@Test
	public void encryptsPinWithHexPublicKeyAndDecryptsIt() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		// rsaEncPin takes the hex public key and returns Base64, so the cipher is decoded before
		// rsaDecPin.
		String cipher = RSAUtil.rsaEncPin(keyUtil.getPublicKeyValue(), PIN, RANDOM);
		PinAndRandomVo vo = RSAUtil.rsaDecPin(keyUtil.getModulus(), keyUtil.getPrivateExponent(), DataConverter.decode(cipher));
		assertEquals(PIN, vo.getPin());
		assertEquals(RANDOM, vo.getRandom());

		// This variant takes the DER bytes and returns hex, so the cipher is hex-decoded instead.
		String hexCipher = RSA.encrypt2HexStringWithAnsPubKey(DataConverter.hexString2Bytes(keyUtil.getPublicKeyValue()), PIN, RANDOM);
		vo = RSAUtil.rsaDecPin(keyUtil.getModulus(), keyUtil.getPrivateExponent(), DataConverter.hexString2Bytes(hexCipher));
		assertEquals(PIN, vo.getPin());
		assertEquals(RANDOM, vo.getRandom());
	}

	@Test
	public void encryptsPinWithNAndE() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		// handlerEncrypt takes the random value before the PIN, the reverse of the order rsaEncPin
		// uses.
		byte[] cipher = RSAUtil.handlerEncrypt(keyUtil.getModulus(), publicExponent(keyUtil), RANDOM, PIN);
		PinAndRandomVo vo = RSAUtil.rsaDecPin(keyUtil.getModulus(), keyUtil.getPrivateExponent(), cipher);
		assertEquals(PIN, vo.getPin());
		assertEquals(RANDOM, vo.getRandom());
	}

	@Test
	public void rawRsaBothWays() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		byte[] n = keyUtil.getModulus(), e = publicExponent(keyUtil), d = keyUtil.getPrivateExponent();
		// Both orders must round-trip: private exponent then public, and public exponent then
		// private.
		assertArrayEquals(block(), RSAUtil.decryptWithNE(n, e, RSAUtil.encryptWithND(n, d, block())));
		assertArrayEquals(block(), RSAUtil.decryptWithND(n, d, RSAUtil.encryptWithNE(n, e, block())));
	}

	@Test
	public void providerRsaBothWays() throws Exception {
		FileKeyUtil keyUtil = FileKeyUtil.newInstance();
		byte[] n = keyUtil.getModulus(), e = publicExponent(keyUtil), d = keyUtil.getPrivateExponent();
		// The same round trips run through RSA, whose encryptWithDE and decryptWithDE take the
		// modulus and the private exponent.
		assertArrayEquals(block(), RSA.decryptWithNE(n, e, RSA.encryptWithDE(n, d, block())));
		assertArrayEquals(block(), RSA.decryptWithDE(n, d, RSA.encryptWithNE(n, e, block())));
	}

	@Test
	public void buildsPinBlocks() {
		// The PIN and random value are placed in a 128-byte block padded with the filler 'F'.
		byte[] message = RsaMessageUtil.getAppendCharMessage(PIN, RANDOM, 128, 'F');
		assertEquals(128, message.length);
		// With an eight-character random value, index 4 + 8 = 12 is expected to be 0xFF from the
		// 'F' filler.
		assertEquals((byte) 0xFF, message[4 + RANDOM.length()]);
		PinAndRandomVo vo = DataUtil.getPinAndRandomVo(message);
		assertEquals(PIN, vo.getPin());
		assertEquals(RANDOM, vo.getRandom());
		// The random padding changes on each call, so fifty runs check that no padding value
		// disturbs PIN recovery. A requested length of 129 still gives 128 bytes.
		for (int i = 0; i < 50; i++) {
			message = RsaMessageUtil.getAppendRandomMessage(PIN, RANDOM, 129);
			assertEquals(128, message.length);
			assertEquals(PIN, DataUtil.getPinAndRandomVo(message).getPin());
		}
	}

	@Test(expected = RuntimeException.class)
	public void refusesModulusNotMultipleOf128Bytes() {
		// Hex of a SEQUENCE of 0x92 = 146 bytes, holding a 138-byte INTEGER modulus (0x8A) and a
		// three-byte exponent: 3 + 138 + 5 = 146.
		StringBuffer key = new StringBuffer("30819202818A");
		// 138 × 2 = 276 '5' characters make the 138 modulus bytes. 138 is not a multiple of 128,
		// so RsaPubKey must throw.
		DataConverter.getSamechar(138 * 2, '5', key);
		key.append("0203010001");
		new RsaPubKey(DataConverter.hexString2Bytes(key.toString()));
	}
}
