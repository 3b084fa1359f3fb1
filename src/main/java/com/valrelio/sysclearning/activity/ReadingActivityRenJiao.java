/*
 * Shows a point-reading book as swipeable pages, fed either by a sticky ReadingEventMsgRenJiao
 * carrying module info and catalogue JSON or by the same data restored from a saved Bundle. For
 * that data, getData finds the current first- and second-level catalogue indices, createHandler
 * builds the message loop, and initialize wires pager, adapter and buttons, in that order because
 * the adapter needs both the handler and associated. The play-all button drives an auto-read
 * cycle: AUTO_READING_ALL_PAGE makes the visible page read itself and READING_TURN_PAGE advances
 * the pager. Swiping past the first or last page moves to the neighbouring catalogue entry,
 * loading its pages from the local database or a download whose result returns through the
 * handler.
 */
package com.valrelio.sysclearning.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.adapter.ReadingPagerAdapterRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.ModularAssociatedRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.PointReadPageRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.LoadPointReadResourceRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.ResolutionUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.StatisticsTimeAgentRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PageLayoutRenJiao;
import com.valrelio.sysclearning.widght.ReadingViewPagerRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class ReadingActivityRenJiao extends Activity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, View.OnTouchListener {

	private TextView title;

	/**
	 * Two labels from the reading_module array, joined and coloured by setModeDisplay.
	 */
	private List<String> modeStrs;

	private ImageButton back, playAll;

	private ReadingViewPagerRenJiao readingPage;

	private ModularInforRenJiao modularInfor;

	private List<CatalogueInforRenJiao> catalogueInfors;

	private ResolutionUtilRenJiao resolutionUtil;

	private ReadingPagerAdapterRenJiao adapter;

	/**
	 * PageLayoutRenJiao stored as the tag of the visible page view; refreshed when play-all
	 * starts, on page selection and on AUTO_READING_ALL_PAGE, and used to stop its highlight
	 * frame.
	 */
	private PageLayoutRenJiao currentPage;

	/**
	 * Passed to the adapter and to each resource loader, so it must exist before initialize runs.
	 */
	private Handler handler;

	/**
	 * Set to 0 in initialize; 0 keeps turning pages after READING_TURN_PAGE, and any other value
	 * stops after the current page.
	 */
	private int mode;

	private final String TAG = "ReadingActivity";

	/**
	 * catalogueArray 目录信息 stairTitle 一级标题 stairIndex 目录下标
	 * secondaryTitle 二级标题
	 */
	private JSONArray catalogueArray;

	/**
	 * Index into catalogueInfors; getData leaves it at -1 if the module's first-title id is not
	 * found.
	 */
	private int stairIndex = 0;

	private String stairTitle, secondaryTitle;

	/**
	 * Index into the configlist of the current first-level entry; stays 0 when that entry has no
	 * list.
	 */
	private int secondaryIndex = 0;

	/**
	 * 读取本地数据库需要的结构体
	 */
	private ModularInforDaoRenJiao modularInforDao;

	// 标识翻页方向，默认为false,向前翻页
	private boolean direction;

	/**
	 * Catalogue position and module of the page set opened first, handed to the adapter.
	 */
	private ModularAssociatedRenJiao associated;

	/**
	 * Touch x at ACTION_DOWN, compared on ACTION_UP to tell the swipe direction.
	 */
	float downX = 0;

	float downY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// requestWindowFeature has to come before setContentView, which follows below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplicationRenJiao.getInstance().addActivity(this);

		modularInforDao = new ModularInforDaoRenJiao();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_reading);
		// After recreation the event is rebuilt from the Bundle, using the keys written in
		// onSaveInstanceState, and handled directly instead of registering for it.
		if (savedInstanceState != null) {
			String temp = savedInstanceState.getString("CatalogueArray");
			modularInfor = (ModularInforRenJiao) savedInstanceState
					.getSerializable("moduleName");
			try {
				catalogueArray = new JSONArray(temp);
				ReadingEventMsgRenJiao recieve = new ReadingEventMsgRenJiao();
				recieve.setCatalogueArray(catalogueArray);
				recieve.setModularInfor(modularInfor);
				onMessageEvent(recieve);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// On a fresh start the sticky event arrives on registration and runs getData,
			// createHandler and initialize on the main thread.
			EventBus.getDefault().register(this);
		}
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ReadingEventMsgRenJiao event) {
		getData(event);// 获取数据
		createHandler();
		initialize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		StatisticsTimeAgentRenJiao.setStatisticsTime(this, 2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Stops audio and clears pending auto-play messages so no delayed step runs after the
		// screen is gone.
		resetAutoPlay();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("moduleName", modularInfor);
		// Stored as JSON text and parsed back into a JSONArray in onCreate.
		outState.putString("CatalogueArray", catalogueArray.toString());
	}

	/**
	 * 初始化界面和相关内容
	 */
	private void initialize() {
		modeStrs = Arrays.asList(getResources().getStringArray(R.array.reading_module));
		mode = 0;
		back = (ImageButton) findViewById(R.id.ib_back);
		title = (TextView) findViewById(R.id.tv_title);
		readingPage = (ReadingViewPagerRenJiao) findViewById(R.id.rvp_reading_page);
		// The adapter takes handler and associated, so getData and createHandler must already have
		// run.
		adapter = new ReadingPagerAdapterRenJiao(this, readingPage, associated, handler);
		readingPage.setAdapter(adapter);
		readingPage.setCurrentItem(0, false);
		// Page views are later found by using the current position as a view id inside the pager.
		readingPage.setOffscreenPageLimit(3);
		playAll = (ImageButton) findViewById(R.id.ib_reading_play);
		resolutionUtil = new ResolutionUtilRenJiao(ReadingActivityRenJiao.this);
		// When fitting the page width to the screen leaves too little height, the width comes from
		// the height scale instead and the pager is centred with top and bottom margins.
		if (!resolutionUtil.ifWidthScaleMIn()) {
			Log.e(TAG, "书页宽度满屏时屏幕高度不够显示书页，此时以高度伸缩比为基准");
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					resolutionUtil.getPageWidthByHeightScale(), RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.topMargin = resolutionUtil.getPageTopMargin();
			layoutParams.bottomMargin = resolutionUtil.getPageBottomMargin();
			readingPage.setLayoutParams(layoutParams);
		}
		back.setOnClickListener(this);
		// The tag holds the play-all state as a Boolean and is read with casts elsewhere, so it
		// must be set before any click or page change.
		playAll.setTag(false);
		playAll.setOnClickListener(this);
		readingPage.setOnPageChangeListener(this);
		title.setText(UtilsRenJiao.organizeTitle(modularInfor.getFirstTitle(),
				modularInfor.getSecondTitle()));
		readingPage.setOnTouchListener(this);
	}

	/**
	 * 创建handler
	 */
	private void createHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// The page view at the current position may be absent if not yet laid out; reading
				// is then simply skipped.
				case ConstantRenJiao.AUTO_READING_ALL_PAGE:
					// 书页声音播放完成后，延时搜索对应的高亮部分
					View currentView = readingPage.findViewById(readingPage.getCurrentItem());
					if (currentView != null) {
						currentPage = (PageLayoutRenJiao) currentView.getTag();
						currentPage.autoReading();
					}
					break;
				case ConstantRenJiao.READING_TURN_PAGE:
					// 高亮部分播放完成，延时跳转到下一个书页
					if (mode == 0) {
						if (readingPage.getCurrentItem() < adapter.getCount() - 1) {
							// 页码不是最后一个时才播放下一页
							readingPage.setCurrentItem(readingPage.getCurrentItem() + 1, true);
						} else {
							resetAutoPlay();
						}
					} else {
						// 单页播放模式停止自动播放
						resetAutoPlay();
					}
					break;
				// 资源下载完成时
				case ConstantRenJiao.LOAD_POINT_READ_SUCCESS:
					// The loaded module replaces modularInfor and its pages are added before or
					// after the existing ones according to direction, tagged with the indices
					// acrossCatalogue set.
					modularInfor = (ModularInforRenJiao) msg.obj;
					adapter.addData(new ModularAssociatedRenJiao(stairIndex, secondaryIndex,
							modularInfor), direction);
					break;
				// 资源下载失败时
				case ConstantRenJiao.LOAD_POINT_READ_FAILED:
					// Stepping the opposite way undoes acrossCatalogue's move: a forward jump from
					// stair 2's last second-level entry to stair 3 entry 0 is turned back to stair
					// 2's last entry.
					restoreIndex(!direction);
					break;
				// 页面切换后刷新标题
				case ConstantRenJiao.LOAD_POINT_REFRESH_TITLE:
					refreshTitleDisplay();
					break;
				case ConstantRenJiao.INTERRUPT_READING_ALL_PAGE:
					// 书页声音播放完成后 跳转下一页也完成后，页码标识为全部播放，则停止自动播放
					if ((Boolean) playAll.getTag()) {
						playAll.setTag(false);
						playAll.setBackgroundResource(R.drawable.bg_button_play);
						handler.removeMessages(ConstantRenJiao.AUTO_READING_ALL_PAGE);
						handler.removeMessages(ConstantRenJiao.READING_TURN_PAGE);
					}
					break;
				}

			}
		};
	}

	/**
	 * 接收数据
	 */
	private void getData(ReadingEventMsgRenJiao event) {
		modularInfor = event.getModularInfor();
		catalogueArray = event.getCatalogueArray();
		// Gson parses the catalogue JSON into the list that every index in this class points into.
		catalogueInfors = new Gson().fromJson(catalogueArray.toString(),
				new TypeToken<List<CatalogueInforRenJiao>>() {
				}.getType());
		// indexOf matches by the equals of a probe built from the first-title id; a miss gives -1
		// and skips the second-level lookup.
		stairIndex = catalogueInfors.indexOf(new CatalogueInforRenJiao(modularInfor
				.getFirstTitleID()));
		if (stairIndex >= 0) {
			CatalogueInforRenJiao stairInfor = catalogueInfors.get(stairIndex);
			if (stairInfor != null && stairInfor.getConfiglist() != null) {
				// Gives -1 if the second-title id is not in the list.
				secondaryIndex = stairInfor.getConfiglist().indexOf(
						new SecondCatalogueInforRenJiao(modularInfor.getSecondTitleID()));
			}
		}
		associated = new ModularAssociatedRenJiao(stairIndex, secondaryIndex, modularInfor);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_reading_play:
			// 标识自动播放
			if (!(Boolean) v.getTag()) {
				StatisticsRenJiao.onEvent(this, "btn_diandu_play");
				v.setTag(true);
				v.setBackgroundResource(R.drawable.bg_button_pause);
				// 延时搜索对应的高亮部分
				View currentView = readingPage.findViewById(readingPage.getCurrentItem());
				if (currentView != null) {
					currentPage = (PageLayoutRenJiao) currentView.getTag();
					currentPage.reset();
					currentPage.autoReading();
				}
			} else {
				// 将自动播放标识恢复到初始化状态
				v.setTag(false);
				v.setBackgroundResource(R.drawable.bg_button_play);
				handler.removeMessages(ConstantRenJiao.AUTO_READING_ALL_PAGE);
				handler.removeMessages(ConstantRenJiao.READING_TURN_PAGE);
				MediaPlayerUtilRenJiao.stop();
				currentPage.removeFrame();
				currentPage.reset();
			}
			break;
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// The play button is disabled only while the user drags; settling or idle re-enables it.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			playAll.setEnabled(false);
		} else {
			playAll.setEnabled(true);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		refreshTitleDisplay();
		View currentView = readingPage.findViewById(readingPage.getCurrentItem());
		if (currentView != null) {
			currentPage = (PageLayoutRenJiao) currentView.getTag();
			currentPage.reset();
		}
		// When play-all is on, reading resumes on the newly selected page after 1000 ms.
		if ((Boolean) playAll.getTag()) {
			handler.sendEmptyMessageDelayed(ConstantRenJiao.AUTO_READING_ALL_PAGE, 1000L);
		}
	}

	private void refreshTitleDisplay() {
		// Indices are taken from the adapter's current item, so the title follows pages appended
		// from neighbouring entries, and acrossCatalogue starts from this resynced position.
		stairIndex = ((PointReadPageRenJiao) adapter.getCurrentItem()).getStairIndex();
		secondaryIndex = ((PointReadPageRenJiao) adapter.getCurrentItem()).getSecondaryIndex();
		// 获得目录显示内容
		if (catalogueInfors.get(stairIndex) != null) {
			stairTitle = catalogueInfors.get(stairIndex).getFirstTitle();
		} else {
			stairTitle = null;
		}
		// An entry without a second-level list shows only its first title.
		if (catalogueInfors.get(stairIndex).getConfiglist() != null
				&& catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
			secondaryTitle = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex)
					.getSecondTitle();
		} else {
			secondaryTitle = null;
		}
		// 显示目录
		title.setText(UtilsRenJiao.organizeTitle(stairTitle, secondaryTitle));
	}

	/**
	 * 重置自动播放状态
	 */
	private void resetAutoPlay() {
		MediaPlayerUtilRenJiao.stop();
		// The null check lets this run from onDestroy even when initialize never ran; audio is
		// stopped in every case.
		if (playAll != null && (Boolean) playAll.getTag()) {
			playAll.setTag(false);
			playAll.setBackgroundResource(R.drawable.bg_button_play);
			handler.removeMessages(ConstantRenJiao.AUTO_READING_ALL_PAGE);
			handler.removeMessages(ConstantRenJiao.READING_TURN_PAGE);
			currentPage.removeFrame();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		switch (keyCode) {
		// Back is routed through the back button's click, which finishes the activity; other keys
		// return false.
		case KeyEvent.KEYCODE_BACK:
			isDown = true;
			if (back != null) {
				back.performClick();
			}
			break;
		}
		return isDown;
	}

	/**
	 * 翻页时判断首页/末页
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			Log.d(TAG, "downX:" + downX);
			break;
		case MotionEvent.ACTION_UP: {
			Log.d(TAG, "event.getX():" + event.getX());
			Log.d(TAG, "event.getX()-downX=" + (event.getX() - downX));
			// 向右滑动
			if ((event.getX() - downX) > 10) {
				resetAutoPlay();
				// 标识向前翻页
				direction = false;
				// 向前翻页,已经是最前面的页面
				if (readingPage.getCurrentItem() == 0) {
					Log.e(TAG, "翻到前面没有内容了");
					acrossCatalogue(direction);
				}
				// 向左滑动
			} else if ((event.getX() - downX) < -10) {
				resetAutoPlay();
				// 标识向后翻页
				direction = true;
				Log.e(TAG, "readingPage.getCurrentItem(): " + readingPage.getCurrentItem());
				Log.e(TAG, "adapter.getCount() - 1: " + (adapter.getCount() - 1));
				// 向后翻页,已经是最后面的页面
				if (readingPage.getCurrentItem() == adapter.getCount() - 1) {
					Log.e(TAG, "翻到后面没有内容了");
					acrossCatalogue(direction);
				}
			}
			break;

		}
		}
		// Returning false leaves the event to the pager so its own scrolling still works.
		return false;
	}

	/**
	 * 首页/末页再次翻页时跳转目录
	 */
	private synchronized void acrossCatalogue(boolean direction) {
		// Forward, an entry without a list moves to the next first-level entry; with a list it
		// moves through its second-level entries, then to the next entry at 0. Nothing happens
		// past the end.
		if (direction) {// true 向后翻页
			if (catalogueInfors.get(stairIndex).getConfiglist() == null
					|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				if (stairIndex < catalogueInfors.size() - 1) {
					stairIndex++;
					secondaryIndex = 0;
					getPageResource(direction);
				}
			} else {
				if (secondaryIndex < catalogueInfors.get(stairIndex).getConfiglist().size() - 1) {
					secondaryIndex++;
					getPageResource(direction);
				} else if (stairIndex < catalogueInfors.size() - 1) {
					stairIndex++;
					secondaryIndex = 0;
					getPageResource(direction);
				}
			}
		} else { // false 向前翻页
			// Backward lands on the previous entry's last second-level item: from stair 1, entry 0
			// to a stair 0 with 4 items gives stair 0, entry 3.
			if (catalogueInfors.get(stairIndex).getConfiglist() == null
					|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				if (stairIndex > 0) {
					stairIndex--;
					if (catalogueInfors.get(stairIndex).getConfiglist() == null
							|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
						secondaryIndex = 0;
					} else {
						secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
					}
					getPageResource(direction);
				}
			} else {
				if (secondaryIndex > 0) {
					secondaryIndex--;
					getPageResource(direction);
				} else if (stairIndex > 0) {
					stairIndex--;
					if (catalogueInfors.get(stairIndex).getConfiglist() == null
							|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
						secondaryIndex = 0;
					} else {
						secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
					}
					getPageResource(direction);
				}
			}
		}
	}

	/**
	 * 根据下标获取资源对应的moduleID
	 */
	private synchronized void getPageResource(boolean direction) {
		String acrossStairID, acrossSecondaryID;
		// The second-title id is null for entries without a second-level list, and the database
		// query and download use that.
		if (catalogueInfors.get(stairIndex).getConfiglist() != null
				&& catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
			acrossStairID = catalogueInfors.get(stairIndex).getFirstTitileID();
			acrossSecondaryID = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex)
					.getSecondTitleID();
		} else {
			acrossStairID = catalogueInfors.get(stairIndex).getFirstTitileID();
			acrossSecondaryID = null;
		}
		List<ModularInforRenJiao> gets = modularInforDao.getList(new ModularInforRenJiao(
				modularInfor.getBookID(), acrossStairID, acrossSecondaryID));
		ModularInforRenJiao pointRead = null;
		if (gets != null) {
			// The first stored module whose id equals MODULAR_ID[0] is the one used for these
			// pages.
			for (ModularInforRenJiao temp : gets) {
				if (temp.getModuleID().equals(ConstantRenJiao.MODULAR_ID[0])) {
					pointRead = temp;
					break;
				}
			}
		}
		// 数据库中存在数据
		if (pointRead != null) {
			modularInfor = pointRead;
			// 未下载完成时，继续下载
			if (modularInfor.getUnzipFileName() == null) {
				new LoadPointReadResourceRenJiao(ReadingActivityRenJiao.this, modularInfor, handler);
			} else {
				adapter.addData(new ModularAssociatedRenJiao(stairIndex, secondaryIndex,
						modularInfor), direction);
			}

		} else {// 数据库中无数据时，下载对应数据
			// No stored record: the resource is requested by book id and the two title ids.
			new LoadPointReadResourceRenJiao(this, modularInfor.getBookID(), acrossStairID,
					acrossSecondaryID, handler);
		}
	}

	/**
	 * 下载失败时恢复页码
	 */
	private synchronized void restoreIndex(boolean direction) {
		// Applies the same stepping rules as acrossCatalogue but only moves the indices, without
		// loading anything.
		if (direction) {// true 向后翻页
			if (catalogueInfors.get(stairIndex).getConfiglist() == null
					|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				if (stairIndex < catalogueInfors.size() - 1) {
					stairIndex++;
					secondaryIndex = 0;
				}
			} else {
				if (secondaryIndex < catalogueInfors.get(stairIndex).getConfiglist().size() - 1) {
					secondaryIndex++;
				} else if (stairIndex < catalogueInfors.size() - 1) {
					stairIndex++;
					secondaryIndex = 0;
				}
			}
		} else { // false 向前翻页
			if (catalogueInfors.get(stairIndex).getConfiglist() == null
					|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
				if (stairIndex > 0) {
					stairIndex--;
					if (catalogueInfors.get(stairIndex).getConfiglist() == null
							|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
						secondaryIndex = 0;
					} else {
						secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
					}
				}
			} else {
				if (secondaryIndex > 0) {
					secondaryIndex--;
				} else if (stairIndex > 0) {
					stairIndex--;
					if (catalogueInfors.get(stairIndex).getConfiglist() == null
							|| catalogueInfors.get(stairIndex).getConfiglist().size() == 0) {
						secondaryIndex = 0;
					} else {
						secondaryIndex = catalogueInfors.get(stairIndex).getConfiglist().size() - 1;
					}
				}
			}
		}
	}

	private void setModeDisplay(TextView tv, int mode) {
		// Joins the two labels as "A / B"; the extra 3 in the span bounds is the length of " / ".
		String text = modeStrs.get(0) + " / " + modeStrs.get(1);
		SpannableString sp = new SpannableString(text);
		// With labels "ab" and "cd" the text "ab / cd" has length 7: mode 1 colours 0 to 5 blue
		// and 5 to 7 black; otherwise 0 to 2 black and 2 to 7 blue.
		if (mode == 1) {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_color_blue)), 0,
					modeStrs.get(0).length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)),
					modeStrs.get(0).length() + 3, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		} else {
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)),
					0, modeStrs.get(0).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.bg_color_blue)),
					modeStrs.get(0).length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		tv.setText(sp);
	}
}
