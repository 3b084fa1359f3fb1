/*
 * Shows the account-and-password login screen, checks both fields as the user types, and posts the
 * credentials to the login endpoint. initView binds the views, picks a header logo from the
 * configured app id, fills in a saved or passed-in user name, and wires the text watchers, the
 * password filter and click handling. Pressing login builds a JSON body in onClick, asks
 * MachineManagerRenJiao for the IP, and sends the request from whichever IP callback fires. The
 * reply arrives on the Handler built in createHandler, which saves the returned profile to shared
 * preferences and opens the main activity.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.application.MachineManagerRenJiao;
import com.valrelio.sysclearning.bean.UserInforRenJiao;
import com.valrelio.sysclearning.fragment.MainFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 用户登陆界面
 */
public class LoginActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener, InputFilter {
	private EditText et_username;
	private EditText et_psw;
	private Button btn_login;
	private TextView tv_getBack_psw;
	private TextView tv_register;
	private TextView tv_other_login;
	private SimpleDraweeView topImg;

	/**
	 * Both flags start false and are changed only by the two watchers. The login button is enabled
	 * only while both are true.
	 */
	private boolean isFormatRight_username = false;
	private boolean isFormatRight_psw = false;
	/**
	 * Shown when a login request starts and dismissed by the handler on any reply, whether it
	 * succeeded or failed.
	 */
	private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UtilsRenJiao.createNomedia(ConfigureRenJiao.folder_Root);
		// Whoever starts this screen can pass an error text under "errorMsg", which is shown once
		// as a toast.
		if(getIntent().getStringExtra("errorMsg")!= null){
			Toast.makeText(getApplicationContext(), getIntent().getStringExtra("errorMsg"), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		try {

			switch (v.getId()) {
			case R.id.tv_other_login://去验证码登录界面
				Intent intent_other = new Intent(getApplicationContext(), LoginPhoneActivityRenJiao.class);
				startActivity(intent_other);
				break;
			case R.id.tv_register://去注册界面
				Intent intent_register = new Intent(getApplicationContext(), RegisterActivityRenJiao.class);
				startActivity(intent_register);
	
				break;
			case R.id.btn_login://登录
				// isFastClick filters repeated taps, so a double tap does not send two login
				// requests.
				if (!UtilsRenJiao.isFastClick()) {
					dialogLoading.showDialog(mContext,"");
					StatisticsRenJiao.onEvent(this, "btn_login");

					// Declared final because the anonymous IP callback adds IPAddress to this same
					// object later, after getIp finishes.
					final JsonObject data = new JsonObject();
					data.addProperty("UserName", et_username.getText().toString());
					data.addProperty("PassWord", et_psw.getText().toString());
					data.addProperty("MachineCode", "1234455");
					data.addProperty("MachineModel", "Android");
					data.addProperty("IsEnableOss", 1);
					final MachineManagerRenJiao machineManager = new MachineManagerRenJiao(mContext);
					data.addProperty("EquipmentID", machineManager.getDeviceId());
					data.addProperty("DeviceType", machineManager.getModel());
					
					// 获取IP后再提交登录请求，获取失败时IP留空
					machineManager.setGetIpCallback(new MachineManagerRenJiao.GetIpCallback() {
						
						@Override
						public void onSuccess(String strIp) {
							data.addProperty("IPAddress", strIp);

							new HttpPostRequestRenJiao(mContext, "https://api.learning.example/api/Account/FZAppLogin", data, handler, false);
						}
						
						@Override
						public void onFailed() {
							data.addProperty("IPAddress", "");

							new HttpPostRequestRenJiao(mContext, "https://api.learning.example/api/Account/FZAppLogin", data, handler, false);
							
						}
					}).getIp();
					
				}
				break;
			case R.id.tv_getBack_psw://去找回密码界面
				Intent intent = new Intent(getApplicationContext(), GetbackPswActivityRenJiao.class);
				// The typed name is passed to the recovery screen only if it passes
				// checkFormatting mode 0. Otherwise that screen opens with no user name.
				if (UtilsRenJiao.checkFormatting(et_username.getText().toString(), 0)) {
					Bundle bundle = new Bundle();
					bundle.putString("username", et_username.getText().toString());
					intent.putExtras(bundle);
				}
				startActivity(intent);

				break;
			default:
				break;
			}
		} catch (Exception e) {
			// An exception in any branch is printed here, and nothing more happens for that click.
			e.printStackTrace();
		}

	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source.toString().contains(" ") || source.toString().contains("\n") || dend > 17) {
			return "";
		}
		return null;
	}

	@Override
	protected void onKeyCaccel() {
		
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_login;
	}

	@Override
	protected void createHandler() {
		// Handler(Callback) binds to the looper of the thread that calls createHandler. Returning
		// false also lets Handler's own handleMessage run.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// The dialog is dismissed first, so it closes on success, on failure and when
				// parsing throws.
				dialogLoading.dismissDialog();
				if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
					try {
						// ""+msg.obj turns a null obj into "null", which JSONObject rejects, so
						// that case goes to the catch below.
						JSONObject responseData = new JSONObject("" + msg.obj);
						UserInforRenJiao userInfor = new Gson().fromJson(responseData.toString(), UserInforRenJiao.class);
						Log.i("LoginActivity--handler", "" +responseData.toString());

						Intent intent = new Intent();
						if (userInfor != null) {
							// UserName saved here is what initView reads back to fill the name
							// field next time.
							UtilsRenJiao.sharePreSave(getApplicationContext(), "ClassNum", userInfor.getClassNum());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserName",et_username.getText().toString());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "PassWord",et_psw.getText().toString());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserID", userInfor.getUserID());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "TelePhone", userInfor.getTelePhone());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "NickName", userInfor.getNickName());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "TrueName", userInfor.getTrueName());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserImage", userInfor.getUserImage());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserNum", userInfor.getUserNum());


							intent.setClass(LoginActivityRenJiao.this, MainActivityRenJiao.class);

							Bundle bundle = new Bundle();
							// The main activity receives the simple class name of
							// MainFragmentRenJiao under the key "FragmentPage".
							bundle.putString("FragmentPage", MainFragmentRenJiao.class.getSimpleName());
							intent.putExtras(bundle);
							startActivity(intent);
					}
				
					} catch (Exception e) {
						e.printStackTrace();	
					}
				} else {
					// On failure, msg.obj is shown as the toast text; a null obj would show
					// "null".
					Toast.makeText(getApplicationContext(), ""+msg.obj, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
	}
	/**
	 * 将本地所有下载密钥记录归属到指定用户。
	 * @param userID
	 */
	private void doPayByAppSelf(String userID){
		// Loads every record from the dao, sets UserID on each one and saves it back one at a
		// time. An empty list changes nothing.
		DownloadKeyInfoDaoRenJiao downloadKeydao = new DownloadKeyInfoDaoRenJiao();
		List<DownloadKeyInfoRenJiao> downloadKeyInfoRenJiaos = downloadKeydao.getList();
		for(int i =0;i<downloadKeyInfoRenJiaos.size();i++){
			DownloadKeyInfoRenJiao downloadKeyInfoRenJiao = downloadKeyInfoRenJiaos.get(i);
			downloadKeyInfoRenJiao.UserID = userID;
			downloadKeydao.save(downloadKeyInfoRenJiao);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_psw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);
		tv_register = (TextView) findViewById(R.id.tv_register);
		topImg = (SimpleDraweeView) findViewById(R.id.iv_login_img);
		tv_other_login = (TextView) findViewById(R.id.tv_other_login);
		tv_other_login.setOnClickListener(this);
		if(ConfigureRenJiao.AppID.equals(getResources().getString(R.string.appid_gz))){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_lyg));
		} else if(ConfigureRenJiao.AppID.equals(getResources().getString(R.string.appid_bj))){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_pku));
		} else if(ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_1")){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_hncqy));
		} else if(ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_2")){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_qyy));
		} else if(ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_3")){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_gsrjj));
		} else if(ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_2")){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_qyy));
		} else if(ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_4")){
			topImg.setImageURI(Uri.parse("res://drawable/" + R.drawable.logo_login_js));
		}

		// The watchers are added before any setText below, so prefilled text also updates both
		// flags and the button.
		et_username.addTextChangedListener(watcher_username);
		et_psw.addTextChangedListener(watcher_psw);
		// setFilters replaces any filters the field already had, so only this class's filter
		// applies to the password.
		et_psw.setFilters(new InputFilter[] { this });
		// A warning appears only when focus leaves the field and the last watcher run marked the
		// name invalid.
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					if (et_username.getText() != null) {
						if (!isFormatRight_username) {
							Toast.makeText(getApplicationContext(), R.string.wrong_username, Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), R.string.null_username, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
		});

		String userName = UtilsRenJiao.sharePreGet(mContext,"UserName");
		if(userName != null) {
			et_username.setText(userName);
			et_username.requestFocus();
		}

		btn_login.setOnClickListener(this);
		tv_getBack_psw.setOnClickListener(this);
		tv_register.setOnClickListener(this);

		// A "username" extra takes precedence. Otherwise the lowercase keys "username" and "psw"
		// are read, which are different from the "UserName" and "PassWord" keys saved after login.
		if(getIntent().getStringExtra("username") == null){
			String username = UtilsRenJiao.sharePreGet(getApplicationContext(), "username");
			String psw = UtilsRenJiao.sharePreGet(getApplicationContext(), "psw");
			if (username != null) {
				et_username.setText(username);
			}
			if (psw != null) {
				et_psw.setText(psw);
			}
		}else{
			et_username.setText(getIntent().getStringExtra("username"));
		}
	
	}

	/**
	 * Initialised when the activity object is built, before initView. It uses btn_login, so it
	 * must not fire before initView assigns that field.
	 */
	TextWatcher watcher_username = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A name counts as valid if it passes any of checkFormatting modes 0, 5 or 6.
			isFormatRight_username = UtilsRenJiao.checkFormatting(s.toString(), 0) || UtilsRenJiao.checkFormatting(s.toString(), 5) || UtilsRenJiao.checkFormatting(s.toString(), 6);
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};
	TextWatcher watcher_psw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A password counts as valid only if it passes checkFormatting mode 4.
			isFormatRight_psw = UtilsRenJiao.checkFormatting(s.toString(), 4);
			btn_login.setEnabled(isFormatRight_psw && isFormatRight_username);
		}
	};

}
