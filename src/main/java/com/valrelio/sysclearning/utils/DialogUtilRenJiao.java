/*
 * Builds and shows the app's modal prompts through static helpers that share one pattern: create
 * an AlertDialog in the CustomDialog style, show it, inflate a layout, set that layout as the
 * window content, and wire the buttons to close the dialog through dismissDialog. Results reach
 * the caller in one of several ways: messages on a supplied Handler, a callback listener, or
 * direct side effects such as saving preferences, starting activities, starting a payment or
 * setting the DianDuManagerRenJiao mode. Message codes come from ConstantRenJiao, from
 * finishDialog, or are literals such as 100 and -100. Several dialogs reuse the same code, so the
 * receiving handler must know which dialog it was given to. The dialog-building methods touch
 * views, so they belong on the UI thread.
 */
package com.valrelio.sysclearning.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.adapter.ListeneverTimerAdapterRenJiao;
import com.valrelio.sysclearning.bean.AppUpdateInfoRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.NotificationMessageRenJiao;
import com.valrelio.sysclearning.controler.DianDuManagerRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 创建提示框的工具类 所有AlertDialog的创建都在这里实现
 */
 @TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DialogUtilRenJiao {

	/**
	 * Message code that createTargetSpeakDialog posts to its handler; it is public so that
	 * receivers can match on it.
	 */
	public static final int finishDialog = 9083;

	/**
	 * 创建头像上传弹出框
	 */
	public static void createHeadPortraitDialog(final Fragment fragment,
			final Handler handler) {
		// The dialog is built from the fragment's activity, so the fragment must be attached when
		// this runs. Otherwise getActivity() returns null and the builder has no context.
		final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity(),
				R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		// show() comes before setContentView at the end of the method. AlertDialog installs its
		// own content during its first show, which would replace any view set earlier.
		dialog.show();

		View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.dialog_head_portrait, null, false);
		Button btn_photograph = (Button) v.findViewById(R.id.btn_head_portrait_photograph);
		Button btn_select = (Button) v.findViewById(R.id.btn_head_portrait_select);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_head_portrait_cancel);

		btn_photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
				// A fixed file name in ConfigureRenJiao.folder_Temp is reused on every capture.
				// Deleting it and creating it again hands the camera a fresh empty file for its
				// output.
				final File outputImage = new File(ConfigureRenJiao.folder_Temp, "portrait.jpg");
				try {
					if (outputImage.exists()) {
						outputImage.delete();
					}
					outputImage.createNewFile();
					Uri imageUri = Uri.fromFile(outputImage);
					Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					// Request code 3 marks a camera capture and request code 1 below marks a
					// gallery pick. The fragment's onActivityResult has to tell the two apart by
					// these numbers.
					fragment.startActivityForResult(intentPhoto, 3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(i, 1);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		dialog.setContentView(v);
	}

	/**
	 * 创建点读模式选择对话框
	 */
	public static void createDianDuModeDialog(final Context context,
			final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_diandu_mode, null, false);

		Button btn_danju = (Button) v.findViewById(R.id.btn_mode_danju);
		Button btn_danyuan = (Button) v.findViewById(R.id.btn_mode_danyuan);
		Button btn_fudu = (Button) v.findViewById(R.id.btn_mode_fudu);
		Button btn_zhengce = (Button) v.findViewById(R.id.btn_mode_zhengce);

		btn_danju.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The mode is stored in the DianDuManagerRenJiao singleton before the message is
				// sent. A handler that reads the mode when it gets the message therefore sees the
				// new value. The four buttons set modes 1 to 4 in layout order.
				DianDuManagerRenJiao.getInstance(context).setMode(1);
				// Message DIALOG_BUTTON_CPNFIRM is sent by several dialogs in this class. The
				// handler's reaction depends on which dialog it came from, so each caller must
				// supply a handler that expects it.
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});
		btn_danyuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DianDuManagerRenJiao.getInstance(context).setMode(2);
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});
		btn_fudu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DianDuManagerRenJiao.getInstance(context).setMode(3);
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});
		btn_zhengce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DianDuManagerRenJiao.getInstance(context).setMode(4);
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建定时选择对话框
	 * 
	 * @param select
	 *            已经选择的档位
	 */
	public static void createListeneverTimerDialog(final Context context,
			final Handler handler, int select) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		Window w = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		// This dialog cannot be cancelled by back or by an outside touch, so the confirm button is
		// its only way to close.
		dialog.setCancelable(false);
		dialog.show();

		w.setGravity(Gravity.BOTTOM);
		DisplayMetrics outMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);

		int w_v = outMetrics.widthPixels;
		int h_v = outMetrics.heightPixels;

		// The smaller of width and height is used, so the dialog fits in portrait and in landscape
		// alike.
		w_v = w_v < h_v ? w_v : h_v;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = w_v;
		// Height is derived from the width. For example, a 720x1280 screen gives w_v = 720 and a
		// height of (int)(720 * 1.0773) = 775 pixels.
		lp.height = (int) (w_v * 1.0773f);
		// The window attributes are changed after show(), once the window exists, and gravity was
		// set to BOTTOM above. The result is a square-ish sheet at the bottom of the screen.
		dialog.getWindow().setAttributes(lp);

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_listenever_timer, null, false);

		ListView lv_selects = (ListView) v.findViewById(R.id.lv_selects);
		Button btn_confirm = (Button) v.findViewById(R.id.btn_confirm);

		// The adapter receives the handler and the level already chosen, so any choice made in the
		// list is reported by the adapter. The confirm button only closes the dialog.
		ListeneverTimerAdapterRenJiao adapter = new ListeneverTimerAdapterRenJiao(context, handler, select);
		lv_selects.setAdapter(adapter);

		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		dialog.setContentView(v);
	}

	/**
	 * 创建加入班级提示对话框
	 */
	public static void createJoinClassTipPressShuoshuokanDialog(
			final Context context, final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_bundle_class_tips, null, false);
		MuiltDrawableGifViewRenJiao gif_img = (MuiltDrawableGifViewRenJiao) v.findViewById(R.id.egiv_bundle_class_img);
		Button confirm = (Button) v.findViewById(R.id.btn_bundle_class_confirm);
		TextView i_know = (TextView) v.findViewById(R.id.tv_bundle_class_i_know);

		// The same normal GIF resource is passed as the second and the third argument.
		gif_img.setGifs(R.drawable.gif_dialog_join_class_transition,
				R.drawable.gif_dialog_join_class_normal,
				R.drawable.gif_dialog_join_class_normal);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});
		i_know.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing with "i know" sends no message, so the caller hears only about the
				// confirm button.
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建推送通知对话框
	 */
	public static void createPushNotoficationDialog(final Context context,
			final NotificationMessageRenJiao message, final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog)
				.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_push_notification, null, false);
		SimpleDraweeView sdv_img = (SimpleDraweeView) v.findViewById(R.id.sdv_notification_img);
		TextView tv_title = (TextView) v.findViewById(R.id.tv_notification_title);
		TextView tv_text = (TextView) v.findViewById(R.id.tv_notification_text);
		SimpleDraweeView btn_confirm = (SimpleDraweeView) v .findViewById(R.id.btn_notification_confirm);
		final Button cb_no_more = (Button) v .findViewById(R.id.cb_notification_no_more);
		TextView tv_no_more = (TextView) v .findViewById(R.id.tv_notification_no_more);
		TextView exit = (TextView) v.findViewById(R.id.tv_notification_exit);

		// A scrolling movement method lets a long notification body scroll inside its TextView
		// instead of growing the dialog.
		tv_text.setMovementMethod(ScrollingMovementMethod.getInstance());

		// 设置消息内容
		if (message.getImage() != null && !message.getImage().equals("")) {
			Uri uri = Uri.parse(message.getImage());
			sdv_img.setImageURI(uri);
			sdv_img.setVisibility(View.VISIBLE);
		} else {
			sdv_img.setVisibility(View.GONE);
		}
		if (message.getTitleState() != null) {
			// 此字段为"1"时显示消息标题，否则不显示
			if (message.getTitleState().equals("1")) {
				tv_title.setText(message.getMessageTitle());
				tv_title.setVisibility(View.VISIBLE);
			} else {
				tv_title.setVisibility(View.GONE);
			}
		} else {
			tv_title.setVisibility(View.GONE);
		}
		if (message.getTestDsc() != null && !message.getTestDsc().equals("")) {
			tv_text.setText(message.getTestDsc());
			tv_text.setVisibility(View.VISIBLE);
		} else {
			tv_text.setVisibility(View.GONE);
		}
		// When no button image URL is given, the confirm view keeps whatever image its layout
		// defines.
		if (message.getButtonImage() != null
				&& !message.getButtonImage().equals("")) {
			Uri uri = Uri.parse(message.getButtonImage());
			btn_confirm.setImageURI(uri);
		}

		// 如果没有跳转链接就设置不显示
		if (message.getJumpLink() != null && !message.getJumpLink().equals("")) {
			// The confirm view is shown only when a jump link exists. DIALOG_BUTTON_CPNFIRM can
			// therefore only come from this dialog for messages that have a link.
			btn_confirm.setVisibility(View.VISIBLE);
		} else {
			btn_confirm.setVisibility(View.GONE);
		}

		// The "no more" toggle starts unselected. Each click flips it and stores either this
		// message's ID or an empty string under "notificationMessageID", so the stored value
		// always matches the toggle state.
		cb_no_more.setSelected(false);
		cb_no_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!v.isSelected()) {
					v.setSelected(true);
					UtilsRenJiao.sharePreSave(context,
							"notificationMessageID", message.getID());
				} else {
					v.setSelected(false);
					UtilsRenJiao.sharePreSave(context,
							"notificationMessageID", "");
				}
			}
		});
		tv_no_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label forwards its click through performClick, so tapping the text and
				// tapping the button change the same state.
				cb_no_more.performClick();
			}
		});
		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});
		exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建4G网络切换提示框
	 *
	 * @param tips
	 *            需要显示的文字内容
	 */
	public static void createSwitchNetworkDialog(final Context context,
			final LargeModularInfoRenJiao largeInfo, final ModularInforRenJiao info, String tips,
			final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_operate_tips, null, false);
		TextView tips_tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		Button confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

		tips_tv.setText(tips);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message message = new Message();
				message.what = ConstantRenJiao.DOWNLOAD_NOT_WIFI;
				// The message carries largeInfo when one was given and otherwise info. Callers
				// pass whichever item is to be downloaded, and obj is null when both are null.
				if (largeInfo == null) {
					message.obj = info;
				} else {
					message.obj = largeInfo;
				}
				handler.sendMessage(message);
				dismissDialog(dialog);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message DOWNLOAD_NOT_WIFI_CANCEL tells the caller that switching on mobile data
				// was declined.
				handler.sendEmptyMessage(ConstantRenJiao.DOWNLOAD_NOT_WIFI_CANCEL);
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建购买提示对话框
	 */
	public static void createPurchaseDialog(final Activity context,
			ModularInforRenJiao infor) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_purchase_tips, null, false);
		Button btn_purchase = (Button) v.findViewById(R.id.btn_dialog_buy);
		Button btn_cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

		btn_purchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before payment starts, the preference "ingroeUIPay" is set to the string
				// "false"; false + "" turns the boolean into text.
				SharedPreferencesUtilsRenJiao.sharePreSave(context,
						"ingroeUIPay", false + "");
				// A new PayActionDoRenJiao is created for each purchase, with "DianDu" as the
				// argument to doPayOptionResult.
				new PayActionDoRenJiao(context).doPayOptionResult("DianDu");
				dismissDialog(dialog);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建清除缓存提示框
	 */
	public static void createClearCacheDialog(final Context context, String tips,
			final Handler handler, final DialogLoadingRenJiao dialogLoading) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_operate_tips, null, false);
		TextView tips_tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		Button confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

		tips_tv.setText(tips);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the loading dialog is posted to the view's queue rather than done
				// inline. When the handler runs on the main thread, this post is queued before the
				// clear-cache message, so the loading dialog appears before the handler starts
				// clearing.
				v.post(new Runnable() {
					@Override
					public void run() {
						if (dialogLoading != null) {
							// dialogLoading is optional, and a null value just skips the loading
							// indicator.
							dialogLoading.showDialog(context, "");
						}
					}
				});
				// Message SYSTEM_SETTING_CLEAR_CACHE asks the caller to clear the cache.
				handler.sendEmptyMessage(ConstantRenJiao.SYSTEM_SETTING_CLEAR_CACHE);
				dismissDialog(dialog);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建注销提示框
	 *
	 * @param tips
	 */
	public static void createLoginOutDialog(final Context context, String tips,
			final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_operate_tips, null, false);
		TextView tips_tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		Button confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

		tips_tv.setText(tips);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message SYSTEM_SETTING_LOGIN_OUT asks the caller to log out.
				handler.sendEmptyMessage(ConstantRenJiao.SYSTEM_SETTING_LOGIN_OUT);
				dismissDialog(dialog);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建加载失败提示框
	 */
	public static void createFailedDialog(final Context context, String desc) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_load_failed, null, false);
		TextView tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		final Button btn_confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);

		// The button label is set in code so that this layout can be reused.
		// createLoadingFailedDialog and createYHUsedDialog use the same layout with other labels
		// and actions.
		btn_confirm.setText("点击关闭");
		tv.setText(desc);

		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建加载失败提示框
	 */
	public static void createFailedDialog(final Context context) {
		// This overload only fills in the default failure text from resources and delegates to the
		// two-argument version.
		createFailedDialog(context,context.getResources().getString(
				R.string.str_loading_failed_tips));
	}

	/**
	 * 创建加载失败提示框
	 */
	public static void createLoadingFailedDialog(final Context context, final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_load_failed, null, false);
		TextView tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		final Button btn_confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);

		// Unlike createFailedDialog, the only button here sends REQUEST_CONNECT_RESTART before
		// closing, so the dialog always ends in a reload request.
		btn_confirm.setText("重新加载");
		tv.setText(context.getResources().getString(
				R.string.str_loading_failed_tips));

		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Message REQUEST_CONNECT_RESTART asks the caller to retry loading.
				handler.sendEmptyMessage(ConstantRenJiao.REQUEST_CONNECT_RESTART);
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建呼唤更多提示框
	 */
	public static void createExpectDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		// This is the one dialog that can be closed by back or by touching outside, besides
		// tapping its image.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_expect_tips, null, false);
		ImageView iv = (ImageView) v.findViewById(R.id.iv_expect_img);

		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	public static void createSimpleDialog(Context context,
			final ModularInforRenJiao info, String text, final Handler handler) {
		// This dialog uses the platform's default dialog style and its built-in message and
		// buttons. No custom layout is set, so show() can come last here.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setMessage(text);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						Message msg = new Message();
						// Confirm sends the literal code 1048599 with info as obj. Cancel only
						// closes the dialog.
						msg.what = 1048599;
						msg.obj = info;
						handler.sendMessage(msg);
						dismissDialog(dialog);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						dismissDialog(dialog);
					}
				});
		dialog.show();
	}

	/**
	 * 创建一个只需要两个按钮的提示框
	 */
	public static void createCommonDialog(final Context context, String tipsText,
			String leftBtnText, String rightBtnText, final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_operate_tips, null, false);
		TextView tips_tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		Button confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);
		Button cancel = (Button) v.findViewById(R.id.btn_dialog_cancel);

		tips_tv.setText(tipsText);
		// The caller's left text goes on the confirm view and the right text on the cancel view.
		// Both button labels come entirely from the caller.
		confirm.setText(leftBtnText);
		cancel.setText(rightBtnText);

		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right button is the one that sends DIALOG_BUTTON_CPNFIRM. The left button
				// only closes the dialog.
				handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建加入班级对话框
	 *
	 * @param classNameStr
	 *            课程类名
	 * @param handler
	 *            回调句柄
	 */
	public static void createJoinClassDialog(final Context context, String classNameStr,
			final Handler handler) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_join_class, null, false);
		TextView className = (TextView) v.findViewById(R.id.tv_djc_title);
		final EditText trueName = (EditText) v.findViewById(R.id.et_djc_truename);
		TextView tips = (TextView) v.findViewById(R.id.tv_djc_tips);
		Button confirm = (Button) v.findViewById(R.id.btn_djc_confirm);
		Button cancel = (Button) v.findViewById(R.id.btn_djc_cancel);

		// The length filter caps input at 20 characters, which together with the check below gives
		// the 2 to 20 range in the toast.
		InputFilter lengthfilter = new InputFilter.LengthFilter(20);
		trueName.setFilters(new InputFilter[] { lengthfilter });

		className.setText(classNameStr);
		// A stored "TrueName" hides the input field. In that case confirm with an empty field
		// accepts the stored name, and the tips view uses INVISIBLE so the layout keeps its space.
		final String trueNameStr = SharedPreferencesUtilsRenJiao.sharePreGet(context, "TrueName");
		if (trueNameStr != null && !"".equals(trueNameStr)) {
			trueName.setVisibility(View.GONE);
			tips.setVisibility(View.INVISIBLE);
		} else {
			trueName.setVisibility(View.VISIBLE);
			tips.setVisibility(View.VISIBLE);
			trueName.requestFocus();
		}

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before checking. For example, " Li " becomes "Li" (length 2)
				// and passes the length check, while "L" stops with the 2-to-20 toast. A name that
				// fails UtilsRenJiao.isReg stops with the illegal-character toast.
				String text = trueName.getText().toString().trim();
				if (text != null && !"".equals(text)) {
					if (text.length() < 2) {
						Toast_UtilRenJiao
								.ToastString(context, "请输入2到20个字符");
						return;
					}
					if (!UtilsRenJiao.isReg(text)) {
						Toast_UtilRenJiao.ToastString(context,
								"真实姓名不能包含非法字符，请重新设置");
						return;
					}
					// A new valid name is passed to the handler as obj on DIALOG_BUTTON_CPNFIRM.
					// When the stored name is kept, the same message is sent with no obj.
					Message message = new Message();
					message.what = ConstantRenJiao.DIALOG_BUTTON_CPNFIRM;
					message.obj = text;
					handler.sendMessage(message);
					dismissDialog(dialog);
				} else if (trueNameStr == null || "".equals(trueNameStr)) {
					Toast_UtilRenJiao.ToastString(context, "真实姓名不能为空");
				} else {
					handler.sendEmptyMessage(ConstantRenJiao.DIALOG_BUTTON_CPNFIRM);
					dismissDialog(dialog);
				}
			}
		});

		// 允许对话框获取焦点并弹出软键盘
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		dialog.setContentView(v);
	}

	/**
	 * 创建公告提示框
	 */
	public static void createNoticDialog(final Context context) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_notic, null, false);
		TextView title = (TextView) v.findViewById(R.id.tv_ok);

		title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog(dialog);
			}
		});

		dialog.setContentView(v);
	}

	/**
	 * 创建更新提示窗口
	 *
	 * @param act
	 * @param updateHandler
	 *            回调句柄
	 */
	public static void showUpdateDialog(Activity act, Handler updateHandler,
			boolean isForced, int type) {
		final AlertDialog dialog = new AlertDialog.Builder(act, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(act).inflate(R.layout.dialog_update, null, false);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_update_detail);
		PercentRelativeLayout parent_btn = (PercentRelativeLayout) v.findViewById(R.id.parent_btn);
		Button btn_update_now = (Button) v.findViewById(R.id.btn_update_now);
		Button btn_update_later = (Button) v.findViewById(R.id.btn_update_later);
		Button btn_update_forced = (Button) v.findViewById(R.id.btn_update_force);

		UpdateListener listener = new UpdateListener(updateHandler, dialog);

		btn_update_now.setOnClickListener(listener);
		btn_update_later.setOnClickListener(listener);
		btn_update_forced.setOnClickListener(listener);

		// Text is chosen by the two flags. With type 0 and not forced, the first text is used.
		// With type 0 and forced, the major-update text is used. Forced with any other type uses a
		// string resource. Not forced with another type keeps the layout's text.
		if (type == 0) {
			tv_detail.setText("发现新版本，建议立即更新");
		}

		if (isForced) {

			if (type == 0) {
				tv_detail.setText("发现重大更新，建议立即更新");
			} else {
				tv_detail.setText(act.getResources().getString(
						R.string.str_tips_update_res_detail_force));
			}

			// A forced update hides the container of the normal buttons and shows only the forced
			// button. That button sends the same 100 as update now, so there is no way to decline.
			parent_btn.setVisibility(View.GONE);
			btn_update_forced.setVisibility(View.VISIBLE);
		}

		dialog.setContentView(v);
	}

	/** 创建升级弹框 */
	public static void showAppUpdateDialog(Activity act, Handler updateHandler,
			JSONObject jsonObject) {
		final AlertDialog dialog = new AlertDialog.Builder(act, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Gson gson = new Gson();
		// The JSON object is turned back into a string and parsed by Gson into
		// AppUpdateInfoRenJiao, so jsonObject must be non-null. A null result is handled below.
		AppUpdateInfoRenJiao info = gson.fromJson(jsonObject.toString(),
				new TypeToken<AppUpdateInfoRenJiao>() {
				}.getType());

		View v = LayoutInflater.from(act).inflate(R.layout.dialog_app_update,
				null, false);
		TextView tv_detail = (TextView) v.findViewById(R.id.tv_update_detail);
		Button btn_update_now = (Button) v.findViewById(R.id.btn_update_now);
		TextView tv_update_later = (TextView) v
				.findViewById(R.id.tv_uodate_later);
		if (null != info) {
			String detail = "最新版本：" + info.getVersionNumber() + "\n更新内容：\n"
					+ info.getVersionDescription();
			tv_detail.setText(detail);
			if (info.isMandatoryUpdate()) {// 强制更新
				// For a mandatory update the "later" text is hidden, leaving update now (message
				// 100) as the only way out.
				tv_update_later.setVisibility(View.GONE);
			} else {
				tv_update_later.setVisibility(View.VISIBLE);
			}
			btn_update_now.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateHandler
							.sendEmptyMessage(100);
					dismissDialog(dialog);
				}
			});
			tv_update_later.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					updateHandler
							.sendEmptyMessage(-100);
					dismissDialog(dialog);
				}
			});
		} else { // 解析异常
			// When parsing yields null, the handler gets -100, the same code as "later", and the
			// dialog is closed at once without the user choosing.
			updateHandler.sendEmptyMessage(-100);
			dismissDialog(dialog);
		}

		dialog.setContentView(v);
	}

	/**
	 * One listener serves all three update buttons and tells them apart by view ID. Its handler
	 * and dialog are fixed when it is created.
	 */
	private static class UpdateListener implements OnClickListener {
		private Handler myHandler;
		private AlertDialog dialog;

		public UpdateListener(Handler myHandler, AlertDialog dialog) {
			this.myHandler = myHandler;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			// Later sends -100, while update now and forced update both send 100. Any other view
			// ID is ignored.
			switch (v.getId()) {
			case R.id.btn_update_later:
				myHandler.sendEmptyMessage(-100);
				dismissDialog(dialog);
				break;
			case R.id.btn_update_now:
			case R.id.btn_update_force:
				myHandler.sendEmptyMessage(100);
				dismissDialog(dialog);
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 听说一口气指定次数
	 *
	 * @param context
	 *            上下文对象
	 * @param handler
	 *            回调句柄
	 * @param totleCounts
	 *            总次数
	 * @param listenCounts
	 *            听说单词的次数
	 */
	public static void createTargetSpeakDialog(Fragment context,
			Handler handler, int totleCounts, int listenCounts) {
		// No dialog is built here and the counts and fragment are not read. The only effect is
		// posting finishDialog to the handler through Message.obtain.
		Message.obtain(handler, DialogUtilRenJiao.finishDialog).sendToTarget();
	}

	private static void dismissDialog(AlertDialog dialog) {
		try {
			// The null and isShowing check makes repeated calls harmless, for example when a
			// button is tapped twice. Any exception is printed and swallowed so that a click
			// handler never throws while closing.
			if (dialog != null && dialog.isShowing()) {
				// cancel() runs first, which notifies any cancel listener and closes the dialog.
				// The dismiss() after it is then only a second close request on an already closed
				// dialog.
				dialog.cancel();
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 版权信息框
	 * @param fragment
	 */
	public static void createCopyDialog(final Fragment fragment) {
		final AlertDialog dialog = new AlertDialog.Builder(fragment.getActivity(), R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.activity_main_copyrightdialogfagment, null, false);
		// The title view is looked up with an ID from the xl.kings.gif R class rather than the
		// app's own R.
		TextView title_tv = (TextView) v.findViewById(xl.kings.gif.R.id.title);
		String title = "";
		String classname = UtilsRenJiao.sharePreGet(fragment.getActivity(), "CurrentCourseName");

		// The title depends on which of four fixed IDs ConfigureRenJiao.AppID equals, each adding
		// the course name from "CurrentCourseName". If none match, the title stays empty. If the
		// stored name is null, concatenation shows the text null.
		if (ConfigureRenJiao.AppID.equals("APP_ID_EDITION_A_PLACEHOLDER")) {
			title = "义务教育教科书 英语(PEP)\n" + "(三年级起点)" + classname;
		}else if(ConfigureRenJiao.AppID.equals("APP_ID_EDITION_B_PLACEHOLDER")){
			title = "义务教育教科书 英语\n" + classname;
		}else if(ConfigureRenJiao.AppID.equals("APP_ID_EDITION_C_PLACEHOLDER")){
			title = "义务教育教科书 英语(精通)\n" + classname;
		}else if(ConfigureRenJiao.AppID.equals("APP_ID_EDITION_D_PLACEHOLDER")){
			title = "义务教育教科书 英语(一年级起点)\n" + classname;
		}
		title_tv.setText(title);
		TextView version = (TextView) v.findViewById(R.id.version);
		String versionname = UtilsRenJiao.sharePreGet(fragment.getActivity(), "ElectronicVersion");
		// The ISBN line is made visible only when "ElectronicVersion" is non-empty. Otherwise the
		// view keeps its layout visibility.
		if (versionname != null && !"".equals(versionname)) {
			version.setVisibility(View.VISIBLE);
			version.setText("ISBN "+versionname);
		}
		ImageView imageView = (ImageView) v.findViewById(R.id.close);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon calls dialog.dismiss() directly instead of dismissDialog, so no
				// cancel is sent and exceptions are not caught.
				dialog.dismiss();
			}
		});
		dialog.setContentView(v);
	}

	/**
	 * 优惠券已领取提示框
	 * @param context
	 */
	public static void createYHUsedDialog(final Activity context ,
			final OnClickListener onClick) {
		final AlertDialog dialog = new AlertDialog.Builder(context, R.style.CustomDialog).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

		View v = LayoutInflater.from(context).inflate(R.layout.dialog_load_failed, null, false);
		TextView tv = (TextView) v.findViewById(R.id.tv_dialog_tips);
		final Button btn_confirm = (Button) v.findViewById(R.id.btn_dialog_confirm);

		btn_confirm.setText("确定");
		tv.setText("领取失败，优惠券已领取");

		btn_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the optional callback runs, and the callback
				// receives the confirm button as its view. A null callback just closes the dialog.
				dismissDialog(dialog);
				if(onClick!=null) onClick.onClick(v);
			}
		});

		dialog.setContentView(v);
	}

}
