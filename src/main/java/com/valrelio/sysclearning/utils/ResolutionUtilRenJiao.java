/*
 * Fits a 700x964 book page to the screen. The width scale is screen width over 700; the height
 * scale is screen height, less the 48dp top bar and the 50dp bottom bar, over 964. The smaller
 * scale decides the fit. getInitialScale separately fits a 720px-wide web page.
 */
package com.valrelio.sysclearning.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕适配：书页按设计尺寸700x964等比缩放，标题栏和底栏占去屏幕上下的高度
 */
public class ResolutionUtilRenJiao {

	/** 书页设计尺寸，与PageViewGroupRenJiao一致 */
	private static final float PAGE_WIDTH = 700f;
	private static final float PAGE_HEIGHT = 964f;

	/** 标题栏、底栏高度（dp） */
	private static final float TOP_BAR_DP = 48f;
	private static final float BOTTOM_BAR_DP = 50f;

	/** 网页的设计宽度（px） */
	private static final float WEB_WIDTH = 720f;

	private DisplayMetrics dm;

	public ResolutionUtilRenJiao(Context context) {
		dm = context.getResources().getDisplayMetrics();
	}

	public DisplayMetrics getDm() {
		return dm;
	}

	/**
	 * 书页宽度铺满屏幕时，高度能否放得下
	 * 
	 * @return true：宽度缩放比较小，以宽度为准；false：以高度缩放比为准
	 */
	public boolean ifWidthScaleMIn() {
		// Example: 1080x1920 at density 3.0 gives a width scale of 1080/700 ≈ 1.543. The bars take
		// 144 and 150 px, so the height scale is 1626/964 ≈ 1.687; width is smaller, so this
		// returns true.
		return getWidthScale() <= getHeightScale();
	}

	/**
	 * 以高度缩放比为准时的书页宽度（px）
	 */
	public int getPageWidthByHeightScale() {
		return (int) (PAGE_WIDTH * getHeightScale());
	}

	public int getPageTopMargin() {
		// Converts dp to px, with +0.5 rounding before truncation: at density 2.0, 48dp gives
		// 96.5, cut to 96.
		return (int) (TOP_BAR_DP * dm.density + 0.5f);
	}

	public int getPageBottomMargin() {
		return (int) (BOTTOM_BAR_DP * dm.density + 0.5f);
	}

	/**
	 * 网页初始缩放百分比，使设计宽度的网页铺满屏幕宽度
	 */
	public int getInitialScale() {
		// A percentage for the web view's initial scale: a 1080 px wide screen gives 1080/720*100
		// = 150.
		return (int) (dm.widthPixels / WEB_WIDTH * 100);
	}

	private float getWidthScale() {
		return dm.widthPixels / PAGE_WIDTH;
	}

	private float getHeightScale() {
		return (dm.heightPixels - getPageTopMargin() - getPageBottomMargin()) / PAGE_HEIGHT;
	}
}
