/*
 * Drives a drop-down grid of selectable items laid over a dimmed backdrop. The constructor wires
 * the grid, its adapter and the "all" button. Callers then attach a control view that toggles the
 * panel, an optional indicator that rotates with it, and a listener. Opening and closing slide the
 * content panel by its own height over 300 ms while isOpen tracks the state. A tap on an enabled
 * item clears earlier selections, marks the item, notifies the listener and closes the panel.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.module.SimpleAnimatorListenerRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradePopupItemRenJiao;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class MGradePopupWindowRenJiao implements AdapterView.OnItemClickListener, View.OnClickListener {
	MGradePopupWindowAdapterRenJiao aGridAdapter;
	TextView showText;
	PercentLinearLayout popupwindow;
	Context context;
	ArrayList<MGradePopupItemRenJiao> reportClassItems;
	GridView gridView;
	TextView alldata;
	PercentRelativeLayout showview;
	/**
	 * Three states: false closed, true open, and null while a control-view toggle animates, during
	 * which further control taps are ignored.
	 */
	Boolean isOpen = false;
	MGradePopupItemRenJiao currentSelect;
	View indicatorView;
	View controlView;
	MGradePopupListenerRenJiao popupListener;

	public MGradePopupWindowRenJiao(Context context,
			ArrayList<MGradePopupItemRenJiao> reportClassItems,
			PercentLinearLayout popupwindow, int columsNum) {
		this.context = context;
		this.reportClassItems = reportClassItems;
		this.popupwindow = popupwindow;
		// Half-transparent black backdrop behind the sliding panel; tapping it closes the popup
		// while its listener is set.
		popupwindow.setBackgroundColor(Color.parseColor("#80000000"));
		gridView = (GridView) popupwindow.findViewById(R.id.gridview);
		alldata = (TextView) popupwindow.findViewById(R.id.alldata);
		showview = (PercentRelativeLayout) popupwindow
				.findViewById(R.id.showview);

		// columsNum fixes the column count, and items wrap onto as many rows as needed.
		gridView.setNumColumns(columsNum);
		aGridAdapter = new MGradePopupWindowAdapterRenJiao(context,
				reportClassItems);
		gridView.setAdapter(aGridAdapter);
		gridView.setOnItemClickListener(this);
		alldata.setOnClickListener(this);
	}

	public void setShowTextView(TextView showText) {
		this.showText = showText;
	}

	public void setControlView(View controlView) {
		this.controlView = controlView;
		this.controlView.setOnClickListener(this);
	}

	public void setIndicatorView(View indicatorView) {
		this.indicatorView = indicatorView;
	}

	public void setDismissAllData() {
		alldata.setVisibility(View.GONE);
	}

	/**
	 * The backdrop and panel get listeners here and lose them when closing finishes, so the
	 * backdrop reacts only while open; the panel's own listener matches no branch in onClick,
	 * which keeps taps on it from closing the popup.
	 */
	public void openClassItems() {
		popupwindow.setOnClickListener(this);
		showview.setOnClickListener(this);
		popupwindow.setVisibility(View.VISIBLE);
		// 下拉图标动画
		if (indicatorView != null) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorView,
					"rotation", 0f, 180f);
			anim.setDuration(300);
			anim.start();
		}
		// Y轴平移动画
		ObjectAnimator translationX = ObjectAnimator.ofFloat(showview,
				"translationY", -showview.getHeight(), 0);
		translationX.setDuration(300);
		translationX.setInterpolator(new LinearInterpolator());

		translationX.addListener(new SimpleAnimatorListenerRenJiao() {
			@Override
			public void onAnimationEnd(Animator arg0) {
				isOpen = true;
				popupwindow.setVisibility(View.VISIBLE);
			}
		});
		translationX.start();
	}

	/**
	 * Mirror of openClassItems; the backdrop turns INVISIBLE only in onAnimationEnd, so the panel
	 * stays in view while it slides up.
	 */
	public void closClassItems() {
		if (indicatorView != null) {
			ObjectAnimator anim = ObjectAnimator.ofFloat(indicatorView,
					"rotation", 180f, 0f);
			anim.setDuration(300);
			anim.start();
		}
		ObjectAnimator translationX = ObjectAnimator.ofFloat(showview,
				"translationY", 0, -showview.getHeight());
		translationX.setDuration(300);
		translationX.setInterpolator(new LinearInterpolator());

		translationX.addListener(new SimpleAnimatorListenerRenJiao() {
			@Override
			public void onAnimationEnd(Animator arg0) {
				isOpen = false;
				showview.setOnClickListener(null);
				popupwindow.setOnClickListener(null);
				popupwindow.setVisibility(View.INVISIBLE);
			}
		});
		translationX.start();
	}

	@Override
	public void onClick(View v) {
		// 点击背景
		if (v == popupwindow) {
			closClassItems();
		} else if (v == alldata) {
			// A fresh "全部" (all) item is built on each tap, so it never equals currentSelect and
			// every tap notifies the listener again; it is made clickable so doClickSelect accepts
			// it.
			MGradePopupItemRenJiao learnPopupItem = new MGradePopupItemRenJiao(false, "全部");
			learnPopupItem.canClick = true;
			doClickSelect(learnPopupItem);
		} else if (v == controlView && controlView != null && isOpen != null) {
			if (isOpen == false) {
				isOpen = null;
				openClassItems();
			} else if (isOpen == true) {
				isOpen = null;
				closClassItems();
			}
		}
	}

	/**
	 * Clears currentSelect since the old item belongs to the replaced list; the new items keep
	 * whatever selected flags they carry.
	 */
	public void reListAdapter(ArrayList<MGradePopupItemRenJiao> reportClassItems) {
		currentSelect = null;
		this.reportClassItems = reportClassItems;
		aGridAdapter.setReportClassItems(this.reportClassItems);
		aGridAdapter.notifyDataSetChanged();
	}

	public MGradePopupItemRenJiao getCurrentSelect() {
		return currentSelect;
	}

	/**
	 * Marks the item without clearing the others, which doClickSelect does first through
	 * cancleSelect. The "all" button is styled as selected only when the item's name is "全部".
	 */
	public void refreshSelect(MGradePopupItemRenJiao learnPopupItem) {
		learnPopupItem.setSelected(true);
		currentSelect = learnPopupItem;
		aGridAdapter.notifyDataSetChanged();
		if ("全部".equals(learnPopupItem.name)) {
			alldata.setBackgroundResource(R.drawable.fuction_grade_m_classgridview_selected);
			alldata.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			alldata.setBackgroundResource(R.drawable.fuction_grade_m_classgridview);
			alldata.setTextColor(context.getResources().getColor(R.color.blue_voice));
		}
	}

	private void cancleSelect() {
		for (int i = 0; i < reportClassItems.size(); i++) {
			reportClassItems.get(i).setSelected(false);
		}
		aGridAdapter.notifyDataSetChanged();
	}

	private void doClickSelect(MGradePopupItemRenJiao learnPopupItem) {
		// Tapping the current item again just closes the popup; an item with canClick false is
		// ignored and the popup stays open.
		if (currentSelect != null && currentSelect == learnPopupItem) {
			closClassItems();
		} else {
			// 选择不可以再点击的直接失效
			if (learnPopupItem.canClick == true) {
				cancleSelect();
				refreshSelect(learnPopupItem);
				if (popupListener != null) {
					popupListener.doOnClick(learnPopupItem);
				}
				closClassItems();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The position indexes reportClassItems, the same list the adapter displays.
		MGradePopupItemRenJiao learnPopupItem = reportClassItems.get(position);
		doClickSelect(learnPopupItem);
	}

	public void setPopupListener(MGradePopupListenerRenJiao popupListener) {
		this.popupListener = popupListener;
	}
}
