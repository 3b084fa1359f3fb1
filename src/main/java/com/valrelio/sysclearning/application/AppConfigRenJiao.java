/*
 * Holds the build's edition number, fixed at compile time and read through getAppEdition.
 */
package com.valrelio.sysclearning.application;

/**
 * 应用版本配置
 */
public class AppConfigRenJiao {

	/**
	 * 本包的版本号；5和7两个版本的活动图片用包内资源
	 */
	private static final int APP_EDITION = 1;

	public static int getAppEdition() {
		return APP_EDITION;
	}
}
