/*
 * Static helpers that route the user from grade and learning entry points to the right screen,
 * plus small date, key and text utilities. goToGrade asks the server about the user through
 * GradeActionDoRenJiao.JudgeByUserId. From the returned UserType, IsLogState and ClassNum it hands
 * off to doTeacher or doNotTeacher, which either start an activity or fetch the user's class.
 * currentShowTisRed and resetTisred share SharedPreferences keys built by getOTisRedKey, so a red
 * reminder shows once per user, screen, class and day until reset marks it seen.
 */
package com.valrelio.sysclearning.module.mgrade.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.valrelio.sysclearning.activity.ClassInfoAtyRenJiao;
import com.valrelio.sysclearning.activity.JoinClassActivityRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.dub.activity.RankingListInfoAtyRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.GradeClassInfoJSActivityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MGradeActionRenJiao {
	/**
	 * 去学习报告
	 *
	 * @param rootActivity
	 */
	public static void goLearnReport(Activity rootActivity) {
		// Nothing happens when no UserID is stored; the true flag is passed to
		// doGetUserClassByUserId unchanged.
		String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
		if (UserID != null) {
			MGradeGradeParamEntityRenJiao params = new MGradeGradeParamEntityRenJiao();
			params.UserId = UserID;
			new MGradeActionDoRenJiao(rootActivity).doGetUserClassByUserId(params, true);
		}
	}

	/**
	 * 跳转到排行界面
	 *
	 * @param rootActivity
	 * @param VideoId
	 */
	public static void goToRankingListInfoAty(Activity rootActivity, String VideoId) {
		Intent intent = new Intent();
		intent.setClass(rootActivity, RankingListInfoAtyRenJiao.class);
		// Concatenating with an empty string turns a null VideoId into the text "null" rather than
		// a missing extra.
		intent.putExtra("id", "" + VideoId);
		intent.putExtra("open", 1);
		rootActivity.startActivity(intent);
	}

	/**
	 * Reads a date as yyyy-MM-dd, falling back to yyyy/MM/dd, and returns {year, month, day} with
	 * Calendar's 0-based month made 1-based. If neither pattern parses it returns {0, 0, 0}; only
	 * a ParseException triggers the fallback.
	 */
	@SuppressLint("SimpleDateFormat")
	public static int[] getData(String ExpirationDate) {
		int[] value = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date vale = formatter.parse(ExpirationDate);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(vale);
			value = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) };
		} catch (ParseException e) {
			formatter = new SimpleDateFormat("yyyy/MM/dd");
			try {
				Date vale = formatter.parse(ExpirationDate);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(vale);
				value = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH) };
			} catch (ParseException e1) {
				value = new int[] { 0, 0, 0 };
			}
		}
		return value;
	}

	/**
	 * Today's date in the yyyy-MM-dd form that getData(String) tries first, in the device's
	 * default time zone.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getData() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(new Date());
		return dateString;
	}

	public static void goToGradeManag(Activity activity) {
		// The ib_manage preference is written before the activity starts, so it is already set
		// when the grade screen opens at index 2.
		UtilsRenJiao.sharePreSave(activity, "ib_manage", "ib_manage");
		Intent intento = new Intent(activity, GradeClassInfoJSActivityRenJiao.class);
		intento.putExtra("index", 2);
		activity.startActivity(intento);
	}

	/**
	 * Runs asynchronously: JudgeByUserId issues the request and the listener below picks the
	 * route; the caller gets nothing back.
	 */
	public static void goToGrade(final Activity activity) {
		new GradeActionDoRenJiao(activity).setListener(new NetSuccessFailedListener() {
			@Override
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				try {
					// getString throws when a key is absent and parseInt throws on non-numeric
					// text; both land in the catch below and are reported through onFailed.
					JSONObject jsonObject = new JSONObject(msg);
					String UserType = jsonObject.getString("UserType");
					String IsLogState = jsonObject.getString("IsLogState");
					String ClassNum = jsonObject.getString("ClassNum");
					// A missing user type stops here with a toast, while empty class-count or
					// login-state fields default to 0.
					if (UserType != null && !"".equals(UserType)) {
						if (ClassNum == null || "".equals(ClassNum)) {
							ClassNum = "0";
						}
						if (IsLogState == null || "".equals(IsLogState)) {
							IsLogState = "0";
						}
						int num = Integer.parseInt(ClassNum);
						int isLog = Integer.parseInt(IsLogState);
						// "12" marks a teacher account
						if ("12".equals(UserType)) {
							doTeacher(activity, abstractNetRecevier, url, UserType, isLog, num);
						} else {
							doNotTeacher(activity, abstractNetRecevier, url, UserType, isLog, num);
						}
					} else {
						Toast.makeText(activity, "用户类型为空!", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					onFailed(abstractNetRecevier, url, "数据解析异常");
				}
			}

			@Override
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				// Errors are shown only while a network is available, so failures while offline
				// stay silent.
				if (FileOperate.isNetworkAvailable(activity)) {
					Toast.makeText(activity, "" + msg, Toast.LENGTH_SHORT).show();
				}
			}
		}).JudgeByUserId();

	}

	protected static void doNotTeacher(Activity activity, AbstractNetRecevier abstractNetRecevier, String url, String UserType, int IsLogState,
			int ClassNum) {
		// Login state 0 opens the grade screen at index 1; any other value checks for a class code
		// saved under the ClassNum preference.
		if (IsLogState == 0) {
			Intent intento = new Intent(activity, GradeClassInfoJSActivityRenJiao.class);
			intento.putExtra("index", 1);
			activity.startActivity(intento);
		} else {
			String ClassCode = UtilsRenJiao.sharePreGet(activity, "ClassNum");
			if (ClassCode != null && !(ClassCode.equals(""))) {
				Intent intent = new Intent(activity, ClassInfoAtyRenJiao.class);
				activity.startActivity(intent);
			} else {
				// The event is posted sticky before the join screen starts, so a subscriber that
				// registers after launch still receives it; its modular info is set to null.
				ReadingEventMsgRenJiao eventMsg = new ReadingEventMsgRenJiao();
				eventMsg.setModularInfor(null);
				EventBus.getDefault().postSticky(eventMsg);

				Intent intent = new Intent(activity, JoinClassActivityRenJiao.class);
				intent.putExtra("Flag", PersonalCenterFragmentRenJiao.class.getSimpleName());
				activity.startActivity(intent);
			}
		}
	}

	protected static void doTeacher(Activity activity, AbstractNetRecevier abstractNetRecevier, String url, String UserType, int IsLogState, int ClassNum) {
		// A class count of 0 goes to grade management; any other count goes to the learning
		// report.
		if (ClassNum == 0) {
			goToGradeManag(activity);
		} else {
			goLearnReport(activity);
		}
	}

	/**
	 * 当前提示是否显示红色提醒
	 *
	 * @param ctx
	 * @param AtyName
	 * @param ClassName
	 * @return
	 */
	public static boolean currentShowTisRed(Context ctx, String AtyName, String ClassName) {
		// True only when a UserID is stored and nothing is saved yet under today's key; after
		// resetTisred saves a value it stays false until the date in the key changes.
		boolean value = false;
		String UserID = UtilsRenJiao.sharePreGet(ctx, "UserID");
		if (UserID != null) {
			String keyLabel = getOTisRedKey(ctx, AtyName, ClassName);
			String value_pre = UtilsRenJiao.sharePreGet(ctx, keyLabel);
			if (value_pre == null) {
				value = true;
			}
		}
		return value;
	}

	public static void resetTisred(Context rootActivity, BaseAdapter listAdapter, String AtyName, String ClassName) {
		String keyLabel = getOTisRedKey(rootActivity, AtyName, ClassName);
		String value_pre = UtilsRenJiao.sharePreGet(rootActivity, keyLabel);
		// Saving only when absent leaves an existing entry untouched; the adapter is refreshed
		// either way so rows can redraw.
		if (value_pre == null) {
			UtilsRenJiao.sharePreSave(rootActivity, keyLabel, "value");
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	public static String getOTisRedKey(Context ctx, String AtyName, String ClassName) {
		String UserID = UtilsRenJiao.sharePreGet(ctx, "UserID");
		// Key layout is ClassName_AtyName_UserID_y-m-d; a missing UserID appears as "null", and
		// month and day are not zero-padded, e.g. month 3 gives "3".
		String keyLabel = ClassName + "_" + AtyName + "_" + UserID + "_" + getTimeData();
		return keyLabel;
	}

	private static String getTimeData() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Between 00:00 and 00:59 the clock moves back one hour, so the key keeps the previous
		// day's date until 01:00.
		if (hour == 0) {
			calendar.add(Calendar.HOUR_OF_DAY, -1);
		}
		int[] value = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY) };
		return value[0] + "-" + value[1] + "-" + value[2];
	}

	/**
	 * 可能测试名称
	 *
	 * @param class_cengji
	 * @return
	 */
	public static String getPossiableCeName(String class_cengji) {
		// Returns the first of six grade-name prefixes that the text starts with, plus the term
		// suffix from getPossiableUpDown; null or unmatched input yields an empty string.
		if (class_cengji != null) {
			String[] nianji = new String[] { "一年级", "二年级", "三年级", "四年级", "五年级", "六年级" };
			for (int i = 0; i < nianji.length; i++) {
				String nina = nianji[i];
				if (class_cengji.startsWith(nina)) {
					return nina + getPossiableUpDown();
				}
			}
		}
		return "";
	}

	private static String getPossiableUpDown() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int mouth = calendar.get(Calendar.MONTH) + 1;
		// March through August map to one term suffix and September through February to the other,
		// so every month from 1 to 12 matches one array.
		int[] down = new int[] { 3, 4, 5, 6, 7, 8 };
		int[] up = new int[] { 9, 10, 11, 12, 1, 2 };
		for (int i = 0; i < down.length; i++) {
			if (mouth == down[i]) {
				return "下册";
			}
		}
		for (int i = 0; i < up.length; i++) {
			if (mouth == up[i]) {
				return "上册";
			}
		}
		return "";
	}

	public static String getFiveDataScore(String score) {
		// Keeps at most the first five characters, e.g. "98.765" becomes "98.76"; null or shorter
		// strings come back unchanged.
		if (score != null && score.length() >= 5) {
			return score.substring(0, 5);
		} else {
			return score;
		}
	}
}
