/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text through Base64RenJiao. Both methods build the key from the given string and use
 * the same IV string, so getDecryptMessage only restores text that getEncryptMessage produced with
 * the same key.
 */
package com.valrelio.sysclearning.utils;

import android.util.Log;

import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESHelpRenJiao {
	private final static String DES = "DES/CBC/PKCS5Padding";

	public static String getEncryptMessage(String input, String key)
			throws Exception {
		String DESIV = "12345678";// 向量
		Cipher cipher = Cipher.getInstance(DES);// 创建密码器

		// DESKeySpec uses the first 8 bytes of the key's default-charset bytes and throws
		// InvalidKeyException if there are fewer than 8.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());// 设置密钥参数
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");// 获得密钥工厂
		SecretKey secretKey = keyFactory.generateSecret(keySpec);// 得到密钥对象

		IvParameterSpec iv = new IvParameterSpec(DESIV.getBytes());
		AlgorithmParameterSpec paramSpec = iv;
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);// 设置工作模式为加密模式，给出密钥和向量
		// The plain text is encoded with the platform default charset, which is also what
		// getDecryptMessage uses to rebuild the String.
		byte[] results = cipher.doFinal(input.getBytes());
		System.out.println(new String(results) + "----"
				+ Base64RenJiao.encode(results));// 加密后的code
		return Base64RenJiao.encode(results);
	}

	public static String getDecryptMessage(String input, String key)
			throws Exception {
		String DESIV = "12345678";
		Cipher cipher = Cipher.getInstance(DES);
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());
		Log.e("deshelp:", "deshelp:" + keySpec);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey secretKey = factory.generateSecret(keySpec);
		Log.e("deshelp:", "deshelp:" + keySpec);
		IvParameterSpec iv = new IvParameterSpec(DESIV.getBytes());
		Log.e("deshelp:", "deshelp:" + keySpec);
		AlgorithmParameterSpec paramSpec = iv;
		// Base64 is decoded before doFinal; a different key usually fails the padding check with
		// BadPaddingException.
		byte[] buff = Base64RenJiao.decode(input);

		cipher = Cipher.getInstance(DES);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);// 设置工作模式为解密模式，给出密钥和向量

		byte[] decryptedData = cipher.doFinal(buff);

		return new String(decryptedData);

	}

}
