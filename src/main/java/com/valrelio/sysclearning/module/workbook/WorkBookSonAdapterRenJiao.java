/*
 * Adapter for one page's list of tertiary items, where each row shows a title and a sound icon
 * that animates while the item's isplay flag is true. Clicking a row posts a sticky
 * SonItemEventMsgRenJiao holding the page and row position. A sticky SonItemFromAcEventMsgRenJiao
 * coming back clears isplay across the parent adapter's pages, then sets or clears it on the
 * chosen item and redraws through the parent adapter. The isplay flags on the shared bean objects
 * are the only state carried between these paths.
 */
package com.valrelio.sysclearning.module.workbook;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EPageRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.ETertiaryRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemEventMsgRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.SonItemFromAcEventMsgRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkBookSonAdapterRenJiao extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	private List<ETertiaryRenJiao> eTertiaries;

	private List<EPageRenJiao> ePages;
	WorkBookParentAdapterRenJiao workBookParentAdapter;
	/** 页 */
	private int page;
	/** 当前章节 */
	private int currLocation;

	public WorkBookSonAdapterRenJiao(Context c, WorkBookParentAdapterRenJiao form, List<ETertiaryRenJiao> data, List<EPageRenJiao> ePages) {
		context = c;
		eTertiaries = data;
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		workBookParentAdapter = form;
		this.ePages = ePages;
		// Registers for sticky events, so the last posted SonItemFromAcEventMsgRenJiao is
		// delivered at once; the fields it reads are set above. The parent adapter unregisters it
		// in release, when the list is gone.
		EventBus.getDefault().register(this);
	}

	/**
	 * Runs on the main thread. curpage and curTer must be valid indexes into ePages and its
	 * tertiaries, or get throws. curTag 2 marks the item as not playing, and any other tag marks
	 * it as playing. The event also overwrites page, which later row clicks report.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(SonItemFromAcEventMsgRenJiao event) {
		page = event.curpage;
		currLocation = event.curTer;
		// Clearing every flag first means the flag set next is not joined by a stale one in the
		// parent's pages.
		getAndResetUIPalyItem();
		ETertiaryRenJiao eSon = ePages.get(page).getTertiaries().get(currLocation);
		if (event.curTag == 2) {
			eSon.isplay = false;
		} else {
			eSon.isplay = true;
		}
		// The parent adapter is notified, not this one, so rows are redrawn through the parent.
		workBookParentAdapter.notifyDataSetChanged();

	}

	/**
	 * Only swaps the list; the caller must trigger a redraw for getCount and getView to use it.
	 */
	public void setData(List<ETertiaryRenJiao> data) {
		this.eTertiaries = data;

	}

	/**
	 * cpage 传递当前运行的页数 用来进行item点击事件的时候哪一个发送点击事件。
	 * 
	 * @param cpage
	 */

	public void setDetailLocation(int cpage) {
		this.page = cpage;
	}

	@Override
	public int getCount() {
		return eTertiaries.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int positon, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both branches below reset its colour and image, so no
		// state from an earlier item survives.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_fuction_workbook_act_adapter_item_son, parent, false);
		}
		final ETertiaryRenJiao eSecondary = eTertiaries.get(positon);
		TextView sontitle = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_son_content);
		ImageView soundImg = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.sound);
		HelperUtil.initSetText(sontitle, eSecondary.getTitle());

		RelativeLayout clickItem = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.layout_son);

		if (eSecondary.isplay) {
			soundImg.setBackgroundResource(0);
			sontitle.setTextColor(context.getResources().getColor(R.color.bg_color_blue));
			soundImg.setImageResource(R.anim.activity_fuction_workbook_anim);
			// The cast holds only while that anim resource is an animation list.
			AnimationDrawable ad = (AnimationDrawable) soundImg.getDrawable();
			// The animation loops until the row is rebound with isplay false.
			ad.setOneShot(false);
			ad.start();
		} else {
			soundImg.setBackgroundResource(0);
			sontitle.setTextColor(Color.parseColor("#6B6D6E"));
			soundImg.setImageResource(R.drawable.activity_fuction_workbook_sound_default);
		}
		// The listener is replaced on every bind, so a recycled row posts its current position.
		clickItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// page is read when the click happens, so it reflects the last setDetailLocation
				// or event, not the value at bind time.
				SonItemEventMsgRenJiao event = new SonItemEventMsgRenJiao(page, positon);
				EventBus.getDefault().postSticky(event);
			}
		});

		return convertView;
	}

	/**
	 * Walks every item of every page in the parent adapter and clears isplay.
	 */
	protected void getAndResetUIPalyItem() {
		List<EPageRenJiao> datas = workBookParentAdapter.getEPages();
		for (int i = 0; i < datas.size(); i++) {
			EPageRenJiao ePage = datas.get(i);
			List<ETertiaryRenJiao> eTertiaries = ePage.getTertiaries();
			for (int j = 0; j < eTertiaries.size(); j++) {
				ETertiaryRenJiao eTertiary = eTertiaries.get(j);
				if (eTertiary.isplay) {
					eTertiary.isplay = false;
				}
			}

		}
	}
}
