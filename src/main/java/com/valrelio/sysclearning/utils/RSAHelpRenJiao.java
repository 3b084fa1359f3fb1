/*
 * RSA with PKCS#1 v1.5 padding: a message is encrypted as UTF-8 under a fixed public key parsed
 * from X.509 Base64, and the result is returned as Base64. A separate pair of methods turns a
 * Base64 PKCS#8 string into a private key and decrypts raw bytes with it. Keys are parsed again on
 * each call; nothing is cached.
 */
package com.valrelio.sysclearning.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密：用商户公钥加密DES密钥，用本地私钥解密服务器返回的密钥
 */
public class RSAHelpRenJiao {
	private static final String ALGORITHM = "RSA";
	/**
	 * With PKCS#1 padding one block holds at most the key size in bytes minus 11, so a 1024-bit
	 * key takes at most 117 bytes, and longer UTF-8 input makes doFinal throw.
	 */
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	/**
	 * 商户公钥（X.509，Base64）
	 */
	private static final String PUBLIC_KEY = "YOUR_RSA_PUBLIC_KEY";

	/**
	 * 用商户公钥加密
	 * 
	 * @param message 明文
	 * @return Base64编码的密文
	 */
	public static String getEncryptMessageByPublicKey(String message) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(PUBLIC_KEY));
		byte[] encrypted = cipher.doFinal(message.getBytes("UTF-8"));
		return Base64RenJiao.encode(encrypted);
	}

	private static PublicKey getPublicKey(String key) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64RenJiao.decode(key));
		return KeyFactory.getInstance(ALGORITHM).generatePublic(keySpec);
	}

	/**
	 * 由Base64编码的PKCS#8私钥得到私钥对象
	 */
	public static PrivateKey getPrivateKey(String key) throws Exception {
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64RenJiao.decode(key));
		return KeyFactory.getInstance(ALGORITHM).generatePrivate(keySpec);
	}

	/**
	 * 用私钥解密
	 */
	public static byte[] decryptByPrivateKey(byte[] data, PrivateKey privateKey) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// Takes and returns raw bytes, so Base64 ciphertext must first go through
		// Base64RenJiao.decode.
		return cipher.doFinal(data);
	}
}
