/*
 * Binds a list of ActionBeanRenJiao items to rows of action_list_item_renjiao for the dubbing
 * list. Callers pass data through setDate, which swaps in the list and triggers a redraw.
 * getCount, getItem and getView then read that shared list. Each row shows a cover loaded through
 * the Universal Image Loader, plus a title and a content line. Its background, text colors and a
 * marker image follow the bean's state flag, and inflated views are reused through a KingSoftInfo
 * holder stored as the view tag.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.ActionBeanRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/*
 	玩配音列表适配器
 */
public class ActionListAdpRenJiao extends KingSoftAdpRenJiao {

	private LayoutInflater listContainer;
	private Context context;

	public ActionListAdpRenJiao(Context tcontext) {
		super();
		this.context = tcontext;
		listContainer = LayoutInflater.from(context);
		// 得到实例对象
		imageLoader = SysApplicationRenJiao.initImageLoader(context, 1);
		// One option set serves every row: the same default drawable appears while loading, when
		// the URI is empty and when loading fails, and loaded images are cached both in memory and
		// on disk.
		options = new DisplayImageOptions.Builder()
				// 设置正在被加载时显示的图片
				.showStubImage(R.drawable.kingsoft_defalt)
				// 默认图片 uri地址为空时显示
				.showImageForEmptyUri(R.drawable.kingsoft_defalt)
				.showImageOnFail(R.drawable.kingsoft_defalt).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Stays null until setDate receives a non-null list; while it is null getCount reports 0, so
	 * getView is not asked for any row.
	 */
	private ArrayList<ActionBeanRenJiao> beans;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public void setDate(ArrayList<ActionBeanRenJiao> tbean) {
		// A null argument is ignored and the previous list stays; an empty list is accepted and
		// empties the view.
		if (tbean != null) {
			beans = tbean;
			this.notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		return beans != null ? beans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return beans != null ? beans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KingSoftInfo info;
		if (convertView == null) {
			info = new KingSoftInfo();
			convertView = listContainer.inflate(
					R.layout.action_list_item_renjiao, null);
			info.view1 = convertView.findViewById(R.id.view1);
			info.img_photo = (RoundImageViewRenJiao) convertView.findViewById(R.id.img_bg2);
			info.img_connect = (ImageView) convertView
					.findViewById(R.id.img_connect);
			info.title_layout = (PercentRelativeLayout) convertView
					.findViewById(R.id.title_layout);
			info.tv_dub_play_intro = (TextView) convertView
					.findViewById(R.id.tv_title);
			info.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(info);
		} else
			info = (KingSoftInfo) convertView.getTag();
		ActionBeanRenJiao bean = beans.get(position);
		// view1 is shown only on the first row, e.g. visible at position 0 and gone at position 3;
		// both branches are needed because a recycled row keeps its last visibility.
		if (position != 0) {

			info.view1.setVisibility(View.GONE);
		} else {
			info.view1.setVisibility(View.VISIBLE);
		}
		// A null bean leaves the recycled row's previous image and texts in place.
		if (bean != null) {
			imageLoader.displayImage(bean.getImage(), info.img_photo, options);
			// Concatenating with "" turns any value into a String before it reaches setText.
			info.tv_dub_play_intro.setText("" + bean.getTitle());
			info.tv_content.setText("" + bean.getContent());
			// A true state shows the marker image, connect_action_bg and white texts. False hides
			// the marker with INVISIBLE, which keeps its space, and uses no_connect_action_bg with
			// blue_voice and black1 text.
			if (bean.isState()) {
				info.img_connect.setVisibility(View.VISIBLE);
				info.title_layout
						.setBackgroundResource(R.drawable.connect_action_bg);
				info.tv_dub_play_intro.setTextColor(context.getResources()
						.getColor(R.color.white));
				info.tv_content.setTextColor(context.getResources().getColor(
						R.color.white));
			} else {
				info.img_connect.setVisibility(View.INVISIBLE);
				info.title_layout
						.setBackgroundResource(R.drawable.no_connect_action_bg);
				info.tv_dub_play_intro.setTextColor(context.getResources()
						.getColor(R.color.blue_voice));
				info.tv_content.setTextColor(context.getResources().getColor(
						R.color.black1));
			}
		}
		return convertView;
	}

	/**
	 * View references cached per inflated row, so a recycled row skips findViewById.
	 */
	public final class KingSoftInfo {
		private RoundImageViewRenJiao img_photo;
		private ImageView img_connect;
		private TextView tv_dub_play_intro;
		private TextView tv_content;
		private PercentRelativeLayout title_layout;
		private View view1;
		
	}
}
