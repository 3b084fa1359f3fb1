/*
 * Static helpers used across the app: preference access delegated to
 * SharedPreferencesUtilsRenJiao, regex checks on form input, a global fast-click guard, network
 * and version queries, folder and MD5 helpers, mapping between list positions and page numbers
 * read from "pageN" folders, title joining, and expiry of a bought key from its activation time
 * plus months. Bad input usually gives false, null, -1, an empty string or an expired result
 * rather than an exception.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.peldevia.paypkg.HelperUtil;
import com.valrelio.sysclearning.bean.WordResultRenJiao;
import com.valrelio.sysclearning.dub.adpter.DubItemStartdubAdapterRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General helpers: preferences, input format checks, files, page indexes and key expiry.
 */
public class UtilsRenJiao {

	/** 两次点击的最短间隔（毫秒） */
	private static final long FAST_CLICK_INTERVAL = 1000;
	/**
	 * Static, so it is shared by every caller in the process. It is updated only when a click is
	 * accepted, so a burst of taps is measured from the last accepted one.
	 */
	private static long lastClickTime = 0;

	/** 点读页文件夹名：page + 数字 */
	private static final Pattern PAGE_FOLDER = Pattern.compile("^page(\\d+)$");

	/** 激活时间可能的格式 */
	private static final String[] ACTIVATE_TIME_FORMATS = { "yyyy/M/d H:mm:ss", "yyyy-M-d H:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy/M/d", "yyyy-M-d" };

	/*------------------------------ sharedPreferences ------------------------------*/
	// Same store as SharedPreferencesUtilsRenJiao, both read the same keys.

	public static void sharePreSave(Context ctx, String key, String value) {
		// The sharePre* methods only delegate; the overloads without a default fix it at false or
		// 0.
		SharedPreferencesUtilsRenJiao.sharePreSave(ctx, key, value);
	}

	public static String sharePreGet(Context ctx, String key) {
		return SharedPreferencesUtilsRenJiao.sharePreGet(ctx, key);
	}

	public static void sharePreRemo(Context ctx, String key) {
		SharedPreferencesUtilsRenJiao.sharePreRemo(ctx, key);
	}

	public static void sharePreSaveBoolean(Context ctx, String key, boolean value) {
		SharedPreferencesUtilsRenJiao.sharePreSaveBoolean(ctx, key, value);
	}

	public static boolean sharePreGetBoolean(Context ctx, String key) {
		return SharedPreferencesUtilsRenJiao.sharePreGetBoolean(ctx, key, false);
	}

	public static boolean sharePreGetBoolean(Context ctx, String key, boolean defValue) {
		return SharedPreferencesUtilsRenJiao.sharePreGetBoolean(ctx, key, defValue);
	}

	public static void sharePreSaveInteger(Context ctx, String key, int value) {
		SharedPreferencesUtilsRenJiao.sharePreSaveInteger(ctx, key, value);
	}

	public static int sharePreGetInteger(Context ctx, String key) {
		return SharedPreferencesUtilsRenJiao.sharePreGetInteger(ctx, key, 0);
	}

	public static int sharePreGetInteger(Context ctx, String key, int defValue) {
		return SharedPreferencesUtilsRenJiao.sharePreGetInteger(ctx, key, defValue);
	}

	/*------------------------------ 反射调用 ------------------------------*/

	/**
	 * 按名称调用宿主的动作方法
	 */
	public static Object BuildAction(String action, Object... objects) {
		return HelperUtil.BuildAction(action, objects);
	}

	/*------------------------------ 输入校验 ------------------------------*/

	/**
	 * 检查输入格式
	 * 
	 * @param str  输入内容
	 * @param type 0:手机号 2:新密码(6-18位数字、字母) 3:验证码 4:登录密码 5:用户号 6:用户名
	 * @return 格式是否正确
	 */
	public static boolean checkFormatting(String str, int type) {
		if (str == null) {
			return false;
		}
		String regex;
		switch (type) {
		case 0:
			// Type 0 takes exactly 11 digits with a leading 1. Type 1 has no case, so like any
			// unknown type it falls to default and returns false.
			regex = "^1\\d{10}$";
			break;
		case 2:
			regex = "^[A-Za-z0-9]{6,18}$";
			break;
		case 3:
			regex = "^\\d{4,6}$";
			break;
		case 4:
			// Type 4 accepts 6 to 18 characters of any kind except whitespace, which is looser
			// than the letters-and-digits rule for type 2.
			regex = "^\\S{6,18}$";
			break;
		case 5:
			regex = "^\\d{6,12}$";
			break;
		case 6:
			// One letter, then 3 to 19 letters, digits or underscores: 4 to 20 characters in all.
			regex = "^[A-Za-z][A-Za-z0-9_]{3,19}$";
			break;
		default:
			return false;
		}
		// String.matches compiles the pattern on each call and must match the whole string.
		return str.matches(regex);
	}

	/**
	 * 姓名只能由汉字、字母和数字组成
	 */
	public static boolean isReg(String str) {
		if (str == null) {
			return false;
		}
		// The range covers the common CJK ideographs; + makes an empty string fail.
		return str.matches("^[\\u4e00-\\u9fa5A-Za-z0-9]+$");
	}

	/**
	 * null、空串和"null"都视为空
	 */
	public static boolean isNull(String str) {
		// The literal text "null" is treated like a missing value; a string of spaces is not.
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * 是否连续快速点击
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Example: an accepted click at t=5000 sets the baseline; a call at 5800 returns true and
		// leaves it unchanged; a call at 6000 is 1000 apart, which is not less, so it returns
		// false and becomes the new baseline.
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/*------------------------------ 系统 ------------------------------*/

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false.
		return info != null && info.isConnected();
	}

	/**
	 * 当前应用的版本名
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns an empty string, not null, when the package can't be found.
			return "";
		}
	}

	/*------------------------------ 文件 ------------------------------*/

	public static void createFileDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
	}

	/**
	 * 在目录下建立.nomedia文件，使图库不扫描该目录
	 */
	public static void createNomedia(String path) {
		createFileDirectory(path);
		// An existing .nomedia file is left as it is; a failure to create one is only printed.
		File nomedia = new File(path, ".nomedia");
		if (!nomedia.exists()) {
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 文件的MD5（小写十六进制），读取失败返回null
	 */
	public static String getFileMD5String(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Hashes the file in 8 KB chunks, so a large file is never loaded whole.
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing file, gives null, and checkMd5 then returns false for
			// it.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 比较两个MD5值，忽略大小写
	 */
	public static boolean checkMd5(String md5, String fileMd5) {
		if (md5 == null || fileMd5 == null) {
			return false;
		}
		// Both values are trimmed and compared ignoring case, so an uppercase value with spaces
		// still matches the lowercase output of toHex.
		return md5.trim().equalsIgnoreCase(fileMd5.trim());
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The mask turns each signed byte into an int from 0 to 255, printed as exactly two
			// lowercase hex digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/*------------------------------ 点读页码 ------------------------------*/

	/**
	 * 读取点读资源目录下的页文件夹（page001、page002…），返回升序的页码数组
	 * 
	 * @param unzipPath 资源目录
	 */
	public static int[] getReadingPageRange(String unzipPath) {
		// Only directories named "page" followed by digits count. parseInt drops leading zeros, so
		// "page007" gives 7; a digit run too long for int makes parseInt throw.
		List<Integer> pages = new ArrayList<Integer>();
		if (unzipPath != null) {
			File[] files = new File(unzipPath).listFiles();
			if (files != null) {
				for (File file : files) {
					Matcher matcher = PAGE_FOLDER.matcher(file.getName());
					if (file.isDirectory() && matcher.matches()) {
						pages.add(Integer.parseInt(matcher.group(1)));
					}
				}
			}
		}
		// listFiles order is unspecified, and this sort is numeric: page010, page002 and page001
		// give [1, 2, 10].
		Collections.sort(pages);
		int[] result = new int[pages.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = pages.get(i);
		}
		return result;
	}

	/**
	 * 位置对应的页码，位置越界返回-1
	 */
	public static int getPageWithPosition(int position, int[] pageIndexs) {
		if (pageIndexs == null || position < 0 || position >= pageIndexs.length) {
			return -1;
		}
		// A position is an index into the sorted array from getReadingPageRange: with [1, 2, 10],
		// position 2 gives page 10.
		return pageIndexs[position];
	}

	/**
	 * 页码对应的位置，没有该页返回-1
	 */
	public static int getPositionWithPage(int page, int[] pageIndexs) {
		if (pageIndexs != null) {
			for (int i = 0; i < pageIndexs.length; i++) {
				// Linear search, and the first match wins: with [1, 2, 10], page 10 gives 2 and
				// page 3 gives -1.
				if (pageIndexs[i] == page) {
					return i;
				}
			}
		}
		return -1;
	}

	/*------------------------------ 标题 ------------------------------*/

	/**
	 * 一级标题和二级标题以空格连接，没有二级标题时只显示一级标题
	 */
	public static String organizeTitle(String stairTitle, String secondaryTitle) {
		return joinTitle(stairTitle, secondaryTitle, " ");
	}

	/**
	 * 一级标题和二级标题分两行显示
	 */
	public static String organizeTitle2(String stairTitle, String secondaryTitle) {
		return joinTitle(stairTitle, secondaryTitle, "\n");
	}

	private static String joinTitle(String stairTitle, String secondaryTitle, String separator) {
		String stair = stairTitle == null ? "" : stairTitle.trim();
		String secondary = secondaryTitle == null ? "" : secondaryTitle.trim();
		// Example: (" Unit 1 ", "Lesson 2") gives "Unit 1 Lesson 2", ("Unit 1", null) gives "Unit
		// 1", and (null, "Lesson 2") gives "Lesson 2". If both are blank the result is "".
		if (secondary.length() == 0) {
			return stair;
		}
		if (stair.length() == 0) {
			return secondary;
		}
		return stair + separator + secondary;
	}

	/*------------------------------ 界面 ------------------------------*/

	/**
	 * 显示保存的用户头像，没有头像时保留默认图
	 */
	public static void setUserImage(Context context, SimpleDraweeView view) {
		String image = sharePreGet(context, "UserImage");
		// A stored value of "null" is skipped as well, so the default image stays.
		if (!isNull(image)) {
			view.setImageURI(Uri.parse(image));
		}
	}

	/**
	 * 按评测得分给文字着色
	 */
	public static void setViewTextColor(TextView textView, List<WordResultRenJiao> words) {
		DubItemStartdubAdapterRenJiao.setViewTextColor(textView, words);
	}

	/*------------------------------ 购买有效期 ------------------------------*/

	/**
	 * 密钥是否已过期：激活时间加上购买月数早于当前时间即为过期；信息不全视为过期
	 */
	public static boolean isOutTime(DownloadKeyInfoRenJiao info) {
		if (info == null) {
			return true;
		}
		// A null or unparsable activation time, null months, or non-numeric months all count as
		// expired.
		Date activateTime = parseActivateTime(info.ActivateTime);
		if (activateTime == null || info.Months == null) {
			return true;
		}
		int months;
		try {
			// Months may come as decimal text, and the fraction is cut off: "12.0" gives 12, while
			// "0.5" gives 0, so the key expires at activation.
			months = (int) Double.parseDouble(info.Months.trim());
		} catch (NumberFormatException e) {
			return true;
		}
		Calendar end = Calendar.getInstance();
		end.setTime(activateTime);
		// Calendar clamps the day to the target month, so an activation on the 31st plus one month
		// ends on that month's last day, at the same time of day.
		end.add(Calendar.MONTH, months);
		// Expired only when the current time is strictly after the end.
		return System.currentTimeMillis() > end.getTimeInMillis();
	}

	/**
	 * 当前课程当前用户是否已购买且未过期
	 */
	public static boolean isCurrCoursePayed(Context context) {
		String courseId = sharePreGet(context, "CurrentCourseID");
		String userId = sharePreGet(context, "UserID");
		DownloadKeyInfoRenJiao info = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(courseId, userId);
		// A missing record counts as not paid, just like an expired one.
		return info != null && !isOutTime(info);
	}

	private static Date parseActivateTime(String time) {
		if (time == null) {
			return null;
		}
		String value = time.trim();
		// 接口的 /Date(毫秒)/ 格式
		if (value.startsWith("/Date(")) {
			// Example: "/Date(1500000000000+0800)/" keeps the digits after "/Date(", parses
			// 1500000000000 and ignores the offset and the closing text. A '-' is accepted only as
			// the first character. With no digits, parseLong("") throws and the result is null.
			String millis = value.substring(6);
			int end = 0;
			while (end < millis.length()
					&& (Character.isDigit(millis.charAt(end)) || (end == 0 && millis.charAt(0) == '-'))) {
				end++;
			}
			try {
				return new Date(Long.parseLong(millis.substring(0, end)));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		// Formats are tried in order and the first that parses wins. parse(String) does not need
		// to consume the whole text, and SimpleDateFormat is lenient by default. A value with no
		// time part fails the first three formats and is read by a date-only one. The time zone is
		// the device default.
		for (String format : ACTIVATE_TIME_FORMATS) {
			try {
				return new SimpleDateFormat(format, Locale.CHINA).parse(value);
			} catch (ParseException e) {
				// 尝试下一种格式
			}
		}
		return null;
	}
}
