/*
 * Builds DES-encrypted JSON request payloads for course activation and user-info calls, and
 * decrypts the server's reply. Each payload builder puts the request fields and the device id from
 * MachineManagerRenJiao into a JSONObject. It then creates a fresh RSA key pair and adds the
 * Base64 public key as "PKey". Finally it serializes the object and DES-encrypts it with desKey.
 * The matching private key is kept in the static mPrivateKeyString, so a reply must be handled
 * with the private key from the builder call that sent its request; every later builder call, on
 * any instance, overwrites it. handleEncryptMessage recovers the DES key with that private key and
 * then decrypts Info into JSON.
 */
package com.valrelio.sysclearning.module.pay.utils;

import android.app.Activity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.valrelio.sysclearning.application.MachineManagerRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.utils.Base64RenJiao;
import com.valrelio.sysclearning.utils.DESHelpRenJiao;
import com.valrelio.sysclearning.utils.RSAHelpRenJiao;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.json.JSONObject;

public class EnAndDescryptionUtlisRenJiao {

	/**
	 * Used only for KeyPairGenerator; no initialize call is made, so the provider's default RSA
	 * key size applies.
	 */
	private static final String ALGORITHM = "RSA";
	/**
	 * 商户DESKEY
	 */
	private String desKey = "11223344";
	/**
	 * 手机端通信的PublicKey
	 */
	private String mPublicKeyString;
	/**
	 * 手机端通信的PrivateKey
	 */
	public static String mPrivateKeyString;

	/**
	 * 
	 * @info 使用商户的"公钥" 来进行数据加密
	 */
	public String getEncryptMessageByPublicKey() {
		// RSA-encrypts desKey through RSAHelpRenJiao; an exception or a null result both end as
		// "", so callers never receive null.
		String encryptKey = "";
		try {
			encryptKey = RSAHelpRenJiao.getEncryptMessageByPublicKey(desKey);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		if (encryptKey == null) {
			encryptKey = "";
		}
		return encryptKey;
	}

	/**
	 * 
	 * @info 激活码激活课程,info 明文拼装.
	 */
	public String getInfo(String code, String courseid, Activity activity,
			String uid) {
		// Payload for activation by code: MID, UID, Code and CourseID, plus PKey.
		String data = "";
		JSONObject jsonObject = new JSONObject();
		String string = "";
		try {
			jsonObject.put("MID", new MachineManagerRenJiao(activity)
					.getDeviceId());
			jsonObject.put("UID", uid);
			jsonObject.put("Code", code);
			jsonObject.put("CourseID", courseid);
			// Must run before PKey is put, otherwise mPublicKeyString is null or left over from an
			// earlier request.
			generatorPublicAndPrivateKeyString();
			jsonObject.put("PKey", mPublicKeyString);
			data = jsonObject.toString();
			// An exception at any step, including device id lookup or key generation, makes the
			// method return "" instead of throwing.
			string = DESHelpRenJiao.getEncryptMessage(data, desKey);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			string = "";
		}
		return string;
	}

	/**
	 * 
	 * @info 获取对应的info.
	 */
	public String getInfoUserInfo(String rTimeSpan, String String_UID,
			Activity activity, String courseID) {
		// Sends fixed Channel, DeviceType and isios values alongside UID, RTime, CourseID and
		// DeviceCode; the field set matches getPayVerifyCourseActivateKey.
		String data = "";
		JSONObject jsonObject = new JSONObject();
		String string = "";
		try {
			// 渠道信息
			jsonObject.put("Channel", "0");
			jsonObject.put("UID", String_UID);
			jsonObject.put("RTime", rTimeSpan);
			jsonObject.put("CourseID", courseID);
			jsonObject.put("DeviceType", "2");
			jsonObject.put("isios", "0");
			jsonObject.put("DeviceCode", new MachineManagerRenJiao(activity)
					.getDeviceId());
			generatorPublicAndPrivateKeyString();
			jsonObject.put("PKey", mPublicKeyString);
			data = jsonObject.toString();
			string = DESHelpRenJiao.getEncryptMessage(data, desKey);
			System.out.print("encryptMessage：" + string);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			string = "";
		}
		return string;
	}

	/**
	 * Same payload as getInfoUserInfo plus IsFree, which JSONObject stores as a JSON boolean
	 * rather than a string.
	 */
	public String getInfoUserInfoCanFree(String rTimeSpan, String String_UID,
			Activity activity, String courseID, boolean isFree) {
		String data = "";
		JSONObject jsonObject = new JSONObject();
		String string = "";
		try {
			// 渠道信息
			jsonObject.put("Channel", "0");
			jsonObject.put("UID", String_UID);
			jsonObject.put("RTime", rTimeSpan);
			jsonObject.put("CourseID", courseID);
			jsonObject.put("DeviceType", "2");
			jsonObject.put("isios", "0");
			jsonObject.put("DeviceCode", new MachineManagerRenJiao(activity)
					.getDeviceId());
			jsonObject.put("IsFree", isFree);
			generatorPublicAndPrivateKeyString();
			jsonObject.put("PKey", mPublicKeyString);
			data = jsonObject.toString();
			string = DESHelpRenJiao.getEncryptMessage(data, desKey);
			System.out.print("encryptMessage：" + string);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			string = "";
		}
		return string;
	}

	/**
	 * 
	 * @info 激活课程,info 明文拼装.
	 */
	public String getVerifyCourseActivateKey(String rTimeSpan,
			String String_UID, Activity activity, String courseID, String code,
			String TotalMoney, String ComboID) {
		// Extends the user-info payload with Code, TotalMoney and FeeComboID, all passed through
		// as given.
		String data = "";
		JSONObject jsonObject = new JSONObject();
		String string = "";
		try {
			// 渠道信息
			jsonObject.put("Channel", "0");
			jsonObject.put("UID", String_UID);
			jsonObject.put("RTime", rTimeSpan);
			jsonObject.put("CourseID", courseID);
			jsonObject.put("DeviceType", "2");
			jsonObject.put("isios", "0");
			jsonObject.put("Code", code);
			jsonObject.put("TotalMoney", TotalMoney);
			jsonObject.put("FeeComboID", ComboID);
			jsonObject.put("DeviceCode", new MachineManagerRenJiao(activity)
					.getDeviceId());
			generatorPublicAndPrivateKeyString();
			jsonObject.put("PKey", mPublicKeyString);
			data = jsonObject.toString();
			string = DESHelpRenJiao.getEncryptMessage(data, desKey);
			System.out.print("encryptMessage：" + string);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			string = "";
		}
		return string;
	}

	/**
	 * 
	 * @info 激活课程,info 明文拼装.
	 */
	public String getPayVerifyCourseActivateKey(String rTimeSpan,
			String String_UID, Activity activity, String courseID) {
		// Field set is identical to getInfoUserInfo; only the caller differs.
		String data = "";
		JSONObject jsonObject = new JSONObject();
		String string = "";
		try {
			// 渠道信息
			jsonObject.put("Channel", "0");
			jsonObject.put("UID", String_UID);
			jsonObject.put("RTime", rTimeSpan);
			jsonObject.put("CourseID", courseID);
			jsonObject.put("DeviceType", "2");
			jsonObject.put("isios", "0");
			jsonObject.put("DeviceCode", new MachineManagerRenJiao(activity)
					.getDeviceId());
			generatorPublicAndPrivateKeyString();
			jsonObject.put("PKey", mPublicKeyString);
			data = jsonObject.toString();
			string = DESHelpRenJiao.getEncryptMessage(data, desKey);
			System.out.print("encryptMessage：" + string);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			string = "";
		}
		return string;
	}

	/**
	 * Both key strings are replaced on each call, and the private one is static, so it is shared
	 * by all instances of this class.
	 */
	private void generatorPublicAndPrivateKeyString() throws Exception {
		// 生成传输给服务器用的公钥私钥对，等支付结果返回后使用私钥解析DES密钥，公钥DES是由服务器用来加密的
		KeyPairGenerator keyPairGenerator = KeyPairGenerator
				.getInstance(ALGORITHM);
		KeyPair keyPair = keyPairGenerator.generateKeyPair();
		PrivateKey privateKey = keyPair.getPrivate();
		PublicKey publicKey = keyPair.getPublic();
		mPublicKeyString = getKeyString(publicKey);
		System.out.println("public:\n" + mPublicKeyString);
		mPrivateKeyString = getKeyString(privateKey);
	}

	/**
	 * Base64 of the key's standard encoding: X.509 for an RSA public key and PKCS#8 for an RSA
	 * private key.
	 */
	public static String getKeyString(Key key) throws Exception {
		byte[] keyBytes = key.getEncoded();
		String s = Base64RenJiao.encode(keyBytes);
		return s;
	}

	/**
	 * 
	 * @info 解析返回的数据资料。
	 */
	public JSONObject handleEncryptMessage(DownloadKeyRenJiao resDownLoadKey,
			String privateKey) {
		// Key is Base64 text of the DES key encrypted under our public key; Info is the DES
		// ciphertext of the actual data.
		String string4EncryptedDesKeyString = resDownLoadKey.Key;// 服务器端给我们的key用我们的公钥加密了
		// 用本地生成的私钥解密出DES密钥，再用DES密钥解密Info
		String string4EncryptedInfoString = resDownLoadKey.Info;
		String decereptedDesKeyString = "";
		String infoString = "";
		JSONObject jsonObject = null;
		try {
			// base64解码
			byte[] debase6FinishedDes64 = Base64RenJiao
					.decode(string4EncryptedDesKeyString);
			PrivateKey mPrivateKey = RSAHelpRenJiao
					.getPrivateKey(privateKey);
			byte[] decereptedDesKey = RSAHelpRenJiao.decryptByPrivateKey(
					debase6FinishedDes64, mPrivateKey);
			// Bytes become the DES key string using the platform default charset.
			decereptedDesKeyString = new String(decereptedDesKey);
			infoString = DESHelpRenJiao.getDecryptMessage(
					string4EncryptedInfoString, decereptedDesKeyString);
			// Any failure in decoding, decryption or parsing yields an empty JSONObject, so
			// callers can tell failure only by missing fields.
			jsonObject = new JSONObject(infoString);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			jsonObject = new JSONObject();
			return jsonObject;
		}
		return jsonObject;
	}
}
