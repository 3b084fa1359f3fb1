/*
 * List adapter for the public chat view that merges saved history with live public and private
 * messages in send-time order. The constructor loads the cached messages from preferences, clears
 * both chat managers and shows the cache. init rebuilds the list from the cache plus the managers'
 * current messages, writes the newest 50 back to preferences, refreshes the view and then scrolls
 * to the end. ViewHolder renders each row as an HTML-style rich text line.
 */
package com.gensee.fastsdk.ui.chat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.gensee.entity.chat.AbsChatMessage;
import com.gensee.fastsdk.R;
import com.gensee.fastsdk.core.RTLive;
import com.gensee.fastsdk.util.PreferUtil;
import com.gensee.fastsdk.util.ResManager;
import com.gensee.view.MyTextViewEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 公聊适配器
 * 
 */
public class OnChatAdapter extends AbstractAdapter<AbsChatMessage> {

	private Context mContext;
	private List<AbsChatMessage> mList = new ArrayList<AbsChatMessage>();
	ListView gs_chat_lv;
	Handler mOnChatHandler;
	/**
	 * History restored from preferences; it is added ahead of the live messages on each init.
	 */
	private List<PublicChatMessage> cache = new ArrayList<PublicChatMessage>();

	public OnChatAdapter(Context ctx, Handler mOnChatHandler,
			ListView gs_chat_lv) {
		super(ctx);
		mList = new ArrayList<AbsChatMessage>();
		mContext = ctx;
		this.mOnChatHandler = mOnChatHandler;
		this.gs_chat_lv = gs_chat_lv;
		// The preference key joins a fixed prefix with the live number, so each live session keeps
		// its own history; a missing entry reads as "[]", an empty list.
		String old = PreferUtil.getIns().getString(
				"_abcdefg" + RTLive.getIns().getInitParam().getNumber(), "[]");
		cache = new Gson().fromJson(old,
				(new TypeToken<ArrayList<PublicChatMessage>>() {
				}).getType());
		// Clearing both managers means later manager contents are only messages received after
		// this adapter was built.
		PublicChatManager.getIns().clearAll();
		PrivateChatManager.getIns().clearAll();
		mList.addAll(cache);
		// Sorts ascending by time: for times 5 and 3 the comparator returns 1, so the message at 3
		// comes first.
		Collections.sort(mList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				long lmSendTime = ((AbsChatMessage) lhs).getTime();
				long rmSendTime = ((AbsChatMessage) rhs).getTime();
				return lmSendTime - rmSendTime > 0 ? 1 : (lmSendTime
						- rmSendTime == 0 ? 0 : -1);
			}
		});
	}

	/**
	 * Appends into the list it is given and returns that same list: first all public messages,
	 * then private messages for each id in mUserIds, then a time sort. Collections.sort is stable,
	 * so messages with equal times keep this append order.
	 */
	public static List<AbsChatMessage> getAllChatMessage(
			ArrayList<Long> mUserIds, List<AbsChatMessage> mList) {
		mList.addAll(PublicChatManager.getIns().getMsgList());
		for (int i = 0; i < mUserIds.size(); i++) {
			mList.addAll(PrivateChatManager.getIns().getMsgListByUserId(
					mUserIds.get(i)));
		}
		Collections.sort(mList, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				long lmSendTime = ((AbsChatMessage) lhs).getTime();
				long rmSendTime = ((AbsChatMessage) rhs).getTime();
				return lmSendTime - rmSendTime > 0 ? 1 : (lmSendTime
						- rmSendTime == 0 ? 0 : -1);
			}
		});

		return mList;
	}

	/**
	 * The newest messages that init writes back to preferences.
	 */
	ArrayList<Object> all50 = new ArrayList<Object>();

	/**
	 * Synchronized so that two rebuilds cannot interleave their clearing and filling of mList and
	 * all50.
	 */
	public synchronized void init(ArrayList<Long> mUserIds) {
		mList.clear();
		all50.clear();
		List<AbsChatMessage> all = new ArrayList<AbsChatMessage>();
		all.addAll(cache);
		all = OnChatAdapter.getAllChatMessage(mUserIds, all);
		// With 70 messages, subList(20, 70) keeps indices 20 to 69; with 50 or fewer, all of them
		// are kept.
		if (all.size() <= 50) {
			all50.addAll(all);
		} else {
			// Only the 50 newest messages are persisted, so the cache holds the end of the
			// sorted history.
			all50.addAll(all.subList(all.size() - 50, all.size()));
		}
		mList.addAll(all);
		// Saved as a PublicChatMessage list, the same type the constructor reads back.
		PreferUtil.getIns().putString(
				"_abcdefg" + RTLive.getIns().getInitParam().getNumber(),
				new Gson().toJson(all50,
						(new TypeToken<ArrayList<PublicChatMessage>>() {
						}.getType())));
		notifyDataSetChanged();
		// The 200 ms delay lets the ListView take in the data change before it jumps to the last
		// row.
		mOnChatHandler.postDelayed(new Runnable() {
			public void run() {
				gs_chat_lv.setSelection(getCount());

			}
		}, 200);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = createView();
		AbstractViewHolder mAbstractViewHolder = createViewHolder(convertView);
		convertView.setTag(mAbstractViewHolder);
		mAbstractViewHolder.init(position);
		return convertView;
	}

	@Override
	protected View createView() {
		return LayoutInflater.from(context).inflate(R.layout.gs_public_chat_item, null);
	}

	@Override
	protected AbstractViewHolder createViewHolder(View view) {
		ViewHolder mViewHolder = new ViewHolder(view);
		return mViewHolder;
	}

	protected class ViewHolder extends AbstractViewHolder {
		MyTextViewEx tv_msg_content;
		FrameLayout gs_tv_msg_content_ly;

		public ViewHolder(View view) {
			tv_msg_content = (MyTextViewEx) view.findViewById(ResManager
					.getId("gs_tv_msg_content"));
			gs_tv_msg_content_ly = (FrameLayout) view.findViewById(ResManager
					.getId("gs_tv_msg_content_ly"));
		}

		@Override
		public void init(int position) {
			mList.get(position).getTime();
			String msgRole = mList.get(position).getSendUserName();
			String msg = mList.get(position).getRich();
			String color = "#979595";
			gs_tv_msg_content_ly.setBackgroundResource(ResManager
					.getDrawableId("gs_shape_chat"));

			// The sender name is HTML-encoded and dropped when empty, while the message body is
			// wrapped as is, so its own rich markup still renders.
			msgRole = (TextUtils.isEmpty(msgRole) ? ""
					: "<font color=\"" + color + "\">" + TextUtils.htmlEncode(msgRole) + ": </font>");
			String rich = "<font color=\"#5B5656\">" + msg + "</font>";
			tv_msg_content.setRichText(msgRole + rich);
		}

	}
}
