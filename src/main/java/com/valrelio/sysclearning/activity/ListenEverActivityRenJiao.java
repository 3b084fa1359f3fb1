/*
 * Plays audio for the catalogue sections the user ticks. A sticky EventBus JSONObject supplies a
 * base URL and a catalogue array. Gson parses the catalogue, and pageConfigs.json is then
 * requested from that URL. The reply arrives on the handler, which parses page configs and calls
 * initListView; that method restores saved ticks from lis.json and builds the expandable list. The
 * play button turns the ticked pages into sound URLs for the bound ListenEverServiceRenJiao. A
 * BroadcastReceiver updates the speaker icon, play button and countdown label, and the back key
 * saves the ticks to lis.json and stops playback.
 */
package com.valrelio.sysclearning.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.adapter.ListenEverAdapterRenJiao;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.valrelio.sysclearning.bean.PageConfigRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.SoundUrlConfigRenJiao;
import com.valrelio.sysclearning.service.ListenEverServiceRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.HttpGetFileRequestRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PinnedHeaderExpandableListViewRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.PayPageShowEvent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随身听
 */
@SuppressLint("SimpleDateFormat")
public class ListenEverActivityRenJiao extends BaseActivityRenJiao implements
		View.OnClickListener {
	/**
	 * Gson replaces this list as a whole on each event; setInitPosition and the adapter's rows set
	 * selection flags on its items, which getSelectedSoundUrl and onKeyCaccel read later.
	 */
	private List<CatalogueInforRenJiao> catalogueInfors = new ArrayList<>();
	/**
	 * Stays null until the first play press, then getSelectedSoundUrl clears and refills it on
	 * every press.
	 */
	private List<SoundUrlConfigRenJiao> soundUrlConfigs;
	/**
	 * Indexed by page number minus startPage, not by page number.
	 */
	private List<PageConfigRenJiao> pageConfigs = new ArrayList<>();
	private ListenEverAdapterRenJiao adapter;
	private PinnedHeaderExpandableListViewRenJiao content;
	/**
	 * Base for both pageConfigs.json and every sound file path built in traversePages.
	 */
	private String resUrl;
	/**
	 * The last event JSON is kept so onSaveInstanceState can store it and onCreate can replay it
	 * after recreation.
	 */
	private JSONObject recieve;
	/**
	 * Page number of the first page config; with startPage 5, page 7 maps to pageConfigs index 2.
	 */
	private int startPage = 0;
	/**
	 * Timer option chosen in the dialog, with 0 meaning no timer; reset to 0 when the countdown
	 * ends.
	 */
	private int timerIndex = 0;

	private int initStairIndex = 0;
	private int initSecondaryIndex = 0;

	private String path;
	private String curentCourseId;

	private ImageButton back;
	private TextView title;
	private ImageButton timing;
	private ImageButton play;
	private ImageButton model;
	private TextView timingText;
	private TextView modelText;

	private ListenEverReceiver receiver;
	private ListenEverServiceRenJiao listenEverService;

	/**
	 * listenEverService is only assigned once onServiceConnected runs, so every method that calls
	 * it depends on the binding having completed.
	 */
	private void initPlayService() {
		Intent intent = new Intent(this, ListenEverServiceRenJiao.class);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to the service's own binder type to reach the instance; its play
			// mode is then set from the same preference key the mode button writes.
			listenEverService = ((ListenEverServiceRenJiao.ListenEverBinder) service)
					.getService();
			listenEverService
					.setModel(UtilsRenJiao.sharePreGetBoolean(mContext,
							"listeneverModel"));
		}
	};

	private void startPlay() {
		listenEverService.play(soundUrlConfigs, 1);
	}

	private void pausePlay() {
		listenEverService.pause();
	}

	private void stopPlay() {
		listenEverService.stop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved JSON goes through the same path as a fresh event, so page
		// configs are fetched again and the list rebuilt.
		if (savedInstanceState != null) {
			String temp = savedInstanceState.getString("recieve");
			try {
				recieve = new JSONObject(temp);
				onMessageEvent(recieve);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Sticky registration delivers the most recent posted JSONObject at once, so data posted
		// before this activity existed still arrives.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		initPlayService();
	}

	@Override
	protected void onDestroy() {
		AppCipherRenJiao.clearDecryptedPath("ListenEver");
		// Pairs with registerReceiver in initView.
		unregisterReceiver(receiver);
		unbindService(conn);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("recieve", recieve.toString());
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JSONObject jsonObject) {

		if (jsonObject != null) {
			recieve = jsonObject;
			try {
				// A missing "url" or "data" key throws, is logged, and skips the page config
				// request, so the list is never built.
				resUrl = jsonObject.getString("url");
				JSONArray catalogueArray = jsonObject.getJSONArray("data");
				Gson gson = new Gson();
				catalogueInfors = gson
						.fromJson(
								catalogueArray.toString(),
								new TypeToken<List<CatalogueInforRenJiao>>() {
								}.getType());
				// The request runs asynchronously; the remaining setup continues in the handler's
				// REQUEST_POST_SUCCESS case.
				getPageConfigs();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// event for pay
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PayPageShowEvent event) {
		// page show - stop play
		handler.sendEmptyMessage(ConstantRenJiao.LISTEN_EVER_STOP);
	}

	private void initListView() {
		String jsonSeleceted = FileOperateRenJiao.ReadFile(path);
		try {
			// no selection saved yet (a first visit) is an empty one
			JSONArray selectedArray = new JSONArray(jsonSeleceted == null ? "[]" : jsonSeleceted);
			// Each saved entry marks one row; after the loop initStairIndex holds the stair of the
			// last entry that passed the bounds check.
			for (int i = 0; i < selectedArray.length(); i++) {
				JSONObject item = (JSONObject) selectedArray.get(i);
				int secondIndex = item.getInt("secondIndex");
				int stairIndex = item.getInt("stairIndex");
				setInitPosition(stairIndex, secondIndex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The adapter is handed the activity handler along with startPage and the page configs.
		adapter = new ListenEverAdapterRenJiao(mContext, content,
				catalogueInfors, pageConfigs, startPage, handler);
		content.setAdapter(adapter);
		// Every group is expanded so all second-level rows show.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			content.expandGroup(i);
		}
		content.setSelectedGroup(initStairIndex);

		// Returning true consumes group clicks, so groups cannot be collapsed.
		content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

	}

	/**
	 * Bounds checks drop saved indexes that no longer fit; for example, a stored stair 9 with a
	 * 5-entry catalogue is ignored. A stair with children marks the child, and a stair without
	 * children marks itself, matching the secondIndex -1 entries onKeyCaccel writes.
	 */
	private void setInitPosition(int initStairIndex, int initSecondaryIndex) {
		if (catalogueInfors != null && catalogueInfors.size() > initStairIndex) {
			this.initStairIndex = initStairIndex;
			this.initSecondaryIndex = initSecondaryIndex;
			if (catalogueInfors.get(initStairIndex).getConfiglist() != null
					&& catalogueInfors.get(initStairIndex).getConfiglist()
							.size() > 0) {
				if (initSecondaryIndex >= 0 && catalogueInfors.get(initStairIndex).getConfiglist().size() > initSecondaryIndex) {
					catalogueInfors.get(initStairIndex).getConfiglist()
							.get(initSecondaryIndex).setSelected(true);
				}
			} else {
				catalogueInfors.get(initStairIndex).setSelected(true);
			}
		}
	}

	/**
	 * The constructor issues the request; its outcome is posted to the handler as one of the
	 * REQUEST_* messages.
	 */
	private void getPageConfigs() {
		new HttpGetFileRequestRenJiao(
				mContext, resUrl + File.separator
						+ "pageConfigs.json", handler);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_listenever;
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case ConstantRenJiao.REQUEST_POST_SUCCESS:
					String content = (String) msg.obj;
					// An empty or null body is ignored and the list is not built.
					if (content != null && !content.equals("")) {
						try {
							JSONArray array = new JSONArray(content);
							Gson gson = new Gson();
							pageConfigs = gson.fromJson(array.toString(),
									new TypeToken<List<PageConfigRenJiao>>() {
									}.getType());
							if (pageConfigs != null && pageConfigs.size() > 0) {
								// The first entry's page becomes the base that traversePages
								// subtracts.
								startPage = pageConfigs.get(0).getPage();
							}
							initListView();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case ConstantRenJiao.REQUEST_POST_FAILED:
				case ConstantRenJiao.REQUEST_CONNECT_ERROR:
				case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
					// The dialog receives the handler; a REQUEST_CONNECT_RESTART message from it
					// re-runs getPageConfigs.
					DialogUtilRenJiao
							.createLoadingFailedDialog(mContext, handler);
					break;
				case ConstantRenJiao.LISTEN_EVER_TIMER:
					// arg1 carries the option picked in the timer dialog; 0 restores the label
					// text, and the service is given the index in every case.
					timerIndex = msg.arg1;
					if (timerIndex == 0) {
						timingText.setText(getResources().getString(
								R.string.str_listenever_timer));
					}
					listenEverService.startCountDown(timerIndex);
					break;
				// Posted when the pay page shows: it stops playback, clears the speaker icons and
				// shows the play button as stopped.
				case ConstantRenJiao.LISTEN_EVER_STOP:
					stopPlay();
					adapter.refreshTrumpet(-1, -1);
					play.setSelected(false);

					break;
				case ConstantRenJiao.STOP_PLAY:
					stopPlay();
					break;
				case ConstantRenJiao.REQUEST_CONNECT_RESTART:
					// reload page configs
					getPageConfigs();
					break;

				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_back);
		title = (TextView) findViewById(R.id.tv_title);
		timing = (ImageButton) findViewById(R.id.ib_listen_timing);
		play = (ImageButton) findViewById(R.id.ib_listen_play);
		model = (ImageButton) findViewById(R.id.ib_listen_model);
		timingText = (TextView) findViewById(R.id.tv_timing);
		modelText = (TextView) findViewById(R.id.tv_listen_model);
		content = (PinnedHeaderExpandableListViewRenJiao) findViewById(R.id.pelv_content);
		// True means single mode and false means cycle mode, under the key the service and mode
		// button also use.
		boolean playModel = UtilsRenJiao.sharePreGetBoolean(mContext,
				"listeneverModel");
		model.setSelected(playModel);
		setModelText(playModel);
		back.setOnClickListener(this);
		title.setText("随身听");
		timing.setOnClickListener(this);
		play.setOnClickListener(this);
		model.setOnClickListener(this);
		receiver = new ListenEverReceiver();
		IntentFilter filter = new IntentFilter();
		// These are the three actions ListenEverReceiver handles.
		filter.addAction("action.listenever.refresh.trumpet");
		filter.addAction("action.listenever.playbutton.state");
		filter.addAction("action.listenever.COUNT_DOWN");
		registerReceiver(receiver, filter);
		curentCourseId = UtilsRenJiao.sharePreGet(mContext,
				"CurrentCourseID");
		// The file lives at folder_Root/Listen/<course id>/lis.json, the same place onKeyCaccel
		// saves to.
		path = ConfigureRenJiao.folder_Root + "Listen"
				+ File.separator + curentCourseId + File.separator
				+ "lis.json";

	}

	@Override
	protected void onKeyCaccel() {
		// Builds entries such as {"stairIndex":2,"secondIndex":-1} for a ticked stair without
		// children and {"stairIndex":2,"secondIndex":0} for a ticked child, the shape initListView
		// reads back.
		JSONArray jsonArray = new JSONArray();
		int index = 0;
		for (int stair = 0; stair < catalogueInfors.size(); stair++) {
			if (catalogueInfors.get(stair).isSelected()
					&& catalogueInfors.get(stair).getConfiglist().size() == 0) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("stairIndex", stair);
					jsonObject.put("secondIndex", -1);
					jsonArray.put(index++, jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int secone = 0; secone < catalogueInfors.get(stair)
					.getConfiglist().size(); secone++) {
				if (catalogueInfors.get(stair).getConfiglist().get(secone)
						.isSelected()) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("stairIndex", stair);
						jsonObject.put("secondIndex", secone);
						jsonArray.put(index++, jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// save selected items
		FileOperateRenJiao.saveJsonData(jsonArray.toString(),
				ConfigureRenJiao.folder_Root + "Listen"
						+ File.separator + curentCourseId + File.separator,
				"lis.json");
		listenEverService.cancelTimer();
		stopPlay();
		finish();
	}

	/**
	 * Joins the ids and adds ".json", so "12" and "3" give "123.json". It returns null when
	 * stairId is null, empty or "0", and leaves out a secondaryId that is empty or "0".
	 */
	private String createModulesJsonName(String stairId, String secondaryId) {
		String name = null;
		if (stairId == null || "".equals(stairId) || "0".equals(stairId))
			return null;
		name = stairId;
		if (secondaryId != null && !"".equals(secondaryId)
				&& !"0".equals(secondaryId)) {
			name += secondaryId;
		}
		name += ".json"; // file's format:.json
		return name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onKeyCaccel();
			break;
		case R.id.ib_listen_timing:
			StatisticsRenJiao.onEvent(mContext, "btn_suishenting_timer");
			DialogUtilRenJiao.createListeneverTimerDialog(mContext, handler,
					timerIndex);

			break;
		case R.id.ib_listen_play:
			v.setEnabled(false);
			// Not selected means not playing. Starting requires network; without it a toast shows
			// and the button state is left unchanged.
			if (!v.isSelected()) {
				if (UtilsRenJiao.isNetworkAvailable(mContext)) {
					UtilsRenJiao.isCurrCoursePayed(mContext);
					// The URL list must be rebuilt before startPlay, because the service receives
					// soundUrlConfigs as it stands.
					getSelectedSoundUrl();
					startPlay();
					v.setSelected(!v.isSelected());
				} else {
					Toast_UtilRenJiao
							.ToastString(
									mContext,
									getResources().getString(
											R.string.str_network_inavailable));
				}

			} else {
				// Pausing also clears the speaker icons in the list.
				adapter.refreshTrumpet(-1, -1);
				pausePlay();
				v.setSelected(!v.isSelected());
			}
			v.setEnabled(true);
			break;
		case R.id.ib_listen_model:
			// The toggle happens first, so the new state is what gets logged, shown, saved and
			// passed to the service; selected means single mode.
			v.setSelected(!v.isSelected());
			if (!v.isSelected()) {
				StatisticsRenJiao.onEvent(mContext, "btn_suishenting_model_cycle");
			} else {
				StatisticsRenJiao.onEvent(mContext, "btn_suishenting_model_single");
			}
			setModelText(v.isSelected());
			UtilsRenJiao.sharePreSaveBoolean(mContext,
					"listeneverModel", v.isSelected());
			listenEverService.setModel(v.isSelected());
			break;
		}
	}

	private void setModelText(boolean model) {
		if (model) {
			modelText.setText(getResources().getString(
					R.string.str_listenever_mode_single));
		} else {
			modelText.setText(getResources().getString(
					R.string.str_listenever_mode_cycle));
		}
	}

	/**
	 * Playlist order follows the catalogue: stairs in order, then children in order, then pages
	 * ascending, then buttons per page. A stair with children contributes only through its ticked
	 * children, even if its own flag is set.
	 */
	private void getSelectedSoundUrl() {
		if (soundUrlConfigs == null) {
			soundUrlConfigs = new ArrayList<>();
		} else {
			soundUrlConfigs.clear();
		}
		for (int stairIndex = 0; stairIndex < catalogueInfors.size(); stairIndex++) {
			CatalogueInforRenJiao catalogueInfor = catalogueInfors
					.get(stairIndex);
			if (catalogueInfor.getConfiglist() != null
					&& catalogueInfor.getConfiglist().size() > 0) {
				for (int stairSecondary = 0; stairSecondary < catalogueInfor
						.getConfiglist().size(); stairSecondary++) {
					SecondCatalogueInforRenJiao secondCatalogueInfor = catalogueInfor
							.getConfiglist().get(stairSecondary);
					if (secondCatalogueInfor.isSelected()) {
						traversePages(secondCatalogueInfor.getStartingPage(),
								secondCatalogueInfor.getEndingPage(),
								stairIndex, stairSecondary);

					}
				}

			} else if (catalogueInfor.isSelected()) {
				traversePages(catalogueInfor.getStartingPage(),
						catalogueInfor.getEndingPage(), stairIndex, -1);

			}

		}
	}

	/**
	 * The page range is inclusive, and pages without a loaded config are skipped. With startPage
	 * 3, four configs and a range of 2 to 7, only pages 3 to 6 (indexes 0 to 3) produce URLs.
	 */
	private void traversePages(int sPage, int ePage, int stairIndex,
			int secondaryIndex) {
		for (int i = sPage; i <= ePage; i++) {
			int index = i - startPage;
			if (index < 0 || index >= pageConfigs.size()) {
				continue;
			}
			PageConfigRenJiao pageConfig = pageConfigs.get(index);
			for (DialogButtonConfigRenJiao dialogButtonConfig : pageConfig
					.getButtonConfigs()) {
				String soundUrl = resUrl + File.separator
						+ dialogButtonConfig.getSoundFilePath();
				soundUrlConfigs.add(new SoundUrlConfigRenJiao(stairIndex,
						secondaryIndex, soundUrl));
			}
		}
	}

	private void refreshTimer(long mills) {
		if (mills >= 0) {
			// Formatting in UTC keeps the zone offset out of a duration, so 125000 ms shows as
			// "02:05". Because "mm" is minutes within the hour, 3,700,000 ms shows as "01:40".
			SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			String nowtime = dateFormat.format(mills);
			if (timingText != null) {
				timingText.setText(nowtime);
				timingText.setVisibility(View.VISIBLE);
			}
		} else {
			// A negative value means the countdown finished: the timer resets, playback stops and
			// the play button shows stopped.
			timerIndex = 0;
			listenEverService.cancelTimer();
			if (timingText != null) {
				timingText.setText(getResources().getString(
						R.string.str_listenever_timer));
			}
			listenEverService.stop();
			if (adapter != null) {
				adapter.refreshTrumpet(-1, -1);
			}
			if (play != null) {
				play.setSelected(false);
			}

		}
	}

	public class ListenEverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"action.listenever.refresh.trumpet")) {
				// Both default to -1; a pair of -1 values means nothing is playing, so the play
				// button is also reset.
				int stairIndex = intent.getIntExtra(
						"listeneverStairIndex", -1);
				int secondaryIndex = intent.getIntExtra(
						"listeneverSecondaryIndex", -1);
				if (adapter != null) {
					adapter.refreshTrumpet(stairIndex, secondaryIndex);
				}
				if (stairIndex == -1 && secondaryIndex == -1) {
					if (play != null) {
						play.setSelected(false);
					}

				}

			} else if (intent.getAction().equals(
					"action.listenever.playbutton.state")) {
				if (adapter != null) {
					adapter.refreshTrumpet(-1, -1);
				}
				if (play != null) {
					play.setSelected(false);
				}
			} else if (intent.getAction().equals(
					"action.listenever.COUNT_DOWN")) {
				// The default of -1000 is negative, so a missing extra is handled as the end of
				// the countdown.
				long mills = intent.getLongExtra(
						"listeneverTimer", -1000);
				refreshTimer(mills);
			}
		}

	}
}
