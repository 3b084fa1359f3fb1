/*
 * Reports device facts: the Android ID from secure settings, the model string from Build, and the
 * first IPv4 address of an up, non-loopback interface. The address lookup runs synchronously on
 * the calling thread and reports through a GetIpCallback, which must be set with the chainable
 * setGetIpCallback before getIp is called. With no callback set, the result is dropped.
 */
package com.valrelio.sysclearning.application;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 设备信息：设备标识、型号和本机IP
 */
public class MachineManagerRenJiao {
	private Context context;
	private GetIpCallback getIpCallback;

	public MachineManagerRenJiao(Context context) {
		this.context = context;
	}

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public String getDeviceId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 设备型号
	 */
	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * Returns this, so the callback can be set and getIp called in one chain.
	 */
	public MachineManagerRenJiao setGetIpCallback(GetIpCallback getIpCallback) {
		this.getIpCallback = getIpCallback;
		return this;
	}

	/**
	 * 取本机当前网络的IPv4地址，在调用线程回调结果
	 */
	public void getIp() {
		String ip = null;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// The ip == null test ends the outer loop once any interface yields an address, so
			// with several active networks the one listed first by the system wins.
			while (ip == null && interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				// Down interfaces and the loopback interface are skipped.
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over; break only leaves the inner loop, and the
					// outer loop then stops on ip != null.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						ip = address.getHostAddress();
						break;
					}
				}
			}
		} catch (Exception e) {
			// A lookup error is only logged; ip stays null, so the callback gets onFailed.
			e.printStackTrace();
		}
		if (getIpCallback != null) {
			if (ip != null) {
				getIpCallback.onSuccess(ip);
			} else {
				getIpCallback.onFailed();
			}
		}
	}

	public interface GetIpCallback {
		void onSuccess(String ip);

		void onFailed();
	}
}
