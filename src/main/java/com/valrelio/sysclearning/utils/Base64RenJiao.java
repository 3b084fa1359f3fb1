/*
 * Thin wrappers over android.util.Base64; RSAHelpRenJiao uses them for keys and ciphertext.
 */
package com.valrelio.sysclearning.utils;

import android.util.Base64;

/**
 * Base64编解码（编码结果不换行）
 */
public class Base64RenJiao {

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 解码，忽略其中的换行和空白
	 */
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
