/*
 * Lets the user tick audio items in a two-level list of course units and play them through a bound
 * playback service. A sticky EventBus JSONObject supplies "url" and "ResPath". The list is read
 * from config.json under ResPath into FirstRenJiao groups with SecondaryRenJiao children, earlier
 * ticks are restored from lis.json, and the pinned-header list is filled. Play gathers the ticked
 * items into file paths under ResPath/mp3/ for the service, while broadcasts from the service
 * drive the speaker icons, the play button and the countdown label. Leaving by back writes the
 * ticks to lis.json before playback stops.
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
import com.valrelio.sysclearning.adapter.ListenEverAdapter2RenJiao;
import com.valrelio.sysclearning.bean.SoundUrlConfigRenJiao;
import com.valrelio.sysclearning.dao.FirstRenJiao;
import com.valrelio.sysclearning.dao.SecondaryRenJiao;
import com.valrelio.sysclearning.service.ListenEverServiceRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PinnedHeaderExpandableListViewRenJiao;
import com.ixvolio.syslearning.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随身听页面
 */
@SuppressLint("SimpleDateFormat")
public class ListenEverActivity2RenJiao extends BaseActivityRenJiao implements View.OnClickListener {

	private ImageButton back;
	private TextView title;
	/**
	 * Course id read from shared preferences; names the folder that holds this course's lis.json.
	 */
	private String curentCourseId;
	private ImageButton timing;
	private ImageButton play;
	private ImageButton model;
	private TextView timingText;
	private TextView modelText;
	private PinnedHeaderExpandableListViewRenJiao content;

	private String resUrl;
	private String unZipPath;

	/**
	 * Full path of lis.json, set in initView; initListView reads it, so initView has to run before
	 * the list is built.
	 */
	private String path;

	/**
	 * Group list shared with the adapter; replaced wholesale by readStream and by a
	 * REQUEST_POST_SUCCESS message, after which initListView builds a new adapter over the new
	 * list.
	 */
	private List<FirstRenJiao> firsts = new ArrayList<FirstRenJiao>();
	/**
	 * Reused between plays; getSelectedSoundUrl clears and refills it each time.
	 */
	private List<SoundUrlConfigRenJiao> soundUrlConfigs;

	private ListenEverReceiver receiver;
	private ListenEverAdapter2RenJiao adapter;

	private ListenEverServiceRenJiao listenEverService;

	private int startPage = 0;
	/**
	 * Option index chosen in the timer dialog, where 0 resets the label to its default text;
	 * handed back to the dialog when it reopens.
	 */
	private int timerIndex = 0;

	private int initStairIndex = 0;
	private int initSecondaryIndex = 0;

	/**
	 * Last event received, kept so onSaveInstanceState can store it and onCreate can rebuild the
	 * list from it.
	 */
	private JSONObject recieve;

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// listenEverService stays null until this callback runs, so play, pause, stop and
			// timer calls depend on the binding having completed.
			listenEverService = ((ListenEverServiceRenJiao.ListenEverBinder) service).getService();
			// Pushes the stored play mode to the service; true is the single mode, as setModelText
			// shows.
			listenEverService.setModel(UtilsRenJiao.sharePreGetBoolean(mContext, "listeneverModel"));
		}
	};

	private void initPlayService() {
		Intent intent = new Intent(this, ListenEverServiceRenJiao.class);
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	private void startPlay() {
		listenEverService.play(soundUrlConfigs, 2);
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
		// On a restore the list is rebuilt from the saved JSON text instead of waiting for the
		// event; EventBus registration happens only on a fresh start.
		if (savedInstanceState != null) {
			String temp = savedInstanceState.getString("recieve");
			try {
				recieve = new JSONObject(temp);
				onMessageEvent(recieve);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Reads unZipPath + "config.json"; the path is joined by plain concatenation, so unZipPath
	 * must already end with a separator.
	 */
	private void readStream() {
		StringBuilder sb = new StringBuilder();
		InputStream is = null;
		try {
			// Unreadable or missing config leaves sb empty; Gson then returns null for the empty
			// text, and the list is then left empty.
			File dir = new File(unZipPath + "config.json");
			is = new FileInputStream(dir);
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line = null;
			while ((line = br.readLine()) != null) {
				// Lines are joined with no newline between them, which JSON parsing tolerates.
				sb.append(line);
			}
		} catch (IOException ee) {
			ee.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		String json = sb.toString().trim();
		Gson gson = new Gson();
		firsts = gson.fromJson(json, new TypeToken<List<FirstRenJiao>>() {
		}.getType());
		if (firsts == null) {
			firsts = new ArrayList<FirstRenJiao>();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initPlayService();
	}

	@Override
	protected void onDestroy() {
		AppCipherRenJiao.clearDecryptedPath("ListenEver");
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

	/**
	 * Sticky delivery hands over an event posted before registration, and MAIN threading lets the
	 * handler touch views.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(JSONObject jsonObject) {
		if (jsonObject != null) {
			recieve = jsonObject;
			try {
				// A missing "url" or "ResPath" key throws JSONException, so the list is not built
				// at all.
				resUrl = jsonObject.getString("url");
				unZipPath = jsonObject.getString("ResPath");
				readStream();
				initListView();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	// 初始化listView;
	private void initListView() {
		String jsonSeleceted = FileOperateRenJiao.ReadFile(path);
		try {
			// no selection saved yet (a first visit) is an empty one
			JSONArray selectedArray = new JSONArray(jsonSeleceted == null ? "[]" : jsonSeleceted);
			for (int i = 0; i < selectedArray.length(); i++) {
				JSONObject item = (JSONObject) selectedArray.get(i);
				int secondIndex = item.getInt("secondIndex");
				int stairIndex = item.getInt("stairIndex");
				// Each saved entry ticks one item; secondIndex -1 names a group. For
				// {stairIndex:1, secondIndex:-1}, a group 1 without children is ticked, while a
				// group 1 with children fails the >= 0 check and nothing is ticked.
				setInitPosition(stairIndex, secondIndex);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The adapter receives this activity's handler along with the shared group list.
		adapter = new ListenEverAdapter2RenJiao(mContext, content, firsts, handler);
		content.setAdapter(adapter);
		// Every group is expanded up front, and the click listener below returns true to consume
		// group clicks, so groups cannot be collapsed.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			content.expandGroup(i);
		}
		content.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
	}

	private void setInitPosition(int initStairIndex, int initSecondaryIndex) {
		// A stair index past the end of the list is ignored rather than throwing.
		if (firsts == null || firsts.size() <= initStairIndex) {
			return;
		}

		if (firsts.get(initStairIndex).Secondaries != null && firsts.get(initStairIndex).Secondaries.size() > 0) {
			if (initSecondaryIndex >= 0 && firsts.get(initStairIndex).Secondaries.size() > initSecondaryIndex) {
				firsts.get(initStairIndex).Secondaries.get(initSecondaryIndex).setSelected(true);
			}
		} else {
			firsts.get(initStairIndex).setSelected(true);
		}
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
					// The text is first parsed as a JSONArray, so text that is not an array throws
					// JSONException and leaves the current list unchanged.
					String content = (String) msg.obj;
					if (content != null && !content.equals("")) {
						try {
							JSONArray array = new JSONArray(content);
							Gson gson = new Gson();
							firsts = gson.fromJson(array.toString(), new TypeToken<List<FirstRenJiao>>() {
							}.getType());
							// Rebuilding re-applies the ticks saved in lis.json to the newly
							// parsed groups.
							initListView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case ConstantRenJiao.REQUEST_POST_FAILED:
				case ConstantRenJiao.REQUEST_CONNECT_ERROR:
				case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
					DialogUtilRenJiao.createLoadingFailedDialog(mContext, handler);
					break;
				case ConstantRenJiao.LISTEN_EVER_STOP:
					// Stops the service, clears every speaker icon with (-1, -1) and shows the
					// play button as stopped.
					stopPlay();
					adapter.refreshTrumpet(-1, -1);
					play.setSelected(false);
					break;
				case ConstantRenJiao.LISTEN_EVER_TIMER:
					// arg1 carries the dialog's option index; 0 also resets the label, and the
					// index is passed to the service in every case.
					timerIndex = msg.arg1;
					if (timerIndex == 0) {
						timingText.setText(getResources().getString(R.string.str_listenever_timer));
					}
					listenEverService.startCountDown(timerIndex);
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

		// Restores the mode button and its label from the same preference the service receives on
		// connect.
		boolean isSingle = UtilsRenJiao.sharePreGetBoolean(mContext, "listeneverModel");
		model.setSelected(isSingle);
		setModelText(isSingle);
		back.setOnClickListener(this);

		title.setText("同步听");
		// The title depends on whether ConfigureRenJiao.AppID equals the literal "YOUR_APP_ID".
		if (ConfigureRenJiao.AppID.equals("YOUR_APP_ID"))
		{
			title.setText("随身听");
		}
		timing.setOnClickListener(this);
		play.setOnClickListener(this);
		model.setOnClickListener(this);
		receiver = new ListenEverReceiver();
		IntentFilter filter = new IntentFilter();
		// These three actions are the ones ListenEverReceiver handles.
		filter.addAction("action.listenever.refresh.trumpet");
		filter.addAction("action.listenever.playbutton.state");
		filter.addAction("action.listenever.COUNT_DOWN");
		registerReceiver(receiver, filter);

		curentCourseId = UtilsRenJiao.sharePreGet(mContext, "CurrentCourseID");
		path = ConfigureRenJiao.folder_Root + "Listen" + File.separator + curentCourseId
				+ File.separator + "lis.json";
	}

	/**
	 * Writes the ticks in the format initListView reads. With group 0 ticked and childless, and
	 * child 1 of group 2 ticked, it writes
	 * [{"stairIndex":0,"secondIndex":-1},{"stairIndex":2,"secondIndex":1}]. Afterwards it cancels
	 * the timer, clears the saved play position, stops playback and closes the screen.
	 */
	@Override
	protected void onKeyCaccel() {

		// 保存播放列表
		JSONArray jsonArray = new JSONArray();
		int index = 0;
		for (int i = 0; i < firsts.size(); i++) {
			// As in setInitPosition, a group without a child list counts as having no children.
			if (firsts.get(i).isSelected() && (firsts.get(i).Secondaries == null || firsts.get(i).Secondaries.size() == 0)) {
				try {
					JSONObject jo = new JSONObject();
					jo.put("stairIndex", i);
					jo.put("secondIndex", -1);
					jsonArray.put(index, jo);
					index++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int j = 0; firsts.get(i).Secondaries != null && j < firsts.get(i).Secondaries.size(); j++) {
				if (firsts.get(i).Secondaries.get(j).isSelected()) {
					try {
						JSONObject jo = new JSONObject();
						jo.put("stairIndex", i);
						jo.put("secondIndex", j);
						jsonArray.put(index, jo);
						index++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		FileOperateRenJiao.saveJsonData(jsonArray.toString(),
				ConfigureRenJiao.folder_Root + "Listen" + File.separator + curentCourseId
						+ File.separator,
				"lis.json");
		listenEverService.cancelTimer();
		MediaPlayerUtilRenJiao.clearPosition();
		stopPlay();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onKeyCaccel();
			break;
		case R.id.ib_listen_model:
			// Toggles the button; the selected state means single mode, and it is stored in
			// preferences and sent to the service so the next binding gets the same mode.
			v.setSelected(v.isSelected() ? false : true);
			if (!v.isSelected())
			{
				StatisticsRenJiao.onEvent(mContext,"btn_suishenting_model_cycle");
			}
			else
			{
				StatisticsRenJiao.onEvent(mContext,"btn_suishenting_model_single");
			}
			setModelText(v.isSelected());
			UtilsRenJiao.sharePreSaveBoolean(mContext, "listeneverModel", v.isSelected());
			listenEverService.setModel(v.isSelected());
			break;
		case R.id.ib_listen_play:
			// The button is disabled while the click is handled and enabled again at the end.
			v.setEnabled(false);
			if (!v.isSelected()) {
				UtilsRenJiao.isCurrCoursePayed(mContext);
				// The play list is rebuilt from the current ticks before every start, so changes
				// made while paused take effect.
				getSelectedSoundUrl();
				startPlay();
				v.setSelected(v.isSelected() ? false : true);
			} else {
				// Pausing also clears every speaker icon.
				adapter.refreshTrumpet(-1, -1);
				pausePlay();
				v.setSelected(v.isSelected() ? false : true);
			}
			v.setEnabled(true);
			break;
		case R.id.ib_listen_timing:
			StatisticsRenJiao.onEvent(mContext, "btn_suishenting_timer");
			// The current timerIndex goes to the dialog, which reports a new choice back through a
			// LISTEN_EVER_TIMER message.
			DialogUtilRenJiao.createListeneverTimerDialog(mContext, handler, timerIndex);
			break;
		}
	}

	private void setModelText(boolean model) {
		if (model) {
			modelText.setText(getResources().getString(R.string.str_listenever_mode_single));
		} else {
			modelText.setText(getResources().getString(R.string.str_listenever_mode_cycle));
		}
	}

	// 提取所有被选中的音频链接
	private void getSelectedSoundUrl() {
		if (soundUrlConfigs == null) {
			soundUrlConfigs = new ArrayList<SoundUrlConfigRenJiao>();
		} else {
			soundUrlConfigs.clear();
		}
		for (int i = 0; i < firsts.size(); i++) {
			FirstRenJiao first = firsts.get(i);
			// A group with children contributes only its ticked children, and its own tick is
			// ignored; a childless group contributes itself, with -1 as the child id.
			if (first.Secondaries != null && first.Secondaries.size() > 0) {
				for (int j = 0; j < first.Secondaries.size(); j++) {
					SecondaryRenJiao secondary = first.Secondaries.get(j);
					if (secondary.isSelected()) {
						soundUrlConfigs.add(new SoundUrlConfigRenJiao(traverseID(first.Id), traverseID(secondary.Id),
								unZipPath + "mp3" + File.separator + secondary.Sound));
					}
				}
			} else if (first.isSelected()) {
				soundUrlConfigs.add(
						new SoundUrlConfigRenJiao(traverseID(first.Id), -1, unZipPath + "mp3" + File.separator + first.Sound));
			}
		}
	}

	private int traverseID(String id) {
		// Empty or null ids become -1; text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		return (id != null && !id.isEmpty()) ? Integer.valueOf(id) : -1;
	}

	private void refreshTimer(long mills) {
		if (mills >= 0) {
			// Minutes are not capped at 60. With 125000 ms, 125000 / 60000 = 2 and 125000 / 1000 %
			// 60 = 5, giving "02:05".
			String nowtime = String.format(Locale.US, "%02d:%02d", mills / 60000, (mills / 1000) % 60);
			if (timingText != null) {
				timingText.setText(nowtime);
				timingText.setVisibility(View.VISIBLE);
			}
		} else {
			// A negative value marks the countdown as finished: the timer is reset, playback
			// stops, and the icons and play button are cleared.
			timerIndex = 0;
			listenEverService.cancelTimer();
			if (timingText != null) {
				timingText.setText(getResources().getString(R.string.str_listenever_timer));
			}
			listenEverService.stop();
			if (adapter != null) {
				adapter.refreshTrumpet(-1, -1);
			}
			if (play != null) {
				// Playback has just been stopped, so the button is shown as stopped.
				play.setSelected(false);
			}
		}
	}

	public class ListenEverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Moves the speaker icon to the item now playing; the pair (-1, -1) means nothing is
			// playing, so the play button is reset too.
			if (intent.getAction().equals("action.listenever.refresh.trumpet")) {
				int stairIndex = intent.getIntExtra("listeneverStairIndex", -1);
				int secondaryIndex = intent.getIntExtra("listeneverSecondaryIndex", -1);
				if (adapter != null) {
					adapter.refreshTrumpet(stairIndex, secondaryIndex);
				}
				if (stairIndex == -1 && secondaryIndex == -1 && play != null) {
					play.setSelected(false);
				}
			} else if (intent.getAction().equals("action.listenever.playbutton.state")) {
				if (adapter != null) {
					adapter.refreshTrumpet(-1, -1);
				}
				if (play != null)
					play.setSelected(false);
			} else if (intent.getAction().equals("action.listenever.COUNT_DOWN")) {
				// A missing extra defaults to -1000, which lands in refreshTimer's finished
				// branch.
				long mills = intent.getLongExtra("listeneverTimer", -1000);
				refreshTimer(mills);
			}
		}
	}
}
