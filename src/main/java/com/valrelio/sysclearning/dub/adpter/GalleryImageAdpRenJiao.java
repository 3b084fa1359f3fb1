/*
 * Supplies cover cards for the dubbing gallery header from a list of VoiceItemBeanRenJiao. setDate
 * stores the list together with the current PayCodeUtils.pchKey. getView builds each cover path
 * from the application's head source, the bean's video number and its cover name, then passes it
 * through AppCipherRenJiao.getDecryptedPath with that key. The returned path is shown as a file
 * URI in a SimpleDraweeView, and rows reuse views through a ListItemView holder.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * 轮播头部图片
 * 
 */
public class GalleryImageAdpRenJiao extends KingSoftAdpRenJiao {
   private Context context;
	/** 头部图片数据 */
	private ArrayList<VoiceItemBeanRenJiao> liBeans;
	/**
	 * Copied from PayCodeUtils.pchKey on every setDate call, even when the list argument is null.
	 */
	private String pchKey;


	public GalleryImageAdpRenJiao(Context mcontext) {
		super();
		context = mcontext;
	}

	public void setDate(ArrayList<VoiceItemBeanRenJiao> beans) {
		pchKey = PayCodeUtils.pchKey;
		if (beans != null) {
			this.liBeans = beans;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// Reports 0 until setDate receives a non-null list.
		return liBeans != null ? liBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return liBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView tItemView;

		if (convertView == null) {
			tItemView = new ListItemView();
			convertView = View.inflate(context, R.layout.gallery_item_renjiao,
					null);
			tItemView.title = (TextView) convertView
					.findViewById(R.id.tv_title);
			tItemView.img3 = (SimpleDraweeView) convertView
					.findViewById(R.id.item_img3_img);
			tItemView.bg_img = (ImageView) convertView
					.findViewById(R.id.bg_img);
			tItemView.prantlayout = (PercentRelativeLayout) convertView
					.findViewById(R.id.prantlayout);
			tItemView.img_layout3 = (PercentRelativeLayout) convertView
					.findViewById(R.id.img_layout3);
			convertView.setTag(tItemView);
		} else {
			tItemView = (ListItemView) convertView.getTag();
		}
		// Both images are reset before binding, so a recycled card does not keep the previous
		// item's cover when the current bean has none.
		tItemView.bg_img.setImageResource(R.drawable.grallery_bg_default_renjiao);
		tItemView.img3.setImageURI((Uri) null);
		VoiceItemBeanRenJiao bean = liBeans.get(position);
		if (bean != null) {
			// A cover is loaded only when both the video number and the cover name are present;
			// e.g. number v01 and cover c.jpg give the head source followed by "v01/c.jpg".
			if (bean.getVideoNumber() != null && bean.getVideoCover() != null) {

				final String imgUrl = SysApplicationRenJiao.getInstance().getHeadSource()
						+ bean.getVideoNumber() + "/" + bean.getVideoCover();
				String newImgUrl = AppCipherRenJiao.getDecryptedPath("Dub", imgUrl,
						pchKey);
				// The returned path is turned into a local file URI, so the image is read from the
				// device.
				Uri imageUri = Uri.parse("file://" + newImgUrl);
				
				// The image is set only when the built URL is non-empty; otherwise the view
				// shows no cover image.
				if (imgUrl != null && !imgUrl.equals("")) {
					tItemView.img3.setImageURI(imageUri);
				}
			}
		}

		return convertView;
	}

	/**
	 * Holds the views of one inflated card; getView changes only bg_img and img3.
	 */
	public final class ListItemView { // 自定义控件集合
		public ImageView bg_img;
		public SimpleDraweeView img3;
		public PercentRelativeLayout img_layout3;
		public PercentRelativeLayout prantlayout;
		public TextView title;

	}



	/**
	 * Keeps the row holder and position it is built with; its onClick has no cases, so a click
	 * does nothing.
	 */
	class Myclick implements View.OnClickListener {
		int slect;
		ListItemView listItemView;

		public Myclick(ListItemView listItem, int po) {
			listItemView = listItem;
			slect = po;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			}
		}
	}


}
