package com.valrelio.sysclearning.invoke;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peldevia.paypkg.application.ApplicationProxyer;
import com.valrelio.sysclearning.activity.DianDuActivityRenJiao;
import com.valrelio.sysclearning.activity.ListenEverActivity2RenJiao;
import com.valrelio.sysclearning.activity.ListenEverActivityRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.dub.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.module.workbook.WorkBookActivityRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.UtilsRenJiao;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名称调用的模块入口（HelperUtil.BuildAction，即ConfigureRenJiao的同名方法）。
 * Each entry opens a downloaded module as a tap on its tile does (FunctionModuleHolderRenJiao):
 * the same purchase check (PayCodeUtils), then the same screen with the same extras.
 */
public class RenJiaoInvoke {

	/** 点读: the course's book (large module 51) at the unit that eventMsg names. */
	public static void gotoRJYXDiandu(final Activity context, final LargeModularInfoRenJiao largeInfo,
			final ModularInforRenJiao infor, final ReadingEventMsgRenJiao eventMsg) {
		afterPayCheck(context, infor, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, DianDuActivityRenJiao.class);
				Bundle bundle = new Bundle();
				bundle.putString("largeModuleName", new Gson().toJson(largeInfo));
				bundle.putString("moduleName", new Gson().toJson(infor));
				bundle.putString("catalogue.json", eventMsg.getCatalogueArray().toString());
				bundle.putInt("currStairIndex", eventMsg.getStairIndex());
				bundle.putInt("currSecondaryIndex", eventMsg.getSecondaryIndex());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/** 趣配音: the unit's dubbing module (52). */
	public static void gotoRJYXQuPeiYin(final Activity context, final ModularInforRenJiao infor) {
		afterPayCheck(context, infor, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, MainActivityRenJiao.class);
				Bundle bundle = new Bundle();
				bundle.putString("BookID", infor.getBookID());
				bundle.putString("FirstTitleID", infor.getFirstTitleID());
				bundle.putString("SecondTitleID", infor.getSecondTitleID());
				bundle.putString("ModularID", infor.getModuleID());
				bundle.putString("SourcePath", infor.getUnzipFileName());
				bundle.putString("IsActive", infor.getIsActive());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/** 随身听: listen anytime (58, or 66 on the course's package); its address comes from the server. */
	public static void gotoRJYXSuiShenTing(final Activity context, final LargeModularInfoRenJiao largeInfo,
			final ModularInforRenJiao infor, final ReadingEventMsgRenJiao eventMsg) {
		afterPayCheck(context, infor, new Runnable() {
			@Override
			public void run() {
				JsonObject data = new JsonObject();
				data.addProperty("BookID", UtilsRenJiao.sharePreGet(context, "CurrentCourseID"));
				new HttpPostRequestRenJiao(context, "http://sync.example/api/HearResources/GetBookResources", data,
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what != ConstantRenJiao.REQUEST_POST_SUCCESS) {
									Toast.makeText(context, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("currStairIndex", eventMsg.getStairIndex());
									jsonObject.put("currSecondaryIndex", eventMsg.getSecondaryIndex());
									jsonObject.put("data", eventMsg.getCatalogueArray());
									jsonObject.put("ResPath", largeInfo != null ? largeInfo.getUnzipFileName() : "");
									jsonObject.put("url", new JSONObject("" + msg.obj).getString("ResourceUrl"));
									EventBus.getDefault().postSticky(jsonObject);
									context.startActivity(new Intent(context,
											ConstantRenJiao.MODULAR_ID[3].equals(infor.getModuleID())
													? ListenEverActivityRenJiao.class : ListenEverActivity2RenJiao.class));
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(context, "获取资源地址失败", Toast.LENGTH_SHORT).show();
								}
							}
						}, false);
			}
		});
	}

	/** 练习册: the course's workbook (large module 63) at the unit of infor. */
	public static void gotoRJYXLianXiCe(final Activity context, final LargeModularInfoRenJiao largeInfo,
			final ModularInforRenJiao infor) {
		afterPayCheck(context, infor, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(context, WorkBookActivityRenJiao.class);
				Bundle bundle = new Bundle();
				bundle.putString("FirstIitleID", infor.getFirstTitleID());
				bundle.putString("SecondIitleID", infor.getSecondTitleID());
				bundle.putString("ResPath", largeInfo.getUnzipFileName());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	/** The app's Application, which is the ApplicationProxyer. */
	public static ApplicationProxyer geProxyertInstance() {
		return SysApplicationRenJiao.getInstance();
	}

	/** Runs the entry once the module's purchase check lets it open (else that check shows the pay options). */
	private static void afterPayCheck(Activity context, ModularInforRenJiao infor, final Runnable entry) {
		new PayCodeUtils(context).JudeNeedPayCode(new PayCodeUtils.Listener() {
			@Override
			public void NoPay() {
				entry.run();
			}

			@Override
			public void NeedPay() {
			}
		}, infor.getModuleID());
	}
}
