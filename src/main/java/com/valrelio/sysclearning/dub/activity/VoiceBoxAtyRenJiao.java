/*
 * Runs a three-page voice box screen: a tab row, a sliding cursor image, an edit/cancel toggle and
 * a delete bar over a pager of VoiceBoxFragmentRenJiao pages. Each fragment reports back through
 * pCanser. changeDate updates the "selected/total" label and the per-page totals, and upLoad
 * starts a delete request, leaves edit mode, or runs the publish chain. Publishing uploads the
 * video with PutObject, then the decrypted cover image, then posts the JSON record. The HTTP
 * manager hands results back to onComplete by tag. isOpen, currIndex, pageMap and delString are
 * shared by the tab clicks, the page listener, the back key and these callbacks, and fragments are
 * addressed by page code, pager position plus one.
 */
package com.valrelio.sysclearning.dub.activity;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.app.PutObject;
import com.alibaba.sdk.android.oss.app.callback.PutObjectCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.adpter.MyFragmentPagerAdapterRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.fragment.VoiceBoxFragmentRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.MyPagerRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.PayCodeUtils;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.ixvolio.syslearning.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class VoiceBoxAtyRenJiao extends FragmentActivity implements View.OnClickListener {
	private String TAG = "VoiceBoxAty";
	/**
	 * Holds the fragments in pager order, so a pager position indexes straight into this list;
	 * every read casts the entry to VoiceBoxFragmentRenJiao.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	private ImageView image;
	/**
	 * Tab labels tv4, tv5 and tv6, stored by initView in position order; ChangeTextCol walks this
	 * array by pager position.
	 */
	private TextView[] textView2 = new TextView[3];
	/**
	 * Pixel step between tabs, set to offset * 2 in onPageSelected; with screenW 1080 and numSize
	 * 3, offset is 180 and one is 360.
	 */
	private int one = 0;
	private MyPagerRenJiao mPager;
	/**
	 * Last known pager position; several handlers overwrite it, so most uses read
	 * mPager.getCurrentItem() again first.
	 */
	private int currIndex;
	/**
	 * Half a tab width, set by InitImage and used as the cursor's initial matrix shift.
	 */
	private int offset;
	/**
	 * Number of pages and tabs; drives the fragment loop and the cursor width, and it matches the
	 * three-slot textView2 array.
	 */
	private int numSize = 3;
	/**
	 * Edit-mode flag: while true, swiping is locked via setNoScroll, tab clicks are ignored, the
	 * delete bar is shown, and the back key leaves edit mode instead of the screen.
	 */
	private boolean isOpen = false;
	private TextView tv_change;

	private RelativeLayout tv_layout;
	private RelativeLayout backLayout;

	private TextView tv_del_num;

	private TextView tv4;
	private TextView tv5;
	private TextView tv6;

	private PercentRelativeLayout del_layout;
	private int screenW;
	/**
	 * Last "selected/total" text from changeDate; the close animation in setView reads the part
	 * after the slash to reset the label to "0/total".
	 */
	private String delString = "";
	/**
	 * Maps page code to that page's total from changeDate; the edit toggle on the first page is
	 * hidden while its entry is 0.
	 */
	private HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
	/**
	 * Key copied from PayCodeUtils in onCreate and passed to getDecryptedPath when the cover image
	 * is prepared.
	 */
	public String pchKey;
	private KingSoftHttpManagerRenJiao mHttpClient;
	private VoicePraiseBeanRenJiao voicePraiseBean = new VoicePraiseBeanRenJiao();
	/**
	 * Id returned by the video upload, read later when the publish record is built in UploadIMG.
	 */
	private String mp4FileId;
	private String imgFileId;
	/**
	 * Start page from the "position" extra, default 0; it is also handed to every fragment.
	 */
	public int po;
	/**
	 * Bean received with upLoad type 3; read again after a successful publish to remove its item
	 * from the current page.
	 */
	private VoicePraiseBeanRenJiao sendBean = null;
	private boolean isFrush = false;

	/**
	 * Callback passed to each fragment's constructor; the fragments drive the label, deletions,
	 * edit-mode exit and publishing through it.
	 */
	private BaseActivityRenJiao.PostOrCanser pCanser = new BaseActivityRenJiao.PostOrCanser() {

		@Override
		public void changeDate(int position, String str) {
			// str is expected as "selected/total"; for "2/5" the label shows 2/5 and pageMap
			// stores 5 under position.
			delString = str;
			tv_del_num.setText("" + str);

			String num = delString.split("/")[1];
			if (num != null) {
				pageMap.put(position, Integer.parseInt(num));
			}

			// Only the first page's toggle is decided from pageMap here; other pages are handled
			// in onPageSelected from the fragment's dateMap.
			if (currIndex == 0) {
				if (pageMap.get(currIndex + 1) != null
						&& pageMap.get(currIndex + 1) == 0) {
					tv_layout.setVisibility(View.INVISIBLE);
				} else {
					tv_layout.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void Post() {
		}

		@Override
		public void Canser() {
		}

		@Override
		public void upLoad(Intent intent) {
			// type defaults to 1, so an intent without it is treated as a delete request.
			int type = intent.getIntExtra("type", 1);
			String idString = intent.getStringExtra("id");

			HashMap<String, String> mapPost = new HashMap<String, String>();
			HashMap<String, String> orderMap = new HashMap<String, String>();
			switch (type) {
			case 1:

				// Delete request: UserID, State and IDStr are serialized to JSON and wrapped under
				// "Data"; tag 1 routes the response to case 1 of onCompleteSu.
				int State = intent.getIntExtra("State", 0);
				String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.DELLIST;
				String userID = UtilsRenJiao.sharePreGet(VoiceBoxAtyRenJiao.this,
						"UserID");
				mapPost.put("UserID", userID);
				mapPost.put("State", "" + State);
				mapPost.put("IDStr", "" + idString);
				String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
				System.out.println("jsoStr ==> " + jsoString);

				orderMap.put("Data", jsoString);

				S_DialogUtilRenJiao.showProgressDialogCancel(VoiceBoxAtyRenJiao.this);
				mHttpClient.startQueuePost(url, orderMap, 1);
				break;

			case 2:

				// Leaves edit mode; a nonzero isRun skips the delete-bar close animation, but the
				// label and swipe lock are still reset.
				tv_change.setText("编辑");
				isOpen = false;
				mPager.setNoScroll(isOpen);
				int isRun = intent.getIntExtra("isRun", 0);
				if (isRun == 0) {
					setView(isOpen);
				}

				break;

			case 3:

				// The publish chain starts only when both the bean and its item bean are present.
				sendBean = (VoicePraiseBeanRenJiao) intent.getSerializableExtra("Bean");
				if (sendBean != null) {
					VoiceItemBeanRenJiao itemBean = sendBean.getItemBean();
					if (itemBean != null) {
						upLoadMP4(itemBean);
					}
				}

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Receives HTTP results and dispatches on the tag given to startQueuePost: 1 for delete, 2 for
	 * publish.
	 */
	KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {

		@Override
		public void onQueueStart(int tag) {
		}

		@Override
		public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
			// Dismissed first, so the progress dialog closes whether the result succeeded, failed
			// or was null.
			S_DialogUtilRenJiao.dismissDialog();
			final VoiceBoxFragmentRenJiao fragment;
			if (result != null) {
				if (result.Success) {
					switch (tag) {
					case 1:
						// After a delete, the current page reloads through update with its page
						// code, and edit mode closes with the bar animation.
						currIndex = mPager.getCurrentItem();
						fragment = (VoiceBoxFragmentRenJiao) fragmentList
								.get(currIndex);
						if (fragment != null) {
							fragment.update(currIndex + 1);
						}
						tv_change.setText("编辑");
						isOpen = false;
						mPager.setNoScroll(isOpen);
						setView(isOpen);

						break;

					case 2:

						// 上传成功
						Toast_UtilRenJiao.ToastString(VoiceBoxAtyRenJiao.this, "发布成功");
						// Publish success sets the application-wide flag, then the current page
						// drops the published item through delBean.
						isFrush = true;
						SysApplicationRenJiao.getInstance().setFrush(isFrush);
						currIndex = mPager.getCurrentItem();
						fragment = (VoiceBoxFragmentRenJiao) fragmentList
								.get(currIndex);
						if (fragment != null) {
							fragment.delBean(currIndex + 1, sendBean.getItemBean());
						}
						break;

					default:
						break;
					}

				} else {
					// A response with Success false shows the server's Message; a null result
					// falls to the generic data-error toast below.
					BaseActivityRenJiao.ShowToast(VoiceBoxAtyRenJiao.this,
							"" + result.Message);
				}
			} else {
				BaseActivityRenJiao.ShowToast(
						VoiceBoxAtyRenJiao.this,
						VoiceBoxAtyRenJiao.this.getResources().getString(
								R.string.getdata_error));
			}
		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtilRenJiao.dismissDialog();
			// A network-error toast is shown when there is no network response at all; errors with
			// a server response show the data-load error toast.
			if (volleryError.networkResponse == null) {
				BaseActivityRenJiao
						.ShowToast(
								VoiceBoxAtyRenJiao.this,
								VoiceBoxAtyRenJiao.this.getResources().getString(
										R.string.network_error));
			} else {
				BaseActivityRenJiao
						.ShowToast(
								VoiceBoxAtyRenJiao.this,
								VoiceBoxAtyRenJiao.this.getResources().getString(
										R.string.getdata_error));
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removes files that getDecryptedPath produced under the "VoiceBox" group during cover
		// uploads.
		AppCipherRenJiao.clearDecryptedPath("VoiceBox");
		// 清空加密保存路径下的所有文件
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplicationRenJiao app = (SysApplicationRenJiao) this.getApplication();
		// Registers this activity with the application object.
		app.addActivity(this);
		setContentView(R.layout.voice_box);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width drives both the cursor width and its position while swiping.
		screenW = dm.widthPixels;

		Intent intent = this.getIntent();
		po = intent.getIntExtra("position", 0);

		pchKey = PayCodeUtils.pchKey;
		// Must run before the fragment loop and adapter, because it assigns mPager and
		// mHttpClient.
		initView();
		for (int i = 0; i < numSize; i++) {

			// Each fragment gets its 1-based page code, the shared callback and the start
			// position.
			VoiceBoxFragmentRenJiao fragment = new VoiceBoxFragmentRenJiao(i + 1, pCanser,
					po);
			fragmentList.add(fragment);
		}
		mPager.setAdapter(new MyFragmentPagerAdapterRenJiao(getSupportFragmentManager(),
				fragmentList));
		// The page is set before the listener is attached, so the listener does not fire for it;
		// the tab styling for po is applied explicitly by ChangeTextCol below.
		mPager.setCurrentItem(po);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		InitImage();
		ChangeTextCol(po);

	}

	private void initView() {
		// The listener is attached before any request can be queued.
		mHttpClient = new KingSoftHttpManagerRenJiao(this);
		mHttpClient.setOnQueueCompleteListener(onComplete);

		backLayout = (RelativeLayout) findViewById(R.id.back_layout);
		backLayout.setOnClickListener(this);

		tv_change = (TextView) findViewById(R.id.tv_change);
		tv_layout = (RelativeLayout) findViewById(R.id.tv_layout);
		tv_layout.setOnClickListener(this);

		tv4 = (TextView) findViewById(R.id.tv4);
		tv4.setOnClickListener(this);
		// Array order fixes the tab-to-position mapping that ChangeTextCol and the click handlers
		// rely on.
		textView2[0] = tv4;
		tv5 = (TextView) findViewById(R.id.tv5);
		tv5.setOnClickListener(this);
		textView2[1] = tv5;
		tv6 = (TextView) findViewById(R.id.tv6);
		tv6.setOnClickListener(this);
		textView2[2] = tv6;
		mPager = (MyPagerRenJiao) findViewById(R.id.viewpager);

		del_layout = (PercentRelativeLayout) findViewById(R.id.del_layout);
		del_layout.setOnClickListener(this);
		tv_del_num = (TextView) findViewById(R.id.tv_del_num);

	}

	public void InitImage() {
		image = (ImageView) findViewById(R.id.cursor);

		// Guards the divisions by numSize below.
		if (numSize > 0) {
			// The cursor is one tab wide; with screenW 1080 it is 360 px wide and shifted by
			// offset 180.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenW / numSize,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			image.setLayoutParams(params);

			offset = screenW / numSize / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			image.setImageMatrix(matrix);
		}
	}

	/**
	 * 改变字体颜色
	 * 
	 * @param item
	 */
	public void ChangeTextCol(int item) {
		// The selected tab turns white and scales to 1.1 over 200 ms, and the others go blue at
		// 1.0. The fragment notified is picked from mPager's current item, not from item.
		for (int i = 0; i < textView2.length; i++) {
			if (i == item) {
				textView2[i].setVisibility(View.VISIBLE);
				textView2[i].setTextColor(getResources().getColor(R.color.white));
				ViewPropertyAnimator.animate(textView2[i]).scaleX((float) 1.1)
						.setDuration(200);
				ViewPropertyAnimator.animate(textView2[i]).scaleY((float) 1.1)
						.setDuration(200);

				currIndex = mPager.getCurrentItem();
				VoiceBoxFragmentRenJiao fragment = (VoiceBoxFragmentRenJiao) fragmentList.get(currIndex);
				if (fragment != null) {
					fragment.setCode(currIndex + 1);
				}

			} else {
				textView2[i].setTextColor(getResources().getColor(
						R.color.blue_voice));
				ViewPropertyAnimator.animate(textView2[i]).scaleX((float) 1)
						.setDuration(200);
				ViewPropertyAnimator.animate(textView2[i]).scaleY((float) 1)
						.setDuration(200);

			}

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_layout:
			// Build.VERSION.SDK is parsed as an integer; the transition is set before MainActivity
			// starts and this screen finishes.
			if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
				overridePendingTransition(R.anim.activity_right_in,
						R.anim.activity_right_out);
			}
			Intent intent = new Intent(this, MainActivityRenJiao.class);
			startActivity(intent);
			finish();

			break;

		case R.id.tv4:
			// Tab taps are ignored in edit mode, so the page cannot change while items are marked.
			if (!isOpen) {
				mPager.setCurrentItem(0);
			}

			break;

		case R.id.tv5:
			if (!isOpen) {
				mPager.setCurrentItem(1);
			}

			break;

		case R.id.tv6:
			if (!isOpen) {
				mPager.setCurrentItem(2);
			}

			break;

		case R.id.del_layout:
			// Asks the current page to delete its selected items; the fragment answers through
			// upLoad type 1, which sends the request.
			currIndex = mPager.getCurrentItem();
			VoiceBoxFragmentRenJiao fragment = (VoiceBoxFragmentRenJiao) fragmentList
					.get(currIndex);
			if (fragment != null) {
				fragment.delDate(currIndex + 1);
			}

			break;

		case R.id.tv_layout:
			currIndex = mPager.getCurrentItem();
			// The toggle is refused on the first page when its recorded total is 0, and on other
			// pages when the fragment's dateMap entry for the page code is null or empty.
			if (currIndex == 0) {
				if (pageMap.get(currIndex + 1) != null
						&& pageMap.get(currIndex + 1) == 0) {
					break;
				}

			} else {
				currIndex = mPager.getCurrentItem();
				VoiceBoxFragmentRenJiao fragment2 = (VoiceBoxFragmentRenJiao) fragmentList
						.get(currIndex);
				if (fragment2 != null) {
					HashMap<Integer, ArrayList<VoicePraiseBeanRenJiao>> dateMap = fragment2
							.getDateMap();
					if (dateMap == null || dateMap.get(currIndex + 1) == null
							|| dateMap.get(currIndex + 1).size() == 0) {
						break;
					}
				}

			}

			// Flips edit mode, the label text and the swipe lock, runs the bar animation, then
			// tells the current fragment through setOpen.
			if (!isOpen) {
				tv_change.setText("取消");
				isOpen = true;
				mPager.setNoScroll(isOpen);

			} else {
				tv_change.setText("编辑");
				isOpen = false;
				mPager.setNoScroll(isOpen);

			}
			setView(isOpen);

			currIndex = mPager.getCurrentItem();
			VoiceBoxFragmentRenJiao fragment2 = (VoiceBoxFragmentRenJiao) fragmentList
					.get(currIndex);
			if (fragment2 != null) {
				fragment2.setOpen(currIndex + 1, isOpen);
			}

			break;

		default:
			break;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

			// Cursor x = tab width * position + drag pixels / numSize; with screenW 1080, position
			// 1 and 540 px dragged, this gives 360 + 180 = 540.
			float tagerX = ((screenW / numSize) * position)
					+ (positionOffsetPixels / numSize);
			ViewPropertyAnimator.animate(image).translationX(tagerX)
					.setDuration(0);

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// currIndex still holds the previous page here, so the animation's start is read
			// before currIndex is overwritten with arg0.
			one = offset * 2;
			Animation animation = new TranslateAnimation(currIndex * one, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(200);

			ChangeTextCol(currIndex);
			mPager.setCurrentItem(arg0);

			currIndex = mPager.getCurrentItem();
			VoiceBoxFragmentRenJiao fragment = (VoiceBoxFragmentRenJiao) fragmentList
					.get(currIndex);
			if (fragment != null) {
				fragment.setCode(currIndex + 1);
			}
			// Same visibility rule as the tv_layout click guard: pageMap for the first page, the
			// fragment's dateMap elsewhere.
			if (currIndex == 0) {
				if (pageMap.get(currIndex + 1) != null
						&& pageMap.get(currIndex + 1) == 0) {
					tv_layout.setVisibility(View.INVISIBLE);
				} else {
					tv_layout.setVisibility(View.VISIBLE);
				}
			} else {
				currIndex = mPager.getCurrentItem();
				VoiceBoxFragmentRenJiao fragment2 = (VoiceBoxFragmentRenJiao) fragmentList
						.get(currIndex);
				if (fragment2 != null) {
					HashMap<Integer, ArrayList<VoicePraiseBeanRenJiao>> dateMap = fragment2
							.getDateMap();
					if (dateMap != null && dateMap.get(currIndex + 1) != null
							&& dateMap.get(currIndex + 1).size() != 0) {
						tv_layout.setVisibility(View.VISIBLE);
					} else {
						tv_layout.setVisibility(View.INVISIBLE);
					}
				}

			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On a back press with the label "0/0", default handling runs. Otherwise, outside edit
		// mode, three dubbing-flow activities are popped before default handling; inside edit
		// mode, edit mode closes and the key is consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			String num = tv_del_num.getText() + "";
			if (num != null && num.equals("0/0")) {

				return super.onKeyDown(keyCode, event);
			} else {
				if (!isOpen) {
					/* 关闭配音流程中的相关界面 */
					SysApplicationRenJiao.getInstance().popOneActivity(
							ReultVoiceAtyRenJiao.class);
					SysApplicationRenJiao.getInstance().popOneActivity(
							StartAtyRenJiao.class);
					SysApplicationRenJiao.getInstance().popOneActivity(
							MyVoiceAtyRenJiao.class);
					return super.onKeyDown(keyCode, event);
				} else {
					isOpen = false;
					tv_change.setText("编辑");
					mPager.setNoScroll(isOpen);
					setView(isOpen);
					currIndex = mPager.getCurrentItem();
					VoiceBoxFragmentRenJiao fragment = (VoiceBoxFragmentRenJiao) fragmentList
							.get(currIndex);
					if (fragment != null) {
						fragment.setOpen(currIndex + 1, isOpen);
					}
					return true;
				}

			}

		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Opening slides the bar in with down_in and shows it when the animation starts. Closing plays
	 * down_out, then hides the bar and resets the label to "0/total" from delString.
	 */
	private void setView(boolean open) {
		Animation slide = null;
		if (open) {
			slide = AnimationUtils.loadAnimation(this, R.anim.down_in);
			del_layout.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					del_layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
				}
			});

		} else {

			slide = AnimationUtils.loadAnimation(this, R.anim.down_out);
			del_layout.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					del_layout.setVisibility(View.GONE);
					tv_del_num
							.setText("0/" + delString.split("/")[1].toString());
				}
			});

		}

	}

	// 上传视频
	private void upLoadMP4(final VoiceItemBeanRenJiao itemBean) {
		// This dialog stays up through both uploads and is replaced by a cancelable one before the
		// post; either upload failure or the HTTP result dismisses it.
		S_DialogUtilRenJiao.showProgressDialog(this);
		if (itemBean != null) {
			// Uploads the local file at getPlayURL; on success the returned id is kept in
			// mp4FileId and the cover upload follows.
			new PutObject(this, itemBean.getPlayURL(),
					new PutObjectCallback() {

						@Override
						public void onSuccess(PutObjectRequest request,
								PutObjectResult result, String videoId) {
							mp4FileId = videoId;
							UploadIMG(itemBean);
						}

						@Override
						public void onProgress(PutObjectRequest request,
								long currentSize, long totalSize) {
						}

						@Override
						public void onFailure(ClientException clientExcepion,
								ServiceException serviceException,
								IOException ioException) {
							S_DialogUtilRenJiao.dismissDialog();
							BaseActivityRenJiao
									.ShowToast(VoiceBoxAtyRenJiao.this, "上传视频失败");

						}
					}).assyncLocalFile();
		}

	}

	// 上传封面图片并提交配音信息
	public void UploadIMG(final VoiceItemBeanRenJiao itemBean) {
		if (itemBean != null) {
			// Cover path is headSource + videoNumber + "/" + videoCover; it is decrypted under the
			// "VoiceBox" group with pchKey before upload.
			String pString = itemBean.getHeadSource() + itemBean.getVideoNumber()
					+ "/";
			String newPString = AppCipherRenJiao.getDecryptedPath("VoiceBox",
					pString + itemBean.getVideoCover(), pchKey);

			new PutObject(VoiceBoxAtyRenJiao.this, newPString,
					new PutObjectCallback() {

						@Override
						public void onSuccess(PutObjectRequest request,
								PutObjectResult result, String imgId) {
							HashMap<String, String> mapPost = new HashMap<String, String>();
							voicePraiseBean = new VoicePraiseBeanRenJiao();
							voicePraiseBean.setAppID(ConfigureRenJiao.AppID);
							String userID = UtilsRenJiao.sharePreGet(
									VoiceBoxAtyRenJiao.this, "UserID");
							voicePraiseBean.setUserId(userID);
							voicePraiseBean.setBookID(itemBean.getBookID());
							voicePraiseBean.setVideoID(itemBean.getID());
							voicePraiseBean.setVideoFileId(mp4FileId);
							// TotalScore is the mean of the children's scores: 80, 90 and 100 give
							// 90. When the children list is null, the score and children stay
							// unset.
							float totalScore = 0.0F;
							ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean> list = new ArrayList<VoicePraiseBeanRenJiao.VoiceaAhievementBean>();
							ArrayList<VoiceItemBeanRenJiao.TlackBean> tlackBeans = itemBean
									.getChildren();
							if (tlackBeans != null) {
								for (int i = 0; i < tlackBeans.size(); i++) {
									totalScore += tlackBeans.get(i).getScore();
									VoicePraiseBeanRenJiao.VoiceaAhievementBean cAhievementBean = new VoicePraiseBeanRenJiao.VoiceaAhievementBean();
									cAhievementBean.setDialogueScore(tlackBeans
											.get(i).getScore());
									list.add(cAhievementBean);

								}
								voicePraiseBean
										.setTotalScore(totalScore / tlackBeans
												.size());
								voicePraiseBean.setChildren(list);
							}

							// imgId comes from this cover upload, and mp4FileId from the earlier
							// video upload.
							voicePraiseBean.setVideoImageAddress(imgId);
							voicePraiseBean.setState(1);
							voicePraiseBean.setVersionType(2);
							voicePraiseBean.setVideoNumber(itemBean
									.getVideoNumber());
							voicePraiseBean.setVideoType(itemBean.getVideoType());
							voicePraiseBean
									.setVideoReleaseAddress("241ea176-fce7-4bd7-a65f-a7978aac1cd2");
							voicePraiseBean.setIsEnableOss(1);
							final String jsonString = JSONUtilRenJiao
									.convertObjectToJSONData(voicePraiseBean);
							BaseActivityRenJiao.Ilog(TAG, "onSuccess post => "
									+ jsonString);

							mapPost.put("Data", jsonString);

							String url = HttpLocRenJiao.HTTP_HEAD
									+ HttpLocRenJiao.INSTER;
							S_DialogUtilRenJiao.showProgressDialogCancel(VoiceBoxAtyRenJiao.this);
							// Posted under "Data" with tag 2, so the response goes to case 2 of
							// onCompleteSu.
							mHttpClient.startQueuePost(url, mapPost, 2);
						}

						@Override
						public void onProgress(PutObjectRequest request,
								long currentSize, long totalSize) {

						}

						@Override
						public void onFailure(ClientException clientExcepion,
								ServiceException serviceException,
								IOException ioException) {
							// A cover upload failure shows a toast and closes the dialog kept open
							// since the video upload.
							BaseActivityRenJiao
									.ShowToast(VoiceBoxAtyRenJiao.this, "上传图片失败");
							S_DialogUtilRenJiao.dismissDialog();
						}
					}).assyncLocalFile();
		}
	}
}
