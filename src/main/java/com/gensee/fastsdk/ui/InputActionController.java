/*
 * Drives the chat input bar of the watch screen. A tap on the send view either shows a muted
 * notice or calls send(), which allows one message per 2000 ms, posts the editor text as public
 * chat through the fragment's SDK and clears the editor. When the SDK reports success, the
 * callback echoes the message into the local public list. Touches on the chat list hide the soft
 * keyboard on a tap that did not scroll.
 */
package com.gensee.fastsdk.ui;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gensee.entity.ChatMsg;
import com.gensee.fastsdk.util.GenseeUtils;
import com.gensee.fastsdk.util.ResManager;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;

import java.util.Calendar;
import java.util.UUID;

public class InputActionController implements View.OnClickListener,View.OnTouchListener {
	Activity activity;
	WatchFragmentInterface watchFragment;
	View view;
	
	RelativeLayout gs_chat_input;

	ChatEditText edtChat;
	TextView abc_send;
	ListView xListView;

	/**
	 * Time of the last accepted send; starting at 0 lets the first send always pass the throttle.
	 */
	private long chatPreTime = 0l;
	/**
	 * Set by edtChat(boolean) when chat is muted or unmuted; read on each send click.
	 */
	boolean enable = true;
	
	public InputActionController(Activity activity,WatchFragmentInterface watchFragment,View view) {
		this.activity = activity;
		this.watchFragment = watchFragment;
		this.view = view;

		gs_chat_input = (RelativeLayout) view
				.findViewById(ResManager.getId("gs_chat_input"));

		edtChat = (ChatEditText) view
				.findViewById(ResManager.getId("abc_input"));
		abc_send = (TextView) view.findViewById(ResManager.getId("abc_send"));
		abc_send.setOnClickListener(this);
		if (view != null) {
			xListView = (ListView) view.findViewById(ResManager
					.getId("gs_chat_lv"));
			xListView.setOnTouchListener(this);
		}

		edtChat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Marks the send view selected only while the editor holds text.
				abc_send.setSelected(!TextUtils.isEmpty(s));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Set on finger down and cleared once the finger moves 20 px vertically, so only taps hide the
	 * keyboard.
	 */
	private boolean needHiden;
	private int lastY;

	/**
	 * 轻触聊天列表（未滑动）时收起键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			lastY = y;
			needHiden = true;
		}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			if (needHiden) {
				hideKeyBoard();
			}
		}
			break;
		case MotionEvent.ACTION_MOVE: {
			// Example: down at y=500 and a move to 515 keep the flag; a move to 525 (25 px) clears
			// it, so the following up does not hide the keyboard.
			int value = y - lastY;
			if (Math.abs(value) >= 20 && needHiden) {
				needHiden = false;
			}
		}
			break;
		default:
			break;
		}

		// Returns false so the list still receives the event and can scroll.
		return false;
	}

	/**
	 * 点击聊天
	 */
	@Override
	public void onClick(View v) {
		if (v == abc_send) {
			if (enable) {
				send();
			} else {
				Toast.makeText(activity, "你已被禁言", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 发送消息
	 */
	private void send() {
		String sContent = "";
		sContent = edtChat.getRichText();
		if (!"".equals(sContent)) {
			long nCurrent = Calendar.getInstance().getTimeInMillis();
			// Example: after a send at t, a click at t+1500 shows the too-frequent notice and one
			// at t+2001 sends; the time is updated only when a message goes out.
			if (nCurrent - chatPreTime > 2000) {
				// Captured as finals before hide() clears the editor, so the result callback still
				// has the sent text.
				final String chatText = edtChat.getChatText();
				final String richText = edtChat.getRichText();
				final String msgId = UUID.randomUUID().toString();
				ChatMsg msg = new ChatMsg();
				msg.setId(msgId);
				msg.setContent(chatText);
				msg.setRichText(richText);
				watchFragment.getWatchInterface().getRtSdk()
				.chatWithPublic(msg, new OnTaskRet() {
					
					@Override
					public void onTaskRet(boolean isSend, int code, String info) {
						UserInfo userInfo = watchFragment.getWatchInterface().getRtSdk()
								.getSelfUserInfo();
						if (userInfo == null) {
							return;
						}
						// Own messages reach the local list only through this echo, and only when
						// the SDK reports success and self user info is known.
						if (!isSend) {
							return;
						}
						watchFragment.getMutiIChatCallBack().onChatWithPublic(
								userInfo.getId(), userInfo.getName(), userInfo.getRole(),
								chatText, richText, msgId);
					}
				});
				// The editor is cleared right after the request, without waiting for the result.
				hide();
				chatPreTime = nCurrent;
			} else {
				Toast.makeText(activity, "发送消息过于频繁", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 清空输入框
	 */
	protected void hide() {
		edtChat.setText("");
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyBoard() {
		GenseeUtils.hideSoftInputmethod(activity);
	}

	protected void send(String chatText, String richText) {

	}

	/**
	 * 禁言
	 * @param enable
	 */
	public void edtChat(boolean enable) {
		this.enable = enable;
	}

}
