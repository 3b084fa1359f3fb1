/*
 * Feeds a reading view pager with book pages. Each module gives an inclusive start-to-end page
 * range, which becomes one PointReadPageRenJiao entry per page; the constructor loads the first
 * module, and addData appends or prepends another module and then moves the pager to the page next
 * to the old ones. instantiateItem builds each page from a folder named path + "page" +
 * three-digit page number: it shows that folder's .jpg and gives the page layout the button
 * configs parsed from its .xml, along with the handler. getItemPosition returns POSITION_NONE, so
 * each notifyDataSetChanged rebuilds every page, which keeps views right after a prepend shifts
 * all positions.
 */
package com.valrelio.sysclearning.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.valrelio.sysclearning.bean.ModularAssociatedRenJiao;
import com.valrelio.sysclearning.bean.PointReadPageRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.XmlOperateRenJiao;
import com.valrelio.sysclearning.widght.PageLayoutRenJiao;
import com.valrelio.sysclearning.widght.ReadingViewPagerRenJiao;
import com.ixvolio.syslearning.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadingPagerAdapterRenJiao extends PagerAdapter {

	private final String TAG = "ReadingPagerAdapter";
	private List<PointReadPageRenJiao> pointReadPages;
	private ModularAssociatedRenJiao associated;
	private LayoutInflater inflater;
	private Context context;
	private ReadingViewPagerRenJiao pager;
	// 格式化路径所用
	private String pageFolder;
	// 图片路径
	private String imgPath;
	// 配置文件路径
	private String configPath;
	/**
	 * Scratch list, filled and cleared inside instantiateItem for each page.
	 */
	private List<DialogButtonConfigRenJiao> configs = new ArrayList<DialogButtonConfigRenJiao>();
	private Handler handler;
	/**
	 * Target item for the deferred jump in addData.
	 */
	private int currentPosition = 0;

	public ReadingPagerAdapterRenJiao(Context context,
                                      ReadingViewPagerRenJiao pager, ModularAssociatedRenJiao associated,
                                      Handler handler) {
		pointReadPages = new ArrayList<PointReadPageRenJiao>();
		this.context = context;
		this.pager = pager;
		this.handler = handler;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.associated = associated;

		transformData();
	}
	
	public void addData(ModularAssociatedRenJiao associated, boolean isRightSlide) {
		List<PointReadPageRenJiao> addPages = new ArrayList<PointReadPageRenJiao>();
		// The range is inclusive: pages 5 to 8 give four entries.
		for (int pos = associated.getModularInfor().getStartPage(); pos <= associated.getModularInfor().getEndPage(); pos++) {
			PointReadPageRenJiao page = new PointReadPageRenJiao(pos, associated.getModularInfor().getUnzipFileName(),
																	associated.getStairIndex(), associated.getSecondaryIndex());
			addPages.add(page);
			
		}

		if (isRightSlide) {
			// On a right slide the first new page lands at the old count: with 4 old pages it is
			// index 4.
			currentPosition = getCount();
			pointReadPages.addAll(addPages);
		} else {
			// On a left slide the last new page is at end minus start: prepending pages 5 to 8
			// gives index 3, the page just before the old first page.
			currentPosition = associated.getModularInfor().getEndPage() - associated.getModularInfor().getStartPage();
			pointReadPages.addAll(0, addPages);
		}
		
		notifyDataSetChanged();
		// Posting defers the jump until the pager has taken in the data change.
		pager.post(new Runnable() {
			@Override
			public void run() {
				pager.setCurrentItem(currentPosition, true);
				// Position 0 after the move sends message LOAD_POINT_REFRESH_TITLE to the handler.
				if (currentPosition == 0) {
					handler.sendEmptyMessage(ConstantRenJiao.LOAD_POINT_REFRESH_TITLE);
				}
			}
		});
	}
	
	public Object getCurrentItem(){
		// Relies on pager indices matching list indices, which holds because every change rebuilds
		// all pages.
		return pointReadPages.get(pager.getCurrentItem());
	}
	

	private void transformData() {
		if (pointReadPages != null && pointReadPages.size() > 0) {
			pointReadPages.clear();
		}

		for (int pos = associated.getModularInfor().getStartPage(); pos <= associated.getModularInfor().getEndPage(); pos++) {
			PointReadPageRenJiao page = new PointReadPageRenJiao(pos, associated.getModularInfor().getUnzipFileName(),
													associated.getStairIndex(), associated.getSecondaryIndex());
			pointReadPages.add(page);
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged, since prepending moves all
		// existing pages to new positions.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return pointReadPages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewGroup group = (ViewGroup) inflater.inflate(
				R.layout.item_reading_page, null);
		SimpleDraweeView simple = (SimpleDraweeView) group
				.findViewById(R.id.sdv_item_reading_page);
		PageLayoutRenJiao pageLayout = (PageLayoutRenJiao) group
				.findViewById(R.id.pl_item_reading_page);

		// Page 7 under path P, for example, gives folder P + "page007".
		pageFolder = pointReadPages.get(position).getPath() + "page" + String.format("%03d", pointReadPages.get(position).getPage());
		imgPath = FileOperateRenJiao.getFilePathBySuffix(pageFolder, ".jpg");
		configPath = FileOperateRenJiao.getFilePathBySuffix(pageFolder, ".xml");
		
		Log.e(TAG, "imgPath: " + imgPath);
		Log.e(TAG, "configPath: " + configPath);
		
		Uri uri = Uri.parse("file://" + imgPath);
		simple.setImageURI(uri);

		try {
			// If parsing throws, setConfigs is skipped and the page shows only its image.
			configs.addAll(XmlOperateRenJiao.getDialogButtonConfigs(context, configPath));
			pageLayout.setConfigs(configs, pointReadPages.get(position).getPath(), handler);
			// Cleared after handing over so the next page does not get this page's buttons.
			configs.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The position as id and the page layout as tag let later code reach this page's layout
		// from its view.
		group.setId(position);
		group.setTag(pageLayout);
		container.addView(group);
		pager.setObjectForPosition(group, position);
		return group;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view that instantiateItem returned.
		container.removeView((View) object);
	}

}
