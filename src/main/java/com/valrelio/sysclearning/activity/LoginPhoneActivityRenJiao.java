/*
 * Signs a user in with a phone number and a one-time SMS code. Tapping the get-code button posts
 * the number to GETCODE and, on success, starts a 60-second on-screen countdown. Tapping login
 * posts the number, the code, and app and device details to CODELOGIN once the device IP lookup
 * answers. The text watchers and the agreement toggle all go through setBtnState, which enables
 * login only when the number and code both pass their format checks and the agreement is accepted.
 * The login reply arrives on the handler built in createHandler, which stores the user profile in
 * shared preferences and opens the main screen.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.application.MachineManagerRenJiao;
import com.valrelio.sysclearning.bean.UserInforRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.fragment.MainFragmentRenJiao;
import com.valrelio.sysclearning.module.speak.net.DialogLoadingRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.MyCountDownTimerRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import org.json.JSONObject;

public class LoginPhoneActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener,InputFilter{
	private String TAG = "LoginPhoneActivity";
	private EditText et_username,et_psw;	//头部编辑框
	private ImageView iv_agreement;
	private SimpleDraweeView topImg;
	private TextView tv_getBack_psw,tv_register;
	private Button tv_timer;
	private Button btn_login;
	/**
	 * These validation flags are written by setBtnState. While isCounting is true, setBtnState
	 * leaves the get-code button's enabled state untouched.
	 */
	private boolean isFormatRight_username=false,isFormatRight_verifyCode=false,isCounting;
	private MyCountDownTimerRenJiao timer;
	private TextView tv_use_agreement;
	/**
	 * This is the number the last code request was sent for. Login is refused unless the phone
	 * field still equals it, so a code is never submitted for a different number.
	 */
	private String beforeNum = "";
	/**
	 * createHandler assigns the login-reply handler to this field. The countdown runnable is also
	 * posted here, and posted Runnables run directly without reaching that callback.
	 */
	private Handler handler = new Handler();		//验证码获取时间间隔控制
	private Runnable countdownRunnable;
	/**
	 * 用户是否接受使用协议
	 */
	private boolean isAgree = true;
	/**
	 * Seconds left in the countdown. AgainSendCode shows this value, lowers it by one each tick
	 * and sets it back to 60 once it drops below zero.
	 */
	private int time = 60;	//倒计时    设置为60s
	private DialogLoadingRenJiao dialogLoading = new DialogLoadingRenJiao();			//加载对话框
	
	/**
	 * Every edit of the phone field re-runs the phone-format check through state 0.
	 */
	TextWatcher watcher_username = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void afterTextChanged(Editable s) {
			setBtnState(s, 0);
		}
	};
	/**
	 * Every edit of the code field re-runs the code-format check through state 3.
	 */
	TextWatcher watcher_psw = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}
		public void afterTextChanged(Editable s) {
			setBtnState(s, 3);
		}
	};

	/**
	 * 倒计时Handler控制
	 */
	Handler timerHandler = new Handler(new Handler.Callback() {
		// A message with what 0 clears isCounting and re-checks the phone field, so the get-code
		// button again follows the number's format.
		public boolean handleMessage(Message msg) {
			if (msg.what == 0) {
				isCounting = false;
				setBtnState(et_username.getText(), 0);
			}
			return false;
		}
	});

	/**
	 * 验证码获取Handler控制
	 */
	Handler verCodeHandler = new Handler(new Handler.Callback() {
		// This handles the reply to the code request. Success starts the countdown through
		// AgainSendCode; any other code shows msg.obj as the toast text.
		public boolean handleMessage(Message msg) {
			if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
				Toast.makeText(LoginPhoneActivityRenJiao.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				AgainSendCode();
			}else {
				Toast.makeText(LoginPhoneActivityRenJiao.this,msg.obj+"",Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});

	/**
	 * 验证码校验Handler控制
	 */
	Handler checkVerCodeHandler = new Handler(new Handler.Callback() {
		// Whatever the check result is, the login button is enabled again at the end.
		public boolean handleMessage(Message msg) {
			Bundle data = new Bundle();
			if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
				data.putString("username", et_username.getText().toString());
				data.putString("verifyCode", et_psw.getText().toString());
			} else {
				Toast.makeText(LoginPhoneActivityRenJiao.this,msg.obj+"",Toast.LENGTH_SHORT).show();
			}
			btn_login.setEnabled(true);
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 创建.nomedia文件
		 */
		UtilsRenJiao.createNomedia(ConfigureRenJiao.folder_Root);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops a running countdown so that no later tick touches the views after the activity is
		// destroyed.
		if (countdownRunnable != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_login:
				// The whole login step is skipped when isFastClick reports true, so a rapid second
				// tap sends nothing.
				if (!UtilsRenJiao.isFastClick()) {
					StatisticsRenJiao.onEvent(this, "btn_login");
					// Compares the field with beforeNum, so editing the number after requesting a
					// code blocks login until a new code is requested.
					if (et_username.getText().toString().equals(beforeNum)) {
						dialogLoading.showDialog(mContext, "");
						final JsonObject data = new JsonObject();
						final String url = HttpLocRenJiao.CODELOGIN;
						data.addProperty("Phone", et_username.getText().toString());
						data.addProperty("MessageCode", et_psw.getText().toString());
						data.addProperty("AppId", ConfigureRenJiao.AppID);
						data.addProperty("IsEnableOss", 1);
						// The request is sent only from the IP callback, so whichever of onSuccess
						// or onFailed runs decides IPAddress. On failure an empty string is sent
						// and the login still goes out.
						MachineManagerRenJiao machineManager = new MachineManagerRenJiao(mContext);
						data.addProperty("EquipmentID", machineManager.getDeviceId());
						data.addProperty("DeviceType", machineManager.getModel());
						machineManager.setGetIpCallback(new MachineManagerRenJiao.GetIpCallback() {
							@Override
							public void onSuccess(String ipAddress) {
								data.addProperty("IPAddress", ipAddress);
								// The reply goes to handler, the login-reply callback from
								// createHandler, which also dismisses the loading dialog shown
								// above.
								new HttpPostRequestRenJiao(mContext, url, data, handler,false);
							}
							@Override
							public void onFailed() {
								data.addProperty("IPAddress", "");
								new HttpPostRequestRenJiao(mContext, url, data, handler,false);
							}
						}).getIp();
					} else {
						Toast.makeText(this, "请输入刚才获取验证码的手机号码", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.tv_timer:
				StatisticsRenJiao.onEvent(this, "btn_login_get_code");
				// isFormatRight_username is kept current by the phone watcher. The number is
				// captured in beforeNum before the request so that the later login can be matched
				// against it.
				if (isFormatRight_username) {
					beforeNum = et_username.getText().toString();
					try {
						JsonObject data=new JsonObject();
						data.addProperty("TelePhone", beforeNum);
						String url = HttpLocRenJiao.GETCODE;
						// The reply to this request lands on verCodeHandler, not on the login
						// handler.
						new HttpPostRequestRenJiao(this, url, data, verCodeHandler, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(LoginPhoneActivityRenJiao.this, R.string.wrong_username, Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_agreement:
				if(isAgree){//原来接受协议，点击后拒绝
					isAgree = false;
					iv_agreement.setImageResource(R.drawable.btn_unselected_use_agreement);
				}else{//原来拒绝协议，点击后接受
					isAgree = true;
					iv_agreement.setImageResource(R.drawable.btn_selected_use_agreement);
				}
				// State 1 matches no case in setBtnState, so only the final login-button check
				// runs; unticking the agreement therefore disables login at once.
				setBtnState(et_username.getText(), 1);
				break;
			case R.id.tv_use_agreement:
				startActivity(new Intent(LoginPhoneActivityRenJiao.this, AgreementActivityRenJiao.class));
				break;
			case R.id.tv_register:
				Intent intent=new Intent(getApplicationContext(), LoginActivityRenJiao.class);
				// The typed number is forwarded to the password-login screen only if it passes the
				// phone format check (mode 0).
				if (UtilsRenJiao.checkFormatting(et_username.getText().toString(), 0)) {
					Bundle bundle=new Bundle();
					bundle.putString("username", et_username.getText().toString());
					intent.putExtras(bundle);
				}
				startActivity(intent);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {  
        // Returning an empty string drops the incoming text and returning null keeps it. Input
        // equal to a single space or a newline is dropped, and so is any edit whose replaced range
        // ends past index 17. For example, typing at the end of an 18-character text gives dend
        // 18, which is rejected.
        if(source.equals(" ") || source.toString().contentEquals("\n") ||dend>17)  
             return "";  
        return null;  
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.login_phone;
	}
	
	@Override
	protected void createHandler() {
		// The dialog is dismissed before the result is checked, so it closes on failure as well as
		// on success.
		handler =new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				dialogLoading.dismissDialog();
				// REQUEST_POST_SUCCESS is the success code checked by every handler in this screen;
				// any other code shows msg.obj as a toast.
				if (msg.what == ConstantRenJiao.REQUEST_POST_SUCCESS) {
					try {
						// msg.obj is turned into text, parsed as JSON and mapped onto
						// UserInforRenJiao by Gson. A parse failure is caught and printed, leaving
						// the user on this screen.
						JSONObject responseData=new JSONObject(msg.obj+"");
						UserInforRenJiao userInfor = new Gson().fromJson(responseData.toString(), UserInforRenJiao.class);//格式化成实例
						Log.i(TAG, responseData.toString());
						Intent intent = new Intent();
						if (userInfor != null) {
							Log.i("LoginActivity--handler", "userInfor: " + userInfor.toString());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "ClassNum", userInfor.getClassNum());
							// The typed number and code are saved next to the server profile
							// fields. initView reads UserName back on a later visit to prefill the
							// phone field.
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserName", et_username.getText().toString());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "PassWord", et_psw.getText().toString());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserID", userInfor.getUserID());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "TelePhone", userInfor.getTelePhone());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "NickName", userInfor.getNickName());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "TrueName", userInfor.getTrueName());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserImage", userInfor.getUserImage());
							UtilsRenJiao.sharePreSave(getApplicationContext(), "UserNum", userInfor.getUserNum());
							intent.setClass(LoginPhoneActivityRenJiao.this, MainActivityRenJiao.class);
							Bundle bundle = new Bundle();
							// FragmentPage tells MainActivityRenJiao to show the home fragment,
							// and finish removes the login screen from the back stack.
							bundle.putString("FragmentPage", MainFragmentRenJiao.class.getSimpleName());
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(),msg.obj + "",Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		});
		
		
	}
	
	@Override
	protected void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_psw = (EditText) findViewById(R.id.et_verifyCode);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_getBack_psw = (TextView) findViewById(R.id.tv_getBack_psw);
		tv_getBack_psw.setOnClickListener(this);
		iv_agreement = (ImageView) findViewById(R.id.iv_agreement);
		tv_use_agreement = (TextView) findViewById(R.id.tv_use_agreement);
		iv_agreement.setOnClickListener(this);
		tv_use_agreement.setOnClickListener(this);
		tv_use_agreement.setText(Html.fromHtml(getResources().getString(R.string.str_anthoer_login)));
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_timer = (Button) findViewById(R.id.tv_timer);
		tv_timer.setOnClickListener(this);
		topImg = (SimpleDraweeView) findViewById(R.id.iv_login_img);
		topImg.setImageURI(Uri.parse("res://drawable/2131231576"));
		et_username.addTextChangedListener(watcher_username);
		et_psw.addTextChangedListener(watcher_psw);
		// When the phone field loses focus, an empty field and a badly formatted number each get
		// their own toast.
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){ //失去焦点
					if(et_username.getText().length()>0){ //手机号正确性验证
						if(!isFormatRight_username){
							Toast.makeText(getApplicationContext(), R.string.wrong_username, Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(),R.string.null_username, Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		// Prefill order matters. The saved UserName is set first, then either the username intent
		// extra or the saved username and psw keys overwrite it, so the later source wins.
		String userName=UtilsRenJiao.sharePreGet(mContext, "UserName");
		if(userName!=null){
			et_username.setText(userName);
			et_username.requestFocus();
		}
		btn_login.setOnClickListener(this);
		tv_getBack_psw.setOnClickListener(this);
		if (getIntent().getStringExtra("username") == null) {
			String username = UtilsRenJiao.sharePreGet(getApplicationContext(),
					"username");
			String psw = UtilsRenJiao.sharePreGet(getApplicationContext(), "psw");
			if (username != null) {
				et_username.setText(username);
			}
			if (psw != null) {
				et_psw.setText(psw);
			}
		} else {
			et_username.setText(getIntent().getStringExtra("username"));
		}
	}
	
	@Override
	protected void onKeyCaccel() {
		// The cancel-key callback exits the application instead of only closing this screen.
		exitApplication();
	}

	/**
	 * 根据输入结果设置button状态
	 * @param s
	 * @param state
	 */
	private void setBtnState(Editable s, int state) {
		// State 0 rechecks the phone number and the get-code button, and state 3 rechecks the
		// code. Any other value, such as 1 from the agreement toggle, only reaches the final
		// check.
		switch (state) {
		case 0:
			timer = new MyCountDownTimerRenJiao(tv_timer, 60000, 1000, timerHandler);
			if (timer == null) {
				isCounting = false;
			}
			isFormatRight_username = UtilsRenJiao.checkFormatting(s.toString(), state);//传递过来state等于0然后在下面isCounting标志
			if (!isCounting) {
				if (isFormatRight_username == false) {
					tv_timer.setEnabled(false);
				} else {
					tv_timer.setEnabled(true);
				}
			}
			break;
		case 3:
			isFormatRight_verifyCode = UtilsRenJiao.checkFormatting(s.toString(),state);
			break;
		default:
			break;
		}
		// For example, a valid number, a valid code and an unticked agreement still leave login
		// disabled.
		if (isFormatRight_username && isFormatRight_verifyCode && isAgree) {//根据条件判断button是否可点击
			btn_login.setEnabled(true);
		} else {
			btn_login.setEnabled(false);
		}
	}

	/**
	 * 获取验证码后按钮倒计时，结束前不可再次点击
	 */
	private void AgainSendCode() {
		// Any earlier countdown is removed first, so two runnables never tick the same button in
		// parallel.
		if (countdownRunnable != null) {
			handler.removeCallbacks(countdownRunnable);
		}
		countdownRunnable = new Runnable() {
			public void run() {
				// Starting from 60, the button shows 60 S down to 0 S, one step per second, which
				// is 61 ticks. The next run sees -1, makes the button clickable again, restores
				// its label and resets time to 60 for the next request.
				if (time >=0) {
					tv_timer.setFocusable(false);
					tv_timer.setFocusableInTouchMode(false);
					tv_timer.setClickable(false);
					tv_timer.setText(time+" S");
					// The tick reschedules itself before lowering time, so only the else branch
					// ends the chain.
					handler.postDelayed(this, 1000); // 在延迟1s发送
                    time--;
				} else {
					tv_timer.setFocusable(true);
					tv_timer.setFocusableInTouchMode(true);
					tv_timer.setClickable(true);
					tv_timer.setText(R.string.str_getCode_imm);
					time = 60;
				}
			}
		};
		handler.post(countdownRunnable);
	}

}
