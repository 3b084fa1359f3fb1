/*
 * Shows a seven-row list of listening-timer choices, with a checkbox marking the row at the
 * position held in select. Row 0 reads "不开启" (off) and row n reads n*10 minutes. Tapping a row
 * moves select there, redraws the list so only that checkbox is selected, and posts a
 * LISTEN_EVER_TIMER message to the handler given to the constructor.
 */
package com.valrelio.sysclearning.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.ixvolio.syslearning.R;

public class ListeneverTimerAdapterRenJiao extends BaseAdapter {

	/**
	 * Fixed row count: the off row plus 10 to 60 minutes.
	 */
	private final int items = 7;
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Checked row position; starts from the constructor value and changes on each tap.
	 */
	private int select = 0;

	public ListeneverTimerAdapterRenJiao(Context context, Handler handler,
			int select) {
		this.context = context;
		this.handler = handler;
		this.select = select;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_listenever_timer, null);
			holder.text = (TextView) convertView.findViewById(R.id.tv_ck_title);
			holder.check = (ImageView) convertView.findViewById(R.id.iv_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		//按序设置文字显示
		if(position == 0){
			holder.text.setText("不开启");
		}else {
			// Position 3, for example, reads "听30分钟".
			holder.text.setText("听" + position*10 + "分钟");
		}
		if (select == position) {
			holder.check.setSelected(true);
		} else {
			holder.check.setSelected(false);
		}
		// The listener is set again on each bind, so a recycled view reports the position it now
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				select = position;
				notifyDataSetChanged();
				Message msg = new Message();
				// arg1 carries the tapped position: 0 for off, n for n*10 minutes.
				msg.arg1 = select;
				msg.what = ConstantRenJiao.LISTEN_EVER_TIMER;
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	private class ViewHolder {
		TextView text;
		ImageView check;
	}
}
