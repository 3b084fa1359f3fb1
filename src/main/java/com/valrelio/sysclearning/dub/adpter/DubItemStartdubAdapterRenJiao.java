/*
 * Supplies the cards of a dubbing session, one per TlackBean line, sized from the screen width for
 * a Gallery. getView draws each card from the bean's flags. A scored line shows a full progress
 * bar, a score image picked from five thresholds and its words colored by per-word scores. An
 * unscored line shows an empty, full or live progress bar, depending on whether it is finished or
 * playing. Callers set data with setDate, toggle the first-card tip with setDisplayTips and
 * receive play-button taps, with the card position, through an OnPlayRecorderListener.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.WordResultRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao.TlackBean;
import com.ixvolio.syslearning.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 玩配音开始配音的Item
 * 
 */
public class DubItemStartdubAdapterRenJiao extends KingSoftAdpRenJiao {

	private static final String TAG = "DubItemStartdubAdapter";
	/**
	 * Starts as an empty list rather than null, so getCount returns 0 before any data is set.
	 */
	private ArrayList<VoiceItemBeanRenJiao.TlackBean> list = new ArrayList<VoiceItemBeanRenJiao.TlackBean>();
	/**
	 * When true, the tip text is shown on the first card only.
	 */
	private boolean displayTips = true;
	private Context context;
	private LayoutInflater layoutInflater;
	private OnPlayRecorderListener onPlayRecorderListener;
	/**
	 * Screen width in pixels, read once in the constructor; getView sizes each newly inflated card
	 * from it.
	 */
	int width;
	Typeface typeface;

	/**
	 * 点击录音后播放录音接口回调
	 * 
	 */
	public interface OnPlayRecorderListener {

		/**
		 * position is the index of the tapped card in the adapter's list.
		 */
		public void onPlayRecorder(int position);
	}

	public DubItemStartdubAdapterRenJiao(Context context) {
		this.context = context;

		width = context.getResources().getDisplayMetrics().widthPixels;
		layoutInflater = LayoutInflater.from(context);
		// The font is loaded from assets once here and applied to the dialogue text on every bind.
		typeface = Typeface.createFromAsset(context.getAssets(),  
				"SourceSansPro-Bold.ttf");
	}

	/**
	 * 设置适配器数据
	 * 
	 * @param fList
	 */
	public void setDate(ArrayList<TlackBean> fList) {
		// Null or empty input is ignored and the current list is kept.
		if (fList != null && fList.size() > 0) {
			list = fList;
			notifyDataSetChanged();
		}

	}

	/**
	 * 是否显示顶部的提示TextView
	 * 
	 * @param displayTips
	 */
	public void setDisplayTips(boolean displayTips) {
		this.displayTips = displayTips;
		// The redraw makes getView apply the new tip visibility to the cards on screen.
		notifyDataSetChanged();
	}

	/**
	 * 获得适配器数据
	 * 
	 * @return
	 */
	public ArrayList<TlackBean> getDate() {
		// Returns the adapter's own list object, so a caller's changes to it show up on the next
		// redraw.
		return list != null ? list : null;
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	public void myFinish() {

	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.dub_record_item, null);
			viewHolder.tvDubStartdubNumber = (TextView) convertView
					.findViewById(R.id.tv_dub_startdub_number);
			viewHolder.tvDubStartdubContent = (TextView) convertView
					.findViewById(R.id.tv_dub_startdub_content);
			viewHolder.pbDubStartdub = (ProgressBar) convertView
					.findViewById(R.id.pb_dub_startdub);
			viewHolder.tvDubStartdubTips = (TextView) convertView
					.findViewById(R.id.tv_dub_startdub_tips);
			viewHolder.tvDubStartdubTime = (TextView) convertView
					.findViewById(R.id.tv_dub_startdub_time);
			viewHolder.llDubStartdub = (PercentRelativeLayout) convertView
					.findViewById(R.id.ll_dub_startdub);
			viewHolder.layout2 = (PercentRelativeLayout) convertView
					.findViewById(R.id.layout2);
			viewHolder.img_paly = (ImageView) convertView
					.findViewById(R.id.img_paly);
			viewHolder.result_img = (ImageView) convertView
					.findViewById(R.id.result_img);
			viewHolder.layout1 = (PercentRelativeLayout) convertView
					.findViewById(R.id.layout1);

			// 用于动态设置Item条目的宽度和内边距
			int itemWidth;
			int padding;

			// Both branches use 92% of the screen width; only the side padding differs. E.g. 1440
			// px gives itemWidth 1324 and padding 52, while 1080 px gives itemWidth 993 and
			// padding 59; the top padding is itemWidth/40, here 33 and 24.
			if (width > 1080) {
				itemWidth = width * 92 / 100;
				padding = 4 * itemWidth / 100;
			} else {
				itemWidth = width * 92 / 100;
				padding = 6 * itemWidth / 100;
			}

			// Gallery.LayoutParams are used because the card is laid out inside a Gallery.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(itemWidth,
					ViewGroup.LayoutParams.MATCH_PARENT);
			viewHolder.llDubStartdub.setLayoutParams(lp);
			viewHolder.llDubStartdub.setPadding(padding,
					1 * itemWidth / 40, padding, 0);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		TlackBean bean = list.get(position);
		if (bean == null) {
			return null;
		}
		// The click listener is bound on every call, so a recycled view reports its current position.
		viewHolder.img_paly.setOnClickListener(new MyOnclickListener(bean,
				viewHolder, position));

		if (displayTips && position == 0) {
			viewHolder.tvDubStartdubTips.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the tip's space, so every card keeps the same layout height.
			viewHolder.tvDubStartdubTips.setVisibility(View.INVISIBLE);
		}
		// Integer addition runs before string concatenation, so position 0 of 5 lines reads "1/5".
		viewHolder.tvDubStartdubNumber.setText(position + 1 + "/"
				+ list.size());
		// Turns each literal backslash-n pair in the dialogue text into a real line break.
		String textword = bean.getDialogueText().replace("\\n", "\n");
		viewHolder.tvDubStartdubContent.setTypeface(typeface); // 设置字型;
		viewHolder.tvDubStartdubContent
				.setText(textword);
		// The duration in milliseconds is shown in seconds with two decimals, e.g. 2350 becomes
		// "2.35s".
		viewHolder.tvDubStartdubTime.setText(new DecimalFormat("0.00")
				.format(bean.getProgressmax() / 1000.0)
				+ "s");
		viewHolder.pbDubStartdub.setMax(bean.getProgressmax());
		if (bean.isCheck()) {
			viewHolder.pbDubStartdub.setProgress(viewHolder.pbDubStartdub
					.getMax());
			viewHolder.layout2.setVisibility(View.VISIBLE);
			viewHolder.layout1.setVisibility(View.GONE);
			int id;
			// Score image thresholds: 90 and above gives fish_5, 80 to 89 fish_4, 60 to 79 fish_3,
			// 40 to 59 fish_2, and below 40 fish_1; e.g. a score of 85 gives fish_4.
			if (bean.getScore() >= 90) {
				id = R.drawable.fuction_speak_action_fish_5;
			} else if (bean.getScore() >= 80) {
				id = R.drawable.fuction_speak_action_fish_4;
			} else if (bean.getScore() >= 60) {
				id = R.drawable.fuction_speak_action_fish_3;
			} else if (bean.getScore() >= 40) {
				id = R.drawable.fuction_speak_action_fish_2;
			} else {
				id = R.drawable.fuction_speak_action_fish_1;
			}
			viewHolder.result_img.setBackgroundResource(id);
			
			// The dialogue text is already set at this point, which setViewTextColor needs because
			// it reads the text back from the view.
			if (bean.getWords() != null) {
				setViewTextColor(viewHolder.tvDubStartdubContent,
						bean.getWords());
			}
		} else {
			// An unscored card shows a full bar once its dubbing is finished and not playing;
			// otherwise the bar is empty.
			if (bean.isDubFinishType() && !bean.isDubPlayingType()) {
				viewHolder.pbDubStartdub.setProgress(viewHolder.pbDubStartdub
						.getMax());
			} else {
				viewHolder.pbDubStartdub.setProgress(0);
			}
			
			viewHolder.layout2.setVisibility(View.GONE);
			viewHolder.layout1.setVisibility(View.VISIBLE);
			// Unscored cards get the plain black3 text color, since a recycled view may still
			// carry a scored card's color.
			viewHolder.tvDubStartdubContent.setTextColor(context.getResources()
					.getColor(R.color.black3));
		}
		// Runs after both branches, so a playing line always shows its live progress, overriding
		// the full or empty value set above.
		if (bean.isDubPlayingType()) {
			viewHolder.pbDubStartdub.setProgress(bean.getCurrentprogress());
		}
		if (bean.isCheck()) {

		} else {

		}

		return convertView;
	}

	public class ViewHolder {
		private TextView tvDubStartdubNumber;
		private TextView tvDubStartdubContent;
		private ProgressBar pbDubStartdub;
		private TextView tvDubStartdubTips;
		private TextView tvDubStartdubTime;
		private PercentRelativeLayout llDubStartdub;
		private ImageView img_paly;
		private ImageView result_img;
		private PercentRelativeLayout layout1;
		private PercentRelativeLayout layout2;
	}

	/**
	 * 录音播放的按钮监听
	 * 
	 * @param onPlayRecorderListener
	 */
	public void setOnPlayRecorderListener(
			OnPlayRecorderListener onPlayRecorderListener) {
		this.onPlayRecorderListener = onPlayRecorderListener;
	}

	/**
	 * 条目中播放录音的按钮的监听
	 * 
	 * 
	 */
	private class MyOnclickListener implements View.OnClickListener {
		private TlackBean subinfoBean;
		private ViewHolder holder;
		/**
		 * Position captured when the card was bound; it is the value handed to onPlayRecorder.
		 */
		private int position;

		public MyOnclickListener(TlackBean subinfoBean, ViewHolder holder,
				int position) {
			this.subinfoBean = subinfoBean;
			this.holder = holder;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Only the img_paly view is handled, and nothing happens while no listener is set.
			switch (v.getId()) {
			case R.id.img_paly:
				if (onPlayRecorderListener != null) {
					onPlayRecorderListener.onPlayRecorder(position);
				}
				break;
			}

		}
	}

	/**
	 * 动态改变评分后课文颜色
	 * 
	 * @param textView
	 * @param words
	 *            文字评分结果
	 */
	public static void setViewTextColor(TextView textView,
			List<WordResultRenJiao> words) {
		// text and sp come from the same trimmed string, so indexes found in text line up with
		// positions in sp.
		String text = textView.getText().toString().trim();
		 SpannableString sp = new SpannableString(textView.getText().toString().trim());
		for (int i = 0; i < words.size(); i++) {
			// Entries whose text is "sil" are skipped and get no color.
			if (!words.get(i).getText().equals("sil")) {
				int start = text.indexOf(words.get(i).getText());
				if (start != -1) {
					int end = start + words.get(i).getText().length();
					// The matched span is masked with as many '#' as it has characters, so lengths
					// and later indexes stay the same and a repeated word matches its next
					// occurrence. E.g. "a cat a cat" with words a, cat, a: a at 0 gives "# cat a
					// cat", cat at 2 gives "# ### a cat", and the second a is then found at 6.
					String replaceMent = createLengthString(end - start);
					// The span found by indexOf is replaced directly, so the word is matched literally.
					text = text.substring(0, start) + replaceMent
							+ text.substring(end);
					// All four colors are looked up for each matched word; the score then picks
					// one: 9 and up gets black, 8 up to 9 text_color_wonderful and 6 up to 8
					// text_color_great.
					int color1 = textView.getContext().getResources()
							.getColor(R.color.black);
					int color2 = textView.getContext().getResources()
							.getColor(R.color.text_color_wonderful);
					int color3 = textView.getContext().getResources()
							.getColor(R.color.text_color_great);
					int color4 = textView.getContext().getResources()
							.getColor(R.color.text_color_good);
					// The checks are exclusive, so each word gets exactly one span. A score below 6
					// gets color4 only.
					if (words.get(i).getScore() >= 9) {

						sp.setSpan(new ForegroundColorSpan(color1), start,
								end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else if (words.get(i).getScore() >= 8) {

						sp.setSpan(new ForegroundColorSpan(color2), start,
								end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					} else if (words.get(i).getScore() >= 6) {

						sp.setSpan(new ForegroundColorSpan(color3), start,
								end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);;
					} else {

						sp.setSpan(new ForegroundColorSpan(color4), start,
								end,
								Spannable.SPAN_EXCLUSIVE_INCLUSIVE);;
					}
				}

			}

		}
		// Replaces the view's text with the trimmed, spanned copy; words not found in the text are
		// left uncolored.
		textView.setText(sp);
	}

	/**
	 * 返回指定长度的String
	 * 
	 * @param length
	 * @return
	 */
	public static String createLengthString(int length) {
		// Builds the mask by repeated concatenation; a length of 0 or less returns a string with
		// no characters.
		String str = "";
		for (int i = 0; i < length; i++) {
			str = str + "#";
		}
		return str;
	}
}
