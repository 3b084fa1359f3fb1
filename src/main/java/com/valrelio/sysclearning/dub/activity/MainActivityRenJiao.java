/*
 * Shows a book's dubbing modules in a paged gallery with one indicator dot per item, and also
 * fetches, downloads and unzips an event package. onCreate reads the intent extras and sets
 * app-wide flags. initView wires the listeners and the HTTP client, then initData posts the list
 * request. onComplete fills liBeans, the dots and the adapter. A pumpkin GIF click plays a sound
 * and, once its animation ends, requests the package address. That reply either opens the already
 * unpacked folder or starts an xUtils download. Download callbacks post messages to handler, which
 * starts a Check_UnZip thread; its result message opens HalloweenAtyRenJiao. gifView and img_item1
 * are disabled while a step runs and re-enabled by handler messages, request callbacks or
 * onResume.
 */
package com.valrelio.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.ClassInfoAtyRenJiao;
import com.valrelio.sysclearning.activity.JoinClassAtyRenJiao;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.GalleryImageAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.MyGalleryRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.BaseArchiverRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.ZipArchiverRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener {
	private MyGalleryRenJiao gallery;
	private LinearLayout linearDot;
	private PercentRelativeLayout boxLayout;
	private TextView tv_title, tv_voice;
	private GalleryImageAdpRenJiao aImageAdp;
	private ImageView img_back;
	private String TAG = "MainActivity";
	/**
	 * Replaced wholesale by the parsed list from the tag 1 response; gallery positions, dots and
	 * the forwarded bundle all index into this list.
	 */
	private ArrayList<VoiceItemBeanRenJiao> liBeans = new ArrayList<>();
	private KingSoftHttpManagerRenJiao mHttpClient;
	private ImageButton img_mine, img_gc;
	private TextView tv_gc;
	private PercentRelativeLayout back_layout;
	/**
	 * Filled from intent extras in onCreate; BookID and the title and module IDs become the fields
	 * of the list request.
	 */
	private String BookID, FirstTitleID, SecondTitleID, ModularID, SourcePath;
	private String IsActive;
	PercentRelativeLayout layout_title;
	private TextView tv_notic;
	/**
	 * Click counter for the title; its parity picks which class screen opens.
	 */
	private int types = 0;
	private ImageButton img_item1;
	private ProgressBar progress;
	private ExtGifImageViewRenJiaoRenJiao gifView;
	/**
	 * 下载进度
	 */
	public static final int DOWNLOAD_START_PROGRESS = 0x100099;
	/**
	 * Handle of the running package download, kept so onDestroy and the no-space and network-error
	 * messages can stop it.
	 */
	private org.xutils.common.Callback.Cancelable cancelable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_voice_renjiao);
		// The server head is set before initData, so it is in place before the first request is
		// built.
		SysApplicationRenJiao.getInstance().setServer_head(HttpLocRenJiao.HTTP_HEAD);
		Intent intent = getIntent();
		BookID = intent.getStringExtra("BookID");
		FirstTitleID = intent.getStringExtra("FirstTitleID");
		SecondTitleID = intent.getStringExtra("SecondTitleID");
		ModularID = intent.getStringExtra("ModularID");
		SourcePath = intent.getStringExtra("SourcePath");
		SysApplicationRenJiao.getInstance().setHeadSource(SourcePath); // 火星的url地址
		IsActive = intent.getStringExtra("IsActive");

		// The isNull check comes first so a missing extra does not reach equals; only the exact
		// string "1" turns the flag on, and any other value sets 0.
		if (!isNull(IsActive) && IsActive.equals("1")) {
			SysApplicationRenJiao.getInstance().setHalloween(1);
		} else {
			SysApplicationRenJiao.getInstance().setHalloween(0);
		}
		// initView must run before initData, because initData posts through mHttpClient, which
		// initView creates.
		initView();
		initData();

		// The pumpkin and notice are shown only when the flag is 1; otherwise they keep the
		// visibility from the layout.
		if (SysApplicationRenJiao.getInstance().getHalloween() == 1) {
			gifView.setVisibility(View.VISIBLE);
			tv_notic.setVisibility(View.VISIBLE);
		}

		saveImg();
	}

	public void initView() {
		mHttpClient = new KingSoftHttpManagerRenJiao(this);
		// The listener is attached before any request is posted, so both tag 1 and tag 2 results
		// reach onComplete.
		mHttpClient.setOnQueueCompleteListener(onComplete);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_notic = (TextView) findViewById(R.id.tv_notic);
		layout_title = (PercentRelativeLayout) findViewById(R.id.layout_title);
		img_mine = (ImageButton) findViewById(R.id.img_mine);
		img_mine.setOnClickListener(this);
		gallery = (MyGalleryRenJiao) findViewById(R.id.gallery);
		aImageAdp = new GalleryImageAdpRenJiao(this);
		gallery.setAdapter(aImageAdp);

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				layout_title.setBackgroundResource(R.drawable.box_default_renjiao);
				// Moves the indicator to the selected page before the title text changes.
				updateDot(position);
				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBeanRenJiao bean = liBeans.get(position);
					tv_title.setText(bean.getVideoTitle() + "");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MainActivityRenJiao.this, MyVoiceAtyRenJiao.class);
				Bundle bundle = new Bundle();
				// The bundle is attached only when a bean exists at this position, but the
				// position itself is always sent and also stored in the application.
				if (liBeans != null && liBeans.get(position) != null) {
					VoiceItemBeanRenJiao bean = liBeans.get(position);
					bundle.putSerializable("Bean", bean);
					bundle.putSerializable("Beans", liBeans);
					bundle.putString("id", bean.getID());
					bundle.putString("BookID", BookID);
					intent.putExtras(bundle);
				}
				intent.putExtra("position", position);
				SysApplicationRenJiao.getInstance().setPosition(position);
				startActivity(intent);
			}
		});
		linearDot = (LinearLayout) findViewById(R.id.dot);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_voice = (TextView) findViewById(R.id.tv_voice);
		tv_voice.setOnClickListener(this);
		boxLayout = (PercentRelativeLayout) findViewById(R.id.box_layout);
		boxLayout.setOnClickListener(this);
		back_layout = (PercentRelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(this);
		img_item1 = (ImageButton) findViewById(R.id.img_item1);
		progress = (ProgressBar) findViewById(R.id.pgs_item_grid_module);

		gifView = (ExtGifImageViewRenJiaoRenJiao) findViewById(R.id.my_gifview);

		// Default and pressed GIF resources for the pumpkin; the view swaps between them itself.
		int id = R.drawable.icon_pumpkin_default;
		int id2 = R.drawable.icon_pumpkin_pressed;
		gifView.setBackground(null);
		gifView.setGifs(id, id2);
		// 点击时播放音效
		gifView.setGifClickListener(new ExtGifImageViewRenJiaoRenJiao.GifClickListener() {
			@Override
			public void onGifClick(View v) {
				MediaPlayerUtilRenJiao.play(MainActivityRenJiao.this,"soundEffect/bundled.mp3");
				// 动画播放期间点击屏幕无效
				gifView.setEnabled(false);
			}
		});
		// 当动画播放完成的时候去取下载地址
		gifView.setGifAnimationCompletedListener(new ExtGifImageViewRenJiaoRenJiao.GifAnimationCompletedListener() {

			@Override
			public void onGifAnimationCompleted() {
				getDownLoadUrl();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Stops a running download so its callbacks no longer post to this screen.
		if (cancelable != null && !cancelable.isCancelled()) {
			cancelable.cancel();
			cancelable = null;
		}
		// Drops pending handler messages so no UI work runs after the views are gone.
		handler.removeCallbacksAndMessages(null);
		AppCipherRenJiao.clearDecryptedPath("Dub");
		super.onDestroy();
	}

	private void initData() {// 配音模块列表
		S_DialogUtilRenJiao.showProgressDialog(this);
		Map<String, String> mapPost = new HashMap<String, String>();
		Map<String, String> mapPost1 = new HashMap<String, String>();
		mapPost.put("BookID", "" + BookID);
		mapPost.put("FirstTitleID", "" + FirstTitleID);
		mapPost.put("SecondTitleID", "" + SecondTitleID);
		mapPost.put("FirstModularID", "" + ModularID);
		// The four fields are sent as one JSON string under the single key "Data"; the "" prefix
		// turns a null extra into the text "null" rather than leaving it null.
		String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
		System.out.println("jsoString =>" + jsoString);
		mapPost1.put("Data", jsoString);
		String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.MODEL_LIST;
		// Tag 1 selects the list branch in onCompleteSu.
		mHttpClient.startQueuePost(url, mapPost1, 1);

	}

	private void initDots() {
		if (liBeans != null) {
			for (int i = 0; i < liBeans.size(); i++) {
				View view = new View(this);
				// Each dot is 18 by 18 with a left margin of 30 except the first; for three beans,
				// dots sit at 0, 48 and 96 along the row.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(18, 18);
				if (i != 0) {
					params.leftMargin = 30;
				}
				view.setLayoutParams(params);
				view.setBackgroundResource(R.drawable.selecter_dot);
				linearDot.addView(view);
			}
		}
	}

	private void updateDot(int page) {
		for (int i = 0; i < linearDot.getChildCount(); i++) {
			// Only the child at page is enabled and every other one is disabled; for page 2 of 4
			// the third dot is enabled.
			linearDot.getChildAt(i).setEnabled((i == page));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
		case R.id.img_back:
			finish();
			// Runs after finish so the exit transition applies to this screen leaving.
			CheckActivityOut();
			break;
		case R.id.box_layout:
		case R.id.img_mine:
		case R.id.tv_voice:
			// Analytics event before opening the voice box; all three views lead to the same
			// screen.
			MobclickAgent.onEvent(MainActivityRenJiao.this, "btn_dub_box");
			startActivity(new Intent(MainActivityRenJiao.this, VoiceBoxAtyRenJiao.class));
			CheckActivityIn();
			break;
		case R.id.img_item1:
			MobclickAgent.onEvent(this, "click_halloween_entrance");
			// The button stays disabled until a handler message, a request failure path or
			// onResume enables it again, which blocks repeat requests.
			getDownLoadUrl();
			img_item1.setEnabled(false);
			break;
		case R.id.tv_title:
			// The counter goes up before the test, so the first click (1, odd) opens
			// JoinClassAtyRenJiao and the second (2, even) opens ClassInfoAtyRenJiao.
			types = types + 1;
			if (types % 2 == 0) {
				startActivity(new Intent(MainActivityRenJiao.this, ClassInfoAtyRenJiao.class));
			} else {
				startActivity(new Intent(MainActivityRenJiao.this, JoinClassAtyRenJiao.class));
			}
			CheckActivityIn();
			break;
		}
	}

	/**
	 * Created in a field initializer while the activity is built, so it binds to the main looper;
	 * download and unzip threads post here to touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String fileName;
			switch (msg.what) {
			case ConstantRenJiao.DOWNLOAD_START_UNZIP:// 下载完成，开始解压
				fileName = (String) msg.obj;
				// The folder name comes from the last path segment, for example "/a/b/pack.zip"
				// becomes "pack.zip" and then "pack/".
				String unZipFileName = fileName.substring(fileName.lastIndexOf("/") + 1);
				unZipFileName = unZipFileName.replace(".zip", "") + "/";
				try {
					// 解压
					new Check_UnZip(fileName, unZipFileName).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The controls are enabled again as soon as the unzip thread starts, not when it
				// ends.
				img_item1.setEnabled(true);
				// 可以点击屏幕
				gifView.setEnabled(true);
				break;
			case ConstantRenJiao.DOWNLOAD_UNZIP_RESULT:
				gifView.setEnabled(true);
				img_item1.setEnabled(true);
				// arg1 of 1 is set only by onEndArchiver; any other value means obj holds an error
				// text to show.
				if (msg.arg1 == 1) {
					ShowToast(MainActivityRenJiao.this, "成功解压");
					progress.setVisibility(View.GONE);
					fileName = (String) msg.obj;
					System.out.println("fileName ==> " + fileName);
					// The path reported by the archiver becomes the event head and is also passed
					// to the next screen as "url".
					SysApplicationRenJiao.getInstance().setHalloweenHead(fileName);
					Intent intent = new Intent(MainActivityRenJiao.this, HalloweenAtyRenJiao.class);
					intent.putExtra("url", fileName);
					startActivity(intent);
				} else {
					ShowToast(MainActivityRenJiao.this, (String) msg.obj);
				}
				break;
			case DOWNLOAD_START_PROGRESS:
				int pro = msg.arg1;
				System.out.println("pro ==> " + pro);
				// Progress is capped at 100, and reaching it shows the unzipping notice; a value
				// such as Integer.MAX_VALUE from a zero total also lands here.
				if (pro >= 100) {
					pro = 100;
					ShowToast(MainActivityRenJiao.this, "正在解压，请稍候....");
				}
				progress.setProgress(pro);
				break;
			case ConstantRenJiao.UNZIP_NO_SPACE:
			// Both failures cancel the download, re-enable the controls and show the text carried
			// in obj.
			case ConstantRenJiao.DOWNLOAD_NOT_NETWORK:
				//取消断点续传
				if (cancelable != null && !cancelable.isCancelled()) {
					cancelable.cancel();
					cancelable = null;
				}
				gifView.setEnabled(true);
				img_item1.setEnabled(true);
				ShowToast(MainActivityRenJiao.this, (String) msg.obj);
				break;
			}
		}
	};

	/**
	 * 下载
	 * 
	 * @param info
	 *            网络请求的链接
	 */
	private void downLoadFile(String info) {
		progress.setVisibility(View.VISIBLE);

		final String fileSDPath = ConfigureRenJiao.folder_Active;
		UtilsRenJiao.createFileDirectory(fileSDPath);
		// The saved file is the download folder plus the URL's last segment, for example
		// ".../act.zip" saves as folder_Active + "act.zip"; the folder is created first.
		final String targetName = fileSDPath + info.substring(info.lastIndexOf("/") + 1);
		Log.d("download", "targetName: " + targetName);
		Log.d("download", "URL: " + info);
		RequestParams params = new RequestParams(info);
		// Resume is on and renaming is off, so a retry finds and continues the same partial file
		// at the same path that onSuccess reports.
		params.setAutoResume(true);// autoResume==true 断点续传
		params.setAutoRename(false);
		params.setSaveFilePath(targetName);
		params.setCancelFast(true);
		// The returned handle is kept in cancelable for the later cancel paths.
		cancelable = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
				Log.d("onCancelled", "onCancelled---->");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.d("onError", "onError---->" + arg0.getMessage());
				// Any download error is reported as a network failure; the handler then cancels
				// and re-enables the controls.
				Message message = new Message();
				message.what = ConstantRenJiao.DOWNLOAD_NOT_NETWORK;
				message.obj = "网络异常,请检查您的网络";
				handler.sendMessage(message);
				img_item1.setEnabled(true);
			}

			@Override
			public void onFinished() {
				Log.d("onFinished", "onFinished");
			}

			@Override
			public void onSuccess(File result) {
				Log.d("onSuccess", "onSuccess---->" + result.getAbsolutePath());
				Log.d("download", "下载完成开始解压");
				Message message = new Message();
				message.what = ConstantRenJiao.DOWNLOAD_START_UNZIP;
				// Sends the requested save path rather than result's path; the unzip step derives
				// its folder name from it.
				message.obj = targetName;
				handler.sendMessage(message);
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				// The ratio is scaled to a truncated percent, for example 300 of 1200 gives 0.25
				// and then 25; a zero total gives NaN (cast to 0) or Infinity (cast to
				// Integer.MAX_VALUE).
				float progress1 = (float) current / (float) total;
				Log.d("onLoading", "inProgress" + (int) (progress1 * 100));
				Message msg = new Message();
				msg.what = DOWNLOAD_START_PROGRESS;
				msg.arg1 = (int) (progress1 * 100);
				handler.sendMessage(msg);
			}

			@Override
			public void onStarted() {
				Log.d("onStarted", "onStarted");
			}

			@Override
			public void onWaiting() {
				Log.d("onWaiting", "onWaiting");
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the controls when the user comes back, since they were disabled before
		// leaving the screen.
		gifView.setEnabled(true);
		img_item1.setEnabled(true);
	}

	// 网络请求回调
	KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
			// Closes the dialog opened by initData or getDownLoadUrl for either tag.
			S_DialogUtilRenJiao.dismissDialog();
			// 网络获取到数据可以点击屏幕
			gifView.setEnabled(true);
			if (result != null) {
				if (result.Success) {
					switch (tag) {
					case 1:
						if (liBeans != null)
							liBeans.clear();
						// The server list replaces the field and is shared through the
						// application; initDots and the adapter are then fed from it.
						liBeans = KingSoftParasJsonRenJiao.getListByJson(
								result.data, VoiceItemBeanRenJiao.class);
						SysApplicationRenJiao.getInstance().setLiBeans(liBeans);
						initDots();
						aImageAdp.setDate(liBeans);
						tv_title.setVisibility(View.VISIBLE);
						img_mine.setVisibility(View.VISIBLE);
						break;
					case 2:
						VoiceItemBeanRenJiao bean = KingSoftParasJsonRenJiao.getObjectByJson(
								result.data, VoiceItemBeanRenJiao.class);
						if (bean != null) {
							// An empty address ends the flow silently, without a message.
							String url = bean.getModuleAddress();
							if (!isNull(url)) {
								
									// The expected unpacked folder is derived like the handler
									// does, for example ".../pack.zip" gives folder_Active +
									// "pack/"; if it already exists, the download is skipped.
									String unZipFileName = url.substring(url.lastIndexOf("/") + 1);
									unZipFileName = unZipFileName.replace(".zip", "") + "/";
									String url1 = ConfigureRenJiao.folder_Active + unZipFileName;
									SysApplicationRenJiao.getInstance().setHalloweenHead(url1);
									File file = new File(url1);
									if (file.exists()) {
										// 完成后可以点击屏幕
										gifView.setEnabled(true);
										Intent intent = new Intent(MainActivityRenJiao.this,
												HalloweenAtyRenJiao.class);
										intent.putExtra("url", url1);
										startActivity(intent);
										CheckActivityIn();
										img_item1.setEnabled(true);
									} else {
										downLoadFile(url);
									}
							}
						}
						break;
					}
				} else {
					// Success false shows the server's message text; a null result falls through
					// to the generic data error.
					ShowToast(MainActivityRenJiao.this, result.Message + "");
				}
			} else {
				ShowToast(MainActivityRenJiao.this, getResources().getString(R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			// 获取数据失败时恢复点击
			gifView.setEnabled(true);
			S_DialogUtilRenJiao.dismissDialog();
			// Volley leaves networkResponse null when no HTTP reply arrived, which is shown as a
			// network error; any received reply is shown as a data error.
			if (volleryError.networkResponse == null) {
				ShowToast(MainActivityRenJiao.this, getResources().getString(R.string.network_error));
			} else {
				ShowToast(MainActivityRenJiao.this, getResources().getString(R.string.getdata_error));
			}
		}

	};

	// 获取下载的链接地址
	public void getDownLoadUrl() {
		S_DialogUtilRenJiao.showProgressDialog(this);
		Map<String, String> mapPost = new HashMap<String, String>();
		// BookID is sent empty; tag 2 routes the reply to the download branch.
		mapPost.put("BookID", "");
		String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.DOWNLOAD;
		mHttpClient.startQueuePost(url, mapPost, 2);
	}

	/**
	 * Runs extraction off the main thread and reports back only through handler messages.
	 */
	public class Check_UnZip extends Thread {
		private String fileUrl;
		private String unzipTo;

		public Check_UnZip(String file, String unzipTo) throws IOException {
			this.unzipTo = unzipTo;
			this.fileUrl = file;
		}

		@Override
		public void run() {
			Message msg = new Message();
			File zipFile = new File(fileUrl);
			try {
				// At least three times the zip size must be free; a 40 MB zip needs more than 120
				// MB reported by getAvaliableBytes.
				if (zipFile.length() * 3L > getAvaliableBytes()) {
					msg.what = ConstantRenJiao.UNZIP_NO_SPACE;
					msg.obj = "手机可用空间不足";
					handler.sendMessage(msg);
				} else {
					String unrarPath = ConfigureRenJiao.folder_Active;
					// Extracts into the common download folder with UTF-8 entry names; the
					// callback below reports the resulting folder.
					new ZipArchiverRenJiao().doUnArchiver(fileUrl, unrarPath, null, "UTF-8",
							new BaseArchiverRenJiao.IArchiverListener() {

								@Override
								public void onStartArchiver() {

								}

								@Override
								public void onProgressArchiver(int current, int total) {

								}

								@Override
								public void onEndArchiver(String unZipFileName) {
									Log.e("解压", "unZipFileName: " + unZipFileName);
									// Success carries arg1 1 and the folder name, and the zip is
									// deleted only after the message is sent.
									msg.what = ConstantRenJiao.DOWNLOAD_UNZIP_RESULT;
									msg.obj = unZipFileName;
									msg.arg1 = 1;
									handler.sendMessage(msg);
									//删除下载下来的文件
									deletZipFile(zipFile);
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();

				// Any exception reports failure with arg1 -1 and also deletes the zip, so the next
				// attempt downloads it again.
				msg.what = ConstantRenJiao.DOWNLOAD_UNZIP_RESULT;
				msg.arg1 = -1;
				msg.obj = "解压失败";
				handler.sendMessage(msg);
				//删除下载下来的文件
				deletZipFile(zipFile);
			}
		}

	}

	
}
