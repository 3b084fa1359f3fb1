/*
 * Drives a point-reading screen for a paged book. It loads the catalogue and module data from the
 * launching Intent or from saved state, reads page-to-image and translation JSON from the unpacked
 * module folder, and feeds a page widget through DianduPageAdapterRenJiao. Page turns and
 * catalogue taps pass through a free-page limit; past it, the stored activation record is checked,
 * and when it is missing or expired a network verification or purchase flow starts. The active
 * mode (1 to 4 for the four mode buttons, 0 for none) lives in DianDuManagerRenJiao's shared
 * config, and TurnPage uses it to choose where automatic playback moves next. A bottom panel for
 * speed and translation slides in and out, and the play button bobs in an endless animation loop
 * that onDestroy stops.
 */
package com.valrelio.sysclearning.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.adapter.DianduPageAdapterRenJiao;
import com.valrelio.sysclearning.adapter.DianduPageHolderRenJiao;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.DianDuModeConfigRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.PageImageNumRenJiao;
import com.valrelio.sysclearning.bean.PageToNumRenJiao;
import com.valrelio.sysclearning.bean.PageTranslateRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.valrelio.sysclearning.controler.DianDuManagerRenJiao;
import com.valrelio.sysclearning.dao.PurchaseInfoDaoRenJiao;
import com.valrelio.sysclearning.dub.adpter.DianDuAdpRenJiao;
import com.valrelio.sysclearning.dub.adpter.MyAdpRenJiao;
import com.valrelio.sysclearning.fragment.MainFragmentRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayMessageRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.utils.EnAndDescryptionUtlisRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.JsonOperateRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.ResolutionUtilRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PageViewGroupRenJiao;
import com.valrelio.sysclearning.widght.PageWidgetRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides the click handler, the activity serves as the PageOperateListener for the page views
 * (TurnPage, onInterrupt, displayTranslate, setFuduTips and others), the speed seek bar's listener
 * and the listener of the play-button bob animation.
 */
public class DianDuActivityRenJiao extends BaseActivityRenJiao implements View.OnClickListener, PageViewGroupRenJiao.PageOperateListener
                                                                            ,SeekBar.OnSeekBarChangeListener, Animator.AnimatorListener {

    private final String TAG = "DianDuActivity";

    private ImageButton back;
    private TextView title;
    private String stairTitle;
    private String secondaryTitle;
    /**
     * Index into catalogueInfors of the top-level entry the reader is in; restored from saved
     * state or the Intent, then updated on each page turn by setCurrentIndexs.
     */
    private int stairIndex = 0;
    /**
     * Index into that entry's configlist; only read when the entry has sub-entries, and left
     * unchanged when the reader is in an entry without them.
     */
    private int secondaryIndex = 0;
    /**
     * Pager that shows the book; its positions are turned into image numbers through pageIndexs by
     * UtilsRenJiao.getPageWithPosition.
     */
    private PageWidgetRenJiao page;
    private ImageButton img_btn;
    /**
     * Play button; its selected state means playback is running, and in mode 0 a tap opens or
     * closes the bottom panel instead.
     */
    private ImageView play;
    private TextView translate;
    private TextView moduleTitle;
    private TextView pageNum;
    private TextView tv_mu;
    /**
     * Catalogue overlay holding the expandable list; shown with slide_in and hidden with slide_out
     * or after a catalogue jump.
     */
    private View view_layout;
    private Gallery gallery;
    private MyAdpRenJiao adp ;

    /**
     * True from onStart/onResume until onPause; TurnPage passes it as the third argument of
     * setCurrentPosition.
     */
    private boolean isActive = false;
    /**
     * Page view under the pager's current position, fetched again through getCurrentPage after
     * turns and before playback calls; may be null when the pager has no current view.
     */
    private PageViewGroupRenJiao currentPage;
    private JSONArray catalogueArray;
    private PercentRelativeLayout layout_h;

    private Button view_list;
    private ExpandableListView expandableListView;
    private TextView tv_close;
    private Animation slide_in = null;
    private Animation slide_out = null;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private SeekBar seekBar;
    private ResolutionUtilRenJiao resolutionUtil;
    /**
     * Screen size in pixels, set in initView; width sizes the cloud image and the bottom panel's
     * closed offset.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Backdrop shown while the bottom panel is open; a tap on it closes the panel.
     */
    private View view_bg;
    private Button view_list1;
    private ImageView img_yun;
    private PercentRelativeLayout body_layout;
    private ImageView img_dj;// 点句
    private ImageView img_dy;// 单元
    private ImageView img_fd;// 复读
    private ImageView img_zc;// 整册
    private ImageView img_yd;// 移动控制器
    private ToggleButton toggleButton;
    private PercentRelativeLayout layout_sudu;
    private PercentRelativeLayout layout_fanyi;
    private DianDuAdpRenJiao dianDuAdp;
    /**
     * Tip area for mode 3, telling the reader which sentence to pick next.
     */
    private PercentRelativeLayout fd_notic_layout;
    private TextView tv_notic;
    private boolean thumbnailVisiably=false;
    private Button btn_notic;
    /**
     * Toggles the bottom panel; its selected state tracks whether the panel is open.
     */
    private ImageView img_pz;

    DefaultDialogLoading defaultDialogLoading;


    //data
    private List<CatalogueInforRenJiao> catalogueInfors;
    /**
     * Module whose getUnzipFileName folder holds the page range and JSON files; initDatas reads
     * it, so it must be non-null by then.
     */
    private LargeModularInfoRenJiao largeModularInfo;
    private ModularInforRenJiao modularInfor;
    /**
     * Page range of the unpacked folder; every conversion between pager positions and image
     * numbers goes through it.
     */
    private int[] pageIndexs;
    /**
     * Loaded from td_config.json; each entry pairs a page with the image numbers (and optional
     * titles) it covers. Most lookups fall back to entry 0 when a page is not found.
     */
    private List<PageToNumRenJiao> pageToNums;
    private List<PageTranslateRenJiao> pageTranslates;
    /**
     * Activation record for the current course and user; null until one is stored, and replaced by
     * doNet after a successful verification.
     */
    DownloadKeyInfoRenJiao downloadKeyInfo;

    private DianduPageAdapterRenJiao adapter;

    /**
     * Custom toasts built on first use and reused on later calls.
     */
    private Toast toastDanyuan;
    private Toast toastPurchaseSuccess;
    private List<PurchaseInfoRenJiao> purchaseInfos;

    /**
     * Pressed images shown on img_yd, indexed by mode - 1 in the same order as imgViewContor.
     */
    private Integer[] cont_img = {R.drawable.img_dan_press,R.drawable.img_danyuan_prass
            ,R.drawable.img_again_prass,R.drawable.img_lx_prass};

    /**
     * The four mode buttons; slot i holds the button for mode i + 1, filled in initView.
     */
    private ImageView[] imgViewContor = new ImageView[4];
    /**
     * Mode of the last mode button tapped; AnimatImgYD reads it when the current mode is 0, to
     * choose a slide direction or to reactivate that mode.
     */
    private int  lastIndex = 0;
    /**
     * Counts finished bob cycles of the play button; its parity chooses the next direction.
     */
    private int  AnimationIndex = 0;
    /**
     * Latest bob animation, kept so onDestroy can stop the loop.
     */
    private AnimatorSet playAnimatorSet;

    /**
     * Restores data from the saved Bundle when the activity is recreated, otherwise from the
     * launching Intent, where the two module objects arrive as JSON strings rather than
     * Serializable values. A failed restore leaves the affected fields null. The activation record
     * is then looked up with the course and user IDs kept in preferences, mode 1 is set, and
     * initDatas builds the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the reader is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null) {
            String catalogueJson = savedInstanceState.getString("catalogue.json");
            try {
                // The catalogue is stored as JSON text in both the Bundle and the Intent, so it is
                // parsed back with a TypeToken for the list type.
                catalogueInfors = new Gson().fromJson(catalogueJson, new TypeToken<List<CatalogueInforRenJiao>>() {
                }.getType());
                largeModularInfo = (LargeModularInfoRenJiao) savedInstanceState.getSerializable("largeModuleName");
                modularInfor = (ModularInforRenJiao) savedInstanceState.getSerializable("moduleName");
                stairIndex = savedInstanceState.getInt("currStairIndex");
                secondaryIndex = savedInstanceState.getInt("currSecondaryIndex");
            } catch (Exception e) {

            }
        } else {
            //获取数据
            Intent intent=getIntent();
            if(intent!=null) {
                String largeModularJson=intent.getStringExtra("largeModuleName");
                String modularJson =intent.getStringExtra("moduleName");
                String catalogueJson=intent.getStringExtra("catalogue.json");
                try {
                    catalogueInfors = new Gson().fromJson(catalogueJson, new TypeToken<List<CatalogueInforRenJiao>>() {
                    }.getType());
                    largeModularInfo= new Gson().fromJson(largeModularJson, new TypeToken<LargeModularInfoRenJiao>() {
                    }.getType());
                    modularInfor= new Gson().fromJson(modularJson, new TypeToken<ModularInforRenJiao>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both indexes default to 0 when the Intent carries no value.
                stairIndex=intent.getIntExtra("currStairIndex", 0);
                secondaryIndex = intent.getIntExtra("currSecondaryIndex", 0);
            }
        }

        String courseId = UtilsRenJiao.sharePreGet(mContext, "CurrentCourseID");
        String userId = UtilsRenJiao.sharePreGet(mContext, "UserID");
        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
        // Null when no activation record is stored; page turns past the free range then go to
        // doCheck.
        downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(courseId, userId);

        currentPage = getCurrentPage();
        // Starts in mode 1, the img_dj button's mode; initDatas reads this config next.
        DianDuManagerRenJiao.getInstance(mContext).setMode(1);

        initDatas();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("moduleName", modularInfor);
        outState.putSerializable("largeModuleName", largeModularInfo);
        outState.putString("catalogue.json", new Gson().toJson(catalogueInfors));
        outState.putInt("currStairIndex", stairIndex);
        outState.putInt("currSecondaryIndex", secondaryIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
    }

    @Override
    protected void onDestroy() {
        // Releases what the reader holds: the stored media position, the bob animation and the
        // decrypted path kept under the "DianDu" tag, before unregistering from EventBus.
        MediaPlayerUtilRenJiao.clearPosition();
        if (playAnimatorSet != null) {
            // Listeners are removed before cancel because AnimatorSet.cancel reports
            // onAnimationEnd, which would otherwise start another bob cycle through this
            // activity's listener.
            playAnimatorSet.removeAllListeners();
            playAnimatorSet.cancel();
        }
        AppCipherRenJiao.clearDecryptedPath("DianDu");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化数据
     */
    public void initDatas() {
        // Mode 3 needs a start sentence before playback, so the tip area is shown with a prompt
        // asking the reader to choose it.
        DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();
        if(config.getMode() == 3){
            setFuduTips("请选择开始句", 0);
        }
        PurchaseInfoDaoRenJiao purchaseInfoDao = new PurchaseInfoDaoRenJiao();
        // Purchase records go into the shared config only when the DAO returns a list.
        purchaseInfos = purchaseInfoDao.getList();
        if(purchaseInfos != null){
            config.setPurchaseInfos(purchaseInfos);
        }

        // Collapses runs of spaces in each top-level title: it is split on single spaces, empty
        // pieces are dropped and the rest are joined with one space each, leaving a trailing
        // space. Example: "Unit  1 Hello" becomes "Unit 1 Hello ". The list adapter then gets the
        // cleaned catalogue.
        if(catalogueInfors != null && dianDuAdp != null){
            for(int i = 0;i<catalogueInfors.size();i++){
                String title = catalogueInfors.get(i).getFirstTitle();
                if (title != ""){
                    String[]  titles = title.split(" ");
                    StringBuffer  stringBuffer = new StringBuffer();
                    for (int ii = 0;ii<titles.length;ii++){
                        if (titles[ii].length() != 0){
                            stringBuffer.append(titles[ii]+" ");
                        }
                    }
                    catalogueInfors.get(i).setFirstTitle(stringBuffer.toString());
                }
                }

            dianDuAdp.setDate(catalogueInfors);
        }
        // pageIndexs must be set before the pager is built, since every position-to-image
        // conversion below depends on it.
        pageIndexs = UtilsRenJiao.getReadingPageRange(largeModularInfo.getUnzipFileName());
        //调取其他json数据
        getPageToNums(largeModularInfo.getUnzipFileName() + File.separator + "td_config.json");
        getPageTranslates(largeModularInfo.getUnzipFileName() + File.separator + ConfigureRenJiao.DIANDU_TRANSLATE_JSON);

        // pageToNums must already be loaded here because getFreeEndPage looks pages up in it; the
        // adapter receives that image-number limit for the free range.
        adapter = new DianduPageAdapterRenJiao(this, page, pageIndexs, getFreeEndPage(), largeModularInfo.getUnzipFileName());
        adapter.setPageOperateListener(this);
        page.setAdapter(adapter);
        // getStartPosition prefers the position saved by onKeyCaccel over the one derived from the
        // catalogue indexes.
        page.setCurrentPosition(getStartPosition(), false, false);
        // The shown page number comes from the pager's current position, while the module title
        // lookup uses the position passed here.
        setModuleTileAndPage(0);
        refreshTitleDisplay();
        // The turn listener is attached only after the start position is set.
        setPageTurnListener();
    }

    /**
     * Returns the last image number of the free range. The ending page of the first sub-entry of
     * catalogue entry 0 (or of entry 0 itself when it has no sub-entries) is looked up in
     * pageToNums, and the last num of that entry is returned. Example: ending page 4 whose entry
     * lists nums 6, 7, 8 gives 8. An empty catalogue gives 0, and an unknown page falls back to
     * pageToNums entry 0.
     */
    private int getFreeEndPage(){
        int freeEndPage = 0;
        if(catalogueInfors == null || catalogueInfors.size() == 0){
            return freeEndPage;
        }
        if(catalogueInfors.get(0).getConfiglist() != null && catalogueInfors.get(0).getConfiglist().size() > 0){
            freeEndPage = catalogueInfors.get(0).getConfiglist().get(0).getEndingPage();
        }else{
            freeEndPage = catalogueInfors.get(0).getEndingPage();
        }

        int index = pageToNums.indexOf(new PageToNumRenJiao(freeEndPage));
        if(index < 0){
            index = 0;
        }

        // p stays 0 when the matching entry has no image numbers.
        int p = 0;
        if(pageToNums != null && pageToNums.size() != 0){
            if(pageToNums.get(index).getNums() != null && pageToNums.get(index).getNums().size() > 0){
                p = pageToNums.get(index).getNums().get(pageToNums.get(index).getNums().size() - 1).getNum();
            }
        }

        return p;
    }

    /**
     * Sticky EventBus subscriber on the main thread, so it also gets the last PayAuthorityMsg
     * posted before registration; it only logs the event's function description.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)

    public void onMessageEvent(PayAuthorityMsg event) {
        if (event != null) {
            String msg = "onEventMainThread收到了消息：" + event.fuctionDesc;
            Log.e("onEventMainThread", msg);
        }
    }

    /**
     * Wires the pager's turn callbacks: each finished turn runs the free-range check, updates the
     * catalogue indexes and title, and resumes playback on the new page if play is selected.
     */
    private void setPageTurnListener() {
        page.setOnPageTurnListener(new PageWidgetRenJiao.OnPageTurnListener() {
            @Override
            public synchronized void onTurn(int count, int currentPosition) {
                MediaPlayerUtilRenJiao.clearPosition();
                // Without a record, any page past the free range goes to doCheck; with one, only
                // an expired record does.
                if(downloadKeyInfo != null){
                    doDownloadKeyInfoNotNull(downloadKeyInfo, count, currentPosition);
                }else{
                    doDownloadKeyInfoNull(count, currentPosition);
                }

                Log.e(TAG, "onTurn: " + currentPosition);
                setCurrentIndexs(currentPosition);
                refreshTitleDisplay();
                currentPage = getCurrentPage();
                // Playback on the new page starts from its first item; playModes(true) runs only
                // if play was already selected.
                currentPage.setPlayIndex(0);
                if(play.isSelected()){
                    currentPage.playModes(true);
                }
            }

            @Override
            public void onBorder(boolean border) {
                Log.e(TAG, "onBorder: " + border);
                // border is true at the first page and false at the last; the toast tells the
                // reader which end was reached.
                if(border){
                    Toast_UtilRenJiao.ToastString(mContext, "已经是第一页");
                }else{
                    Toast_UtilRenJiao.ToastString(mContext, "已经是最后一页");
                }
            }

            @Override
            public void onClickBlank() {
            }

            @Override
            public void onTurnUp() {
                // Stops the page currently shown and clears the play button's selected state.
                currentPage = getCurrentPage();
                currentPage.stop();
                if(play.isSelected()){
                    play.setSelected(false);
                }
            }

            @Override
            public void setThumbnailVisiably() {
            }
        });
    }

    /**
     * Without an activation record, any image number past the free range starts doCheck; the
     * boundary image itself is still free.
     */
    protected void doDownloadKeyInfoNull(int count, int currentPosition) {
        if(UtilsRenJiao.getPageWithPosition(currentPosition, pageIndexs) > getFreeEndPage()){
            doCheck();
        }
    }

    /**
     * With a record, pages inside the free range pass, and pages past it trigger doCheck only when
     * UtilsRenJiao.isOutTime reports the record as expired. The first two branches do nothing and
     * only end the chain.
     */
    protected void doDownloadKeyInfoNotNull(DownloadKeyInfoRenJiao downloadKeyInfo, int count, int currentPosition) {
        if (downloadKeyInfo == null) {

        } else if (UtilsRenJiao.getPageWithPosition(currentPosition, pageIndexs) <= getFreeEndPage()){

        } else if(UtilsRenJiao.isOutTime(downloadKeyInfo)){
            doCheck();
        }
    }

    /**
     * True while a verification request from doNet is outstanding; blocks a second one from
     * starting.
     */
    boolean isInVerfing = false;
    /**
     * Pulls the reader back to the free end and stops playback, then starts at most one
     * verification at a time: the request is skipped while one is outstanding or within 1500 ms of
     * the last start. Pager touch stays off until a doNet callback turns it on again.
     */
    private void doCheck(){
        ScrollPage(getFreeEndPage());
        onInterrupt();

        if(!isInVerfing && System.currentTimeMillis() - lasTime > 1500) {
            lasTime = System.currentTimeMillis();
            isInVerfing = true;
            page.setTouchable(false);
            doNet();
        }
    }

    /**
     * Sends the activation check through PayActionDoNewRenJiao.getUseVerifyCourseActivateKey2 and
     * handles both outcomes. On success with a decrypted payload, the new record is saved through
     * the DAO, cached in downloadKeyInfo, and the usage count is shown. Server codes 402 and 112
     * open the purchase flow; other errors and network failure show a toast. Both callbacks unlock
     * the pager and clear isInVerfing.
     */
    private void doNet(){
        new PayActionDoNewRenJiao(mContext).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier recevier, String url, String message) {
                // Whatever the result, the reader is scrolled to the position just before the free
                // end value.
                ScrollPage(getFreeEndPage() - 1);
                page.setTouchable(true);
                if (recevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    DownloadKeyRenJiao downloadKey = gson.fromJson(message, new TypeToken<DownloadKeyRenJiao>() {
                    }.getType());

                    EnAndDescryptionUtlisRenJiao mEnAndDescryption = new EnAndDescryptionUtlisRenJiao();
                    String mPrivateKeyString = EnAndDescryptionUtlisRenJiao.mPrivateKeyString;
                    // The response body is decrypted with the key string held by
                    // EnAndDescryptionUtlisRenJiao; a null result leaves the stored record
                    // unchanged and shows no usage toast.
                    JSONObject resData = mEnAndDescryption.handleEncryptMessage(downloadKey, mPrivateKeyString);

                    TestNetRecevier testNetRecevier = (TestNetRecevier) recevier;
                    if (resData != null) {
                        // The target type comes from the receiver's entity; the record is tagged
                        // with the user ID from preferences and the course ID the receiver carries
                        // before it is saved.
                        DownloadKeyInfoRenJiao downloadKeyInfo = gson.fromJson(resData.toString(), testNetRecevier.getEntity().type);
                        downloadKeyInfo.UserID = UtilsRenJiao.sharePreGet(DianDuActivityRenJiao.this, "UserID");
                        downloadKeyInfo.CourseID = (String) testNetRecevier.getObj();
                        page.setTouchable(true);
                        new DownloadKeyInfoDaoRenJiao().save(downloadKeyInfo);
                        DianDuActivityRenJiao.this.downloadKeyInfo = downloadKeyInfo;

                        //提示使用次数
                        String mess = recevier.ErrorMsg;
                        PayMessageRenJiao payMessage = new Gson().fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                        }.getType());
                        // On a successful reply ErrorMsg carries the usage counts as JSON;
                        // unparseable numbers leave both at 0. Remaining uses are total minus
                        // used, floored at 0: TotalDeviceCount 3 and DeviceCount 1 give 2, while 3
                        // and 5 give 0.
                        int DeviceCount = 0;
                        int TotalDeviceCount = 0;
                        try {
                            DeviceCount = Integer.valueOf(payMessage.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(payMessage.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int nums = TotalDeviceCount - DeviceCount;
                        if (nums < 0)
                            nums = 0;
                        Toast.makeText(DianDuActivityRenJiao.this, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String code = recevier.ErrorCode;
                    String error = recevier.ErrorMsg;
                    page.setTouchable(true);
                    // Codes are compared as strings, ignoring case; 402 and 112 hand over to the
                    // purchase flow with the argument "Main".
                    if ("402".equalsIgnoreCase(code) || "112".equalsIgnoreCase(code)) {
                        new PayActionDoRenJiao(DianDuActivityRenJiao.this).doPayOptionResult("Main");
                    } else {
                        Toast.makeText(DianDuActivityRenJiao.this, error + "", Toast.LENGTH_SHORT).show();
                    }
                }
                isInVerfing = false;
            }
            @Override
            public void onFailed(AbstractNetRecevier recevier, String url, String message) {
                // Network failure: the same scroll-back, a toast saying the connection failed, and
                // the pager is unlocked.
                ScrollPage(getFreeEndPage() - 1);
                Toast.makeText(DianDuActivityRenJiao.this, "网络连接异常", Toast.LENGTH_SHORT).show();
                isInVerfing = false;
                page.setTouchable(true);
            }
        }).getUseVerifyCourseActivateKey2(false, mContext, page);
    }

    /**
     * 页面翻译json解析
     *
     * @param path
     */
    private void getPageTranslates(String path) {
        // The result may be null; displayTranslate and the translation toggle both check for that.
        pageTranslates = JsonOperateRenJiao.getPageTranslates(path);
        Log.e("getPageTranslates", "pageTranslates: " + pageTranslates);
    }

    /**
     * json解析
     *
     * @param path
     */
    private void getPageToNums(String path) {
        // Everything that maps pages to image numbers reads this list, so it has to be loaded
        // before getFreeEndPage, getStartPosition or setModuleTileAndPage run.
        pageToNums = JsonOperateRenJiao.getPageToNums(path);
        Log.e("getPageToNums", "pageToNums: " + pageToNums);
    }

    /**
     * Time of the last accepted catalogue tap, for a 2000 ms debounce.
     */
    long time = 0;
    /**
     * Start time of the last verification request, for doCheck's 1500 ms throttle.
     */
    long lasTime = 0;

    /**
     * Converts the pager position to an image number, then searches pageToNums for an entry
     * listing that number and returns its page. The break leaves only the inner loop, so if
     * several entries list the number the last one wins; no match returns 0. Example: the position
     * maps to num 7 and the entry for page 4 lists 6, 7, 8, so 4 is returned.
     */
    private int currentPositionToPage() {
        int p = 0;
        for (int i = 0; i < pageToNums.size(); i++) {
            for (int j = 0; j < pageToNums.get(i).getNums().size(); j++) {
                if (pageToNums.get(i).getNums().get(j).getNum() ==
                        UtilsRenJiao.getPageWithPosition(page.getCurrentPosition(), pageIndexs)) {
                    p = pageToNums.get(i).getPage();
                    break;
                }
            }
        }
        return p;
    }

    /**
     * 根据当前实际页返回当前所在章节索引
     *
     * @param currentPosition
     */
    private void setCurrentIndexs(int currentPosition) {
        if (catalogueInfors != null) {
            // Matches the current page against catalogue page ranges, inclusive at both ends. For
            // entries with sub-entries both indexes come from the matching sub-entry; for plain
            // entries only stairIndex changes. Later matches override earlier ones, and with no
            // match the indexes keep their old values.
            int currentPage =  currentPositionToPage();
            // Also refreshes the page number and module title for the new position.
            setModuleTileAndPage(currentPosition);
            for (int i = 0; i < catalogueInfors.size(); i++) {
                CatalogueInforRenJiao tempStair = catalogueInfors.get(i);
                if (tempStair.getConfiglist() != null && tempStair.getConfiglist().size() > 0) {
                    for (int j = 0; j < tempStair.getConfiglist().size(); j++) {
                        SecondCatalogueInforRenJiao tempSecondary = tempStair.getConfiglist().get(j);
                        if(currentPosition == tempSecondary.getStartingPage()){

                        }
                        if (currentPage <= tempSecondary.getEndingPage()
                                && currentPage >= tempSecondary.getStartingPage()) {
                            stairIndex = i;
                            secondaryIndex = j;
                        }
                    }
                } else {
                    if (currentPage <= tempStair.getEndingPage()
                            && currentPage >= tempStair.getStartingPage()) {
                        stairIndex = i;
                    }
                }
            }
        }
    }

    /**
     * 当前页样本页改变
     *
     * @param currentPosition
     */
    private void setModuleTileAndPage(int currentPosition) {
        // The number shown is the page from currentPositionToPage, not the image number.
        int currentPage = currentPositionToPage();
        pageNum.setText(currentPage + "");

        // Both lookups clamp -1 (not found) to 0, so a missing page or image falls back to the
        // first entry.
        int index = pageToNums.indexOf(new PageToNumRenJiao(currentPage));
        if (index <= 0) {
            index = 0;
        }
        int num = pageToNums.get(index).getNums().indexOf(
                new PageImageNumRenJiao(UtilsRenJiao.getPageWithPosition(currentPosition, pageIndexs)));
        if (num <= 0)
            num = 0;

        pageToNums.get(index).getNums().get(num).getTitle();
        Log.e("1", "" + pageToNums.get(index).getNums().get(num).getTitle());
        String modutitle = pageToNums.get(index).getNums().get(num).getTitle();
        // A null or empty title hides the label with INVISIBLE, which keeps its layout space.
        if (modutitle != null && !modutitle.isEmpty()) {
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setText(modutitle);
        } else {
            moduleTitle.setVisibility(View.INVISIBLE);

        }

    }

    /**
     * 如果已有阅读章节下标则直接读取，否则获取默认初始页码
     *
     * @return
     */
    private int getStartPosition() {
        int page = 0;
        // page stays 0 when stairIndex is out of range or secondaryIndex is past the sub-entry
        // list.
        if (stairIndex >= 0 && catalogueInfors != null && stairIndex < catalogueInfors.size()) {
            CatalogueInforRenJiao stair = catalogueInfors.get(stairIndex);
            if (stair.getConfiglist() != null && stair.getConfiglist().size() > 0) {
                if (secondaryIndex < stair.getConfiglist().size()) {
                    page = stair.getConfiglist().get(secondaryIndex).getStartingPage();
                }
            } else {
                page = stair.getStartingPage();
            }
        }

        // An unknown page falls back to pageToNums entry 0; that entry's first image number is
        // then turned into a pager position.
        int index = pageToNums.indexOf(new PageToNumRenJiao(page));
        if (index < 0) {
            index = 0;
        }

        int folderIndex = 0;
        if (pageToNums.get(index).getNums() != null && pageToNums.get(index).getNums().size() > 0) {
            folderIndex = pageToNums.get(index).getNums().get(0).getNum();
        }
        page = UtilsRenJiao.getPositionWithPage(folderIndex, pageIndexs);

        // A saved position of 0 or more, written by onKeyCaccel, wins over the catalogue-derived
        // one; -1 means nothing was saved, and a negative derived position becomes 0.
        int lastPosition = UtilsRenJiao.sharePreGetInteger(mContext, "CurrDianDuPosition", -1);
        if (lastPosition < 0) {
            if (page <= 0) page = 0;
            lastPosition = page;
        }

        return lastPosition;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_diandu_renjiao;
    }

    @Override
    protected void createHandler() {

    }

    /**
     * Binds views and listeners, sizes the pager and the cloud image to the screen, and puts the
     * bottom panel into its closed state with 1 ms animations. It also clears the shared mode
     * config, applies the img_dj mode button and starts the play-button bob loop.
     */
    @Override
    protected void initView() {
        // The shared config is cleared first; initControler below reads it back to set the button
        // and seek bar states.
        DianDuManagerRenJiao.getInstance(mContext).clearConfig();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        back = (ImageButton) findViewById(R.id.ib_back);
        title = (TextView) findViewById(R.id.tv_title);
        page = (PageWidgetRenJiao) findViewById(R.id.rvp_reading_page);
        play = (ImageView) findViewById(R.id.img_px);
        translate = (TextView) findViewById(R.id.tv_diandu_translate);
        moduleTitle = (TextView) findViewById(R.id.tv_page_title);
        pageNum = (TextView) findViewById(R.id.tv_page_num);
        play.setTag(false);

        resolutionUtil=new ResolutionUtilRenJiao(this);
        // When ifWidthScaleMIn is false, the pager width is recomputed from the height scale and
        // the pager is centred horizontally with a bottom margin from ResolutionUtilRenJiao.
        if (!resolutionUtil.ifWidthScaleMIn()){
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(
                    resolutionUtil.getPageWidthByHeightScale(),RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin=resolutionUtil.getPageBottomMargin();
            page.setLayoutParams(layoutParams);
        }

        back.setOnClickListener(this);
        play.setOnClickListener(this);
        img_btn = (ImageButton) findViewById(R.id.img_btn);
        img_btn.setVisibility(View.VISIBLE);
        img_btn.setOnClickListener(this);

        tv_mu = (TextView) findViewById(R.id.tv_titles);
        tv_mu.setOnClickListener(this);
        view_layout = findViewById(R.id.layout_t);
        gallery = (Gallery) findViewById(R.id.gallery);
        expandableListView = (ExpandableListView) findViewById(R.id.ltview);
        dianDuAdp = new DianDuAdpRenJiao(this);
        expandableListView.setAdapter(dianDuAdp);
        // Catalogue sub-entry tap, debounced to one per 2000 ms. The record is read again from the
        // DAO rather than the field. Past the free range, a missing or expired record opens
        // verification; otherwise the sub-entry's starting page goes through pageToNums to its
        // first image number and pager position, playback stops and the overlay closes. Each tap
        // is consumed by returning true.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (System.currentTimeMillis() - time > 2000) {
                    time = System.currentTimeMillis();

                    String courseId = UtilsRenJiao.sharePreGet(mContext, "CurrentCourseID");
                    String userId = UtilsRenJiao.sharePreGet(mContext, "UserID");
                    DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
                    DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(courseId, userId);
                    if (downloadKeyInfo == null && UtilsRenJiao.getPageWithPosition(childPosition, pageIndexs) >= getFreeEndPage()) {
                        new PayActionDoNewRenJiao(mContext).getUseVerifyCourseActivateKey2(true, mContext, page);
                    } else if (downloadKeyInfo != null && UtilsRenJiao.getPageWithPosition(childPosition, pageIndexs) >= getFreeEndPage()) {
                        boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                        if (isO) {
                            new PayActionDoNewRenJiao(mContext).getUseVerifyCourseActivateKey2(true, mContext, page);
                            return true;
                        } else {
                            if (catalogueInfors != null && catalogueInfors.get(groupPosition) != null) {
                                List<SecondCatalogueInforRenJiao> configlist = catalogueInfors.get(groupPosition).getConfiglist();
                                SecondCatalogueInforRenJiao bean = configlist.get(childPosition);
                                if (configlist != null && bean != null) {
                                    StatisticsRenJiao.onEvent(mContext, "click_ebook_mulutiaozhuan");
                                    int sp = bean.getStartingPage();
                                    int index = pageToNums.indexOf(new PageToNumRenJiao(sp));
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    onInterrupt();
                                    // onInterrupt runs before the scroll so the page being left
                                    // stops playing.
                                    ScrollPage(UtilsRenJiao.getPositionWithPage(pageToNums.get(index).getNums().get(0).getNum(), pageIndexs));
                                    view_layout.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {

                        if (catalogueInfors != null && catalogueInfors.get(groupPosition) != null) {
                            List<SecondCatalogueInforRenJiao> configlist = catalogueInfors.get(groupPosition).getConfiglist();
                            SecondCatalogueInforRenJiao bean = configlist.get(childPosition);
                            if (configlist != null && bean != null) {
                                StatisticsRenJiao.onEvent(mContext, "click_ebook_mulutiaozhuan");
                                int sp = bean.getStartingPage();
                                int index = pageToNums.indexOf(new PageToNumRenJiao(sp));
                                if (index < 0) {
                                    index = 0;
                                }
                                onInterrupt();
                                ScrollPage(UtilsRenJiao.getPositionWithPage(pageToNums.get(index).getNums().get(0).getNum(), pageIndexs));
                                view_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                return true;
            }
        });
        // Top-level entry tap, with the same 2000 ms debounce. Entry 0 skips the record check;
        // later entries open verification when the record is missing or expired. Entries with
        // sub-entries return false so the list expands them; entries without jump straight to
        // their starting page. Every other path consumes the tap with true.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                CatalogueInforRenJiao beInfor = catalogueInfors.get(groupPosition);
                if (catalogueInfors != null && beInfor != null) {
                    if (System.currentTimeMillis() - time > 2000) {
                        time = System.currentTimeMillis();
                        String courseId = UtilsRenJiao.sharePreGet(mContext, "CurrentCourseID");
                        String userId = UtilsRenJiao.sharePreGet(mContext, "UserID");
                        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
                        DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(courseId, userId);
                        if (downloadKeyInfo == null && groupPosition > 0) {
                            new PayActionDoNewRenJiao(mContext).getUseVerifyCourseActivateKey(true, mContext);
                            return true;
                        } else if (downloadKeyInfo != null && groupPosition > 0) {
                            boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                            if (isO) {
                                new PayActionDoNewRenJiao(mContext).getUseVerifyCourseActivateKey(true, mContext);
                                return true;
                            }
                        }
                        List<SecondCatalogueInforRenJiao> beans = beInfor.getConfiglist();

                        if (beans != null && beans.size()>0) {
                            return false;
                        } else {
                            StatisticsRenJiao.onEvent(mContext, "click_ebook_mulutiaozhuan");
                            int sp = beInfor.getStartingPage();
                            int index = pageToNums.indexOf(new PageToNumRenJiao(sp));
                            if (index < 0) {
                                index = 0;
                            }
                            onInterrupt();
                            ScrollPage(UtilsRenJiao.getPositionWithPage(pageToNums.get(index).getNums().get(0).getNum(), pageIndexs));
                            view_layout.setVisibility(View.GONE);
                        }

                    }

                }
                return true;
            }
        });
        tv_close = (TextView) findViewById(R.id.tv_close);
        tv_close.setOnClickListener(this);
        slide_in = AnimationUtils.loadAnimation(this, R.anim.recommon_menu_in);
        slide_out = AnimationUtils.loadAnimation(this, R.anim.recommon_menu_out);
        btn_notic = (Button) findViewById(R.id.btn_notic);
        btn_notic.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);

        tv1 = (TextView) findViewById(R.id.tv_1);
        tv2 = (TextView) findViewById(R.id.tv_2);
        tv3 = (TextView) findViewById(R.id.tv_3);

        img_dj = (ImageView) findViewById(R.id.imgview_dj);
        img_dj.setOnClickListener(this);
        imgViewContor[0] =  img_dj;

        img_dy = (ImageView) findViewById(R.id.imgview_dy);
        img_dy.setOnClickListener(this);
        imgViewContor[1] = img_dy;

        img_fd = (ImageView) findViewById(R.id.imgview_fd);
        img_fd.setOnClickListener(this);
        imgViewContor[2] = img_fd;

        img_zc = (ImageView) findViewById(R.id.imgview_zc);
        img_zc.setOnClickListener(this);
        imgViewContor[3] = img_zc;

        seekBar.setOnSeekBarChangeListener(this);
        img_yun = (ImageView) findViewById(R.id.img_yun);
        // The cloud image height scales with screen width at 322/750: a 1080-pixel-wide screen
        // gives 463 pixels.
        int w1 = width * 322 / 750;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w1);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        img_yun.setLayoutParams(params);

        toggleButton = (ToggleButton) findViewById(R.id.mTogBtn);
        // Turning translation on only sticks when translation data was loaded; otherwise a "coming
        // soon" toast shows and the toggle is reset, which calls this listener again with false
        // and hides the label.
        toggleButton.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                StatisticsRenJiao.onEvent(mContext, "btn_ebook_fanyi");
                if (isChecked) {
                    if (pageTranslates != null && pageTranslates.size() > 0) {
                        DianDuManagerRenJiao.getInstance(DianDuActivityRenJiao.this).setTranslate(true);
                    } else {
                        Toast_UtilRenJiao.ToastString(mContext, "敬请期待...");
                        toggleButton.setChecked(false);
                    }
                } else {
                    DianDuManagerRenJiao.getInstance(DianDuActivityRenJiao.this).setTranslate(false);
                    translate.setVisibility(View.GONE);
                }
            }
        });
        view_bg = findViewById(R.id.view_bg);
        view_bg.setOnClickListener(this);

        body_layout = (PercentRelativeLayout) findViewById(R.id.body_layout);
        layout_sudu = (PercentRelativeLayout) findViewById(R.id.layout_sudu);
        layout_fanyi = (PercentRelativeLayout) findViewById(R.id.layout_fanyi);

        layout_h = (PercentRelativeLayout) findViewById(R.id.layout_h);

        img_yd = (ImageView) findViewById(R.id.img_yd);

        fd_notic_layout = (PercentRelativeLayout) findViewById(R.id.fd_notic_layout);
        tv_notic = (TextView) findViewById(R.id.tv_notic);
        img_pz = (ImageView)findViewById(R.id.img_pz);
        img_pz.setOnClickListener(this);

        // Closed panel state: body_layout is pushed down by 30% of screen width (324 pixels on a
        // 1080-wide screen) and the cloud made transparent; closeWaveView uses the same offset and
        // openWaveView brings it back to 0.
        int height1 = (int) (width * 0.3);
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_yun, "alpha", 0.0f).setDuration(1);
        animator.start();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(body_layout, "TranslationY", 0, height1).setDuration(1);
        animator1.start();

        view_bg.setVisibility(View.GONE);

        // Applies the img_dj button (mode 1) through AnimatImgYD, which also clears any repeat
        // positions.
        AnimatImgYD(img_dj, 1);

        initControler();

        // Starts the endless play-button bob: 20 pixels down to alpha 0.8 first, then alternating
        // through onAnimationEnd.
        AnimationControal(play,20,0.8f);
    }

    /**
     * 初始化控制器的显示状态
     */
    private void initControler() {
        // Mirrors the shared config in the controls: the mode button for mode m is imgViewContor[m
        // - 1], and mode 0 deselects all four. Speeds 0.8, 1.0 and 1.2 map back to seek bar stops
        // 0, 15 and 30; any other speed leaves 0.
        DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();
        int mode = config.getMode();
        if (mode == 0){
            // Index 5 matches no button, so upDateImgBG clears every one.
            upDateImgBG( 5);
        }else {
            imgViewContor[mode - 1].setSelected(true);
        }
        setPlayBtnState(mode);

        int por = 0;
        float speed = config.getSpeed();
        if(speed == 0.8f){
            por = 0;
        }else if(speed == 1.0f){
            por = 15;
        }else if(speed == 1.2f){
            por = 30;
        }
        seekBar.setProgress(por);

        // Checking the toggle runs its change listener.
        if(config.isTranslate()){
            toggleButton.setChecked(true);
        }
    }

    /**
     * Mode 0 gives the play button the img_px background, since it then toggles the panel; mode 3
     * hides it, and setFuduTips shows it again with any visibility other than 0; other modes show
     * the normal play background.
     */
    private void setPlayBtnState(int mode) {
        play.setVisibility(View.VISIBLE);
        if (mode == 0) {
            play.setBackgroundResource(R.drawable.img_px);
        } else if (3 == mode) {
            play.setBackgroundResource(R.drawable.bg_btn_diandu_play);
            play.setVisibility(View.INVISIBLE);
        } else {
            play.setBackgroundResource(R.drawable.bg_btn_diandu_play);
        }
    }

    /**
     * Back handling: saves the current catalogue IDs, titles, indexes and pager position to
     * preferences, stops playback, and returns to MainActivityRenJiao with the MainFragmentRenJiao
     * page named in the extras before finishing. getStartPosition reads the saved
     * CurrDianDuPosition next time.
     */
    @Override
    protected void onKeyCaccel() {
        String currStairId = null;
        String currStairTitle = null;
        String currSecondaryId = null;
        String currSecondaryTitle = null;

        // With an empty catalogue the IDs and titles are saved as null.
        if (catalogueInfors != null && catalogueInfors.size() > 0) {
            currStairId = catalogueInfors.get(stairIndex).getFirstTitileID();
            currStairTitle = catalogueInfors.get(stairIndex).getFirstTitle();
            if (catalogueInfors.get(stairIndex).getConfiglist() != null && catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
                currSecondaryId = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getSecondTitleID();
                currSecondaryTitle = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getSecondTitle();

            }
        }

        UtilsRenJiao.sharePreSave(mContext, "CurrStairID", currStairId);
        UtilsRenJiao.sharePreSaveInteger(mContext, "currStairIndex", stairIndex);

        UtilsRenJiao.sharePreSave(mContext, "CurrStairTitle", currStairTitle);

        UtilsRenJiao.sharePreSave(mContext, "CurrSecondaryID", currSecondaryId);
        UtilsRenJiao.sharePreSaveInteger(mContext, "currSecondaryIndex", secondaryIndex);

        UtilsRenJiao.sharePreSave(mContext, "CurrSecondaryTitle", currSecondaryTitle);


        UtilsRenJiao.sharePreSaveInteger(mContext, "CurrDianDuPosition", page.getCurrentPosition());
        onInterrupt();

        Intent intent = new Intent();
        intent.setClass(this, MainActivityRenJiao.class);
        Bundle bundle = new Bundle();
        bundle.putString("FragmentPage", MainFragmentRenJiao.class.getSimpleName());
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_notic:
            case R.id.tv_close:
                // Both the notice button and the close label slide the catalogue out; the view is
                // hidden only when the animation ends.
                view_layout.startAnimation(slide_out);
                slide_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation arg0) {}
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        view_layout.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.ib_back:
                onKeyCaccel();
                break;
            case R.id.img_btn:
                // The catalogue opens only when catalogue data exists. Once it has slid in, the
                // current entry is expanded and the list is scrolled to the group one above it
                // (stairIndex 3 selects group 2; 0 stays 0).
                if (catalogueInfors != null) {
                    StatisticsRenJiao.onEvent(mContext, "btn_ebook_mulu");
                    view_layout.setVisibility(View.VISIBLE);
                    view_layout.startAnimation(slide_in);
                    slide_in.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                            view_layout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            view_layout.setVisibility(View.VISIBLE);
                            expandableListView.expandGroup(stairIndex);
                            int inde = 0;
                            if (stairIndex != 0)
                                inde = stairIndex - 1;
                            expandableListView.setSelectedGroup(inde);
                        }
                    });

                }
                break;
            case R.id.img_px:
                // In modes 1 to 4 the button starts or stops playback, closing the panel when
                // starting; in mode 0 it toggles the panel like img_pz.
                DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();
                currentPage = getCurrentPage();
                if (!v.isSelected()) {
                    if(config.getMode() != 0){
                        v.setSelected(true);
                        StatisticsRenJiao.onEvent(this,"btn_diandu_play");
                        currentPage.playModes(false);
                        if (img_pz.isSelected()){
                            img_pz.setSelected(false);
                            closeWaveView();
                        }
                    }else{
                        if (img_pz.isSelected()){
                            img_pz.setSelected(false);
                            closeWaveView();
                        }else{
                            img_pz.setSelected(true);
                            openWaveView();
                        }
                    }

                } else {
                    if(config.getMode() != 0){
                        v.setSelected(false);
                        currentPage.stop();
                    }else{
                        if (img_pz.isSelected()){
                            img_pz.setSelected(false);
                            closeWaveView();
                        }else{
                            img_pz.setSelected(true);
                            openWaveView();
                        }
                    }

                }
                break;
            case R.id.img_pz:
                StatisticsRenJiao.onEvent(this,"btn_ebook_pingzi");
                if (!v.isSelected()) {
                    v.setSelected(true);
                    openWaveView();

                } else {
                    v.setSelected(false);
                    closeWaveView();
                }
                break;
            // Each mode button runs AnimatImgYD, which reads lastIndex before it is set to this
            // mode, then clears the stored media position.
            case R.id.imgview_dj:
                StatisticsRenJiao.onEvent(this,"btn_ebook_danju");
                AnimatImgYD(v, 1);
                lastIndex = 1;
                MediaPlayerUtilRenJiao.clearPosition();

                break;
            case R.id.imgview_dy:
                StatisticsRenJiao.onEvent(this,"btn_ebook_danyuan");
                AnimatImgYD(v, 2);
                lastIndex = 2;
                MediaPlayerUtilRenJiao.clearPosition();

                break;
            case R.id.imgview_fd:
                StatisticsRenJiao.onEvent(this,"btn_ebook_fudu");
                AnimatImgYD(v, 3);
                lastIndex = 3;
                MediaPlayerUtilRenJiao.clearPosition();

                break;
            case R.id.imgview_zc:
                StatisticsRenJiao.onEvent(this,"btn_ebook_zhengce");
                AnimatImgYD(v, 4);
                lastIndex = 4;
                MediaPlayerUtilRenJiao.clearPosition();
                break;
            // Tapping the backdrop closes the panel.
            case R.id.view_bg:
                img_pz.setSelected(false);
                closeWaveView();
                break;
        }
    }

    /**
     * Returns the PageViewGroupRenJiao held by the current view's DianduPageHolderRenJiao tag, or
     * null when the pager has no current view or the holder has no page.
     */
    private PageViewGroupRenJiao getCurrentPage(){
        View view = page.getCurrentView();
        if(view != null){
            DianduPageHolderRenJiao holder = (DianduPageHolderRenJiao) view.getTag();
            PageViewGroupRenJiao page = holder.page;
            if(page != null){
                return page;
            }
        }
        return null;
    }

    /**
     * Takes the current entry's title and, when the entry has sub-entries, the sub-entry title at
     * secondaryIndex, and passes both to UtilsRenJiao.organizeTitle2 for the header text.
     */
    private void refreshTitleDisplay() {
        if (catalogueInfors.get(stairIndex) != null) {
            stairTitle = catalogueInfors.get(stairIndex).getFirstTitle();
        } else {
            stairTitle = null;
        }


        if (catalogueInfors.get(stairIndex).getConfiglist() != null && catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
            secondaryTitle=catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getSecondTitle();

        } else {
            secondaryTitle = null;
        }

        title.setText(UtilsRenJiao.organizeTitle2(stairTitle, secondaryTitle));
    }

    /**
     * Shows a custom toast near the bottom centre at the given offsets; the view is inflated once
     * and the same Toast object is reused afterwards. A null context shows nothing.
     */
    public void toastDianduPlay(Context context, int xOffset, int yOffset) {
        if(context != null){
            if(toastDanyuan == null){
                View layout = LayoutInflater.from(context).inflate(R.layout.toast_diandu_play, null);
                toastDanyuan = new Toast(context);
                toastDanyuan.setView(layout);
            }
            toastDanyuan.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, xOffset, yOffset);
            toastDanyuan.setDuration(Toast.LENGTH_SHORT);
            toastDanyuan.show();
        }

    }

    /**
     * Same reuse pattern, centred on screen, for the purchase-success layout.
     */
    public void toastPurchaseSuccess(Context context) {
        if(context != null){
            if(toastPurchaseSuccess == null){
                View layout = LayoutInflater.from(context).inflate(R.layout.toast_ebook_purchase_success, null);
                toastPurchaseSuccess = new Toast(context);
                toastPurchaseSuccess.setView(layout);
            }
            toastPurchaseSuccess.setGravity(Gravity.CENTER, 0, 0);
            toastPurchaseSuccess.setDuration(Toast.LENGTH_SHORT);
            toastPurchaseSuccess.show();
        }

    }



    /**
     * Stops playback on the visible page and clears play's selected state. As a
     * PageOperateListener callback the page views can invoke it too, and methods here call it
     * before scrolling or opening the panel.
     */
    @Override
    public void onInterrupt() {
        play.setSelected(false);
        currentPage = getCurrentPage();
        if(currentPage != null)
            currentPage.stop();
    }

    /**
     * Chooses the next pager position for automatic playback by mode. The current section's start
     * and end pages are first converted to image numbers, falling back to pageToNums entry 0. Mode
     * 2 loops the section, mode 3 loops the repeat range from the config, and modes 1 and 4 move
     * forward until the last position, then clear play.
     */
    @Override
    public void TurnPage() {
        int mSPage, mEPage;
        if (catalogueInfors.get(stairIndex).getConfiglist() != null && catalogueInfors.get(stairIndex).getConfiglist().size() > 0) {
            mSPage =catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getStartingPage();
            mEPage = catalogueInfors.get(stairIndex).getConfiglist().get(secondaryIndex).getEndingPage();
        } else {
            mSPage = catalogueInfors.get(stairIndex).getStartingPage();
            mEPage = catalogueInfors.get(stairIndex).getEndingPage();
        }

        int mSIndex = pageToNums.indexOf(new PageToNumRenJiao(mSPage));
        int mEIndex = pageToNums.indexOf(new PageToNumRenJiao(mEPage));

        if (mSIndex <= 0)
            mSIndex = 0;
        if (mEIndex <= 0)
            mEIndex = 0;

        mSPage = pageToNums.get(mSIndex).getNums().get(0).getNum();
        mEPage = pageToNums.get(mEIndex).getNums().get(pageToNums.get(mEIndex).getNums().size() - 1).getNum();

        DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();

        if (config.getMode() == 2) {

            // Example: the section covers images 10 to 13 and the reader is on image 13 at
            // position 20; the jump goes to 20 - 3 = 17, the section's first image when positions
            // and images advance together. True as the second argument marks a backward move, as
            // in ScrollPage.
            if (UtilsRenJiao.getPageWithPosition(page.getCurrentPosition(), pageIndexs) >= mEPage) {
                page.setCurrentPosition(page.getCurrentPosition() - (mEPage - mSPage), true, isActive);
            } else {
                page.setCurrentPosition(page.getCurrentPosition() + 1, false, isActive);
            }

        } else if(config.getMode() == 3){

            // First turn in mode 3: fuduFlag is false, so the pager goes to the range start (entry
            // 0 of getFuDuRange) and the flag is set. Later turns step forward one and, once entry
            // 1's position is reached, jump back by the span; a range 5 to 8 at position 8 goes
            // back to 5.
            if(!config.isFuduFlag()){
                int fuduStartPosition = config.getFuDuRange().get(0).getPage();
                if(page.getCurrentPosition() > fuduStartPosition){
                    page.setCurrentPosition(fuduStartPosition, true, isActive);
                }else{
                    page.setCurrentPosition(fuduStartPosition, false, isActive);
                }
                config.setFuduFlag(true);
            }else if(page.getCurrentPosition() >= config.getFuDuRange().get(1).getPage()){
                page.setCurrentPosition(page.getCurrentPosition() - (
                        config.getFuDuRange().get(1).getPage() - config.getFuDuRange().get(0).getPage()),
                        true, isActive);
            }else{
                page.setCurrentPosition(page.getCurrentPosition() + 1, false, isActive);
            }

        } else if(config.getMode() == 4) {
            // The last pager position is pageIndexs.length - 1; reaching it ends playback instead
            // of wrapping.
            if(page.getCurrentPosition() >= pageIndexs.length - 1){
                play.setSelected(false);
            }else{
                page.setCurrentPosition(page.getCurrentPosition() + 1, false, isActive);
            }
        }else if (config.getMode() == 1) {
            if(page.getCurrentPosition() >= pageIndexs.length - 1){
                play.setSelected(false);
            }else{
                page.setCurrentPosition(page.getCurrentPosition() + 1, false, isActive);
            }
        }

    }

    @Override
    public void changePlayBtnState(boolean state) {
        if(play != null){
            play.setSelected(true);
        }

    }

    @Override
    public void changePlayBtnVisiable(int visiable) {
        if(play != null) {
            play.setVisibility(visiable);
        }
    }

    @Override
    public void setPageTouchable(boolean touchable) {
        if(page != null){
            page.setTouchable(touchable);
        }

        if(img_btn != null){
            img_btn.setEnabled(touchable);
        }
    }

    /**
     * Shows the Chinese translation of the sentence at index on the current image, taken from
     * pageTranslates. The label hides when translation is off, the image has no entry, or index is
     * past its list; if pageTranslates itself is null the label keeps its current state.
     */
    @Override
    public void displayTranslate(int index) {
        DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();
        if (config.isTranslate()) {
            int currentPage = UtilsRenJiao.getPageWithPosition(page.getCurrentPosition(), pageIndexs);
            if (pageTranslates != null) {
                int position = pageTranslates.indexOf(new PageTranslateRenJiao(currentPage));
                if (position != -1) {
                    if (pageTranslates.get(position).getReciteTranslates() != null && index < pageTranslates.get(position).getReciteTranslates().size()) {
                        String text = pageTranslates.get(position).getReciteTranslates().get(index).getChineseText();
                        translate.setText(text);
                        translate.setVisibility(View.VISIBLE);
                    } else {
                        translate.setVisibility(View.GONE);
                    }
                } else {
                    translate.setVisibility(View.GONE);
                }
            }

        } else {
            translate.setVisibility(View.GONE);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Snaps the seek bar to one of three stops and sets the playback speed: progress 0 to 8 gives
     * stop 0 and 0.8, 9 to 18 gives 15 and 1.0, anything higher gives 30 and 1.2. Example:
     * releasing at 20 snaps to 30 and sets 1.2. initControler uses the reverse mapping.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int por = seekBar.getProgress();
        float speed = 0f;
        if (por <= 8) {
            por = 0;
            speed = 0.8f;

        } else if (por > 8 && por <= 18) {
            por = 15;
            speed = 1f;

        } else {
            por = 30;
            speed = 1.2f;
        }
        seekBar.setProgress(por);
        DianDuManagerRenJiao.getInstance(this).setSpeed(speed);
    }

    /**
     * The value is a View visibility: 0 (VISIBLE) shows the tip area and hides play, while any
     * other value is applied to the tip area and shows play; 4 (INVISIBLE) hides the tips and
     * shows play.
     */
    private void setDFModeHiden(int visiable){
        if(visiable == 0){
            play.setVisibility(View.INVISIBLE);
        }else{
            play.setVisibility(View.VISIBLE);
        }
        fd_notic_layout.setVisibility(visiable);
    }

    /**
     * Sets the mode-3 tip text and visibility; an empty text also selects play and resumes
     * playback on the current page with playModes(true).
     */
    @Override
    public void setFuduTips(String text, int visiable) {
        tv_notic.setText(""+ text);

        setDFModeHiden(visiable);
        if("".equals(text)){
            currentPage = getCurrentPage();
            play.setSelected(true);
            if(currentPage != null){
                currentPage.playModes(true);
            }
        }
    }

    /**
     * Deselects every mode button except index dex; a dex outside 0 to 3, such as 5 or 6,
     * deselects all four.
     */
    public void upDateImgBG(int dex){
        for (int i = 0;i<imgViewContor.length;i++){
            if (i != dex)
            imgViewContor[i].setSelected(false);
        }
    }


    /**
     * Moves the pager to position, passing true as the second argument when going back and false
     * when going forward; the same position does nothing. The third argument is true in both
     * cases.
     */
    public void ScrollPage(int position) {
        if (page != null) {
            int pos = page.getCurrentPosition();
            if (position < pos) {
                page.setCurrentPosition(position, true, true);
            } else if (position > pos) {
                page.setCurrentPosition(position, false, true);
            }
        }
    }

    /**
     * Reached when the active mode's button is tapped again: playback stops, the other buttons are
     * cleared, this one stays selected, and the shared mode becomes 0 so play takes the img_px
     * background.
     */
    private void updateMode(View v,int mode){
        onInterrupt();
        upDateImgBG(mode - 1);
        v.setSelected(true);
        int m = 0;
        DianDuManagerRenJiao.getInstance(mContext).setMode(m);
        setPlayBtnState(m);
    }

    /**
     * Opens the bottom panel: playback stops, the mode-3 tip area hides, body_layout slides back
     * to 0, the cloud and backdrop fade in over 500 ms, the speed and translation rows shake with
     * shrinking offsets (35, 25, 15), and the page number hides.
     */
    private void openWaveView(){
        onInterrupt();
        fd_notic_layout.setVisibility(View.INVISIBLE);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(body_layout, "TranslationY", 0);
        ObjectAnimator.ofFloat(img_yun, "alpha", 1.0f).setDuration(500).start();
        ObjectAnimator.ofFloat(view_bg, "alpha", 1f).setDuration(500).start();

        view_bg.setVisibility(View.VISIBLE);
        animator1.setDuration(500).start();

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(layout_sudu, "translationY", -35,0,35,0,-25,0,25,0,-15,0,15,0);
        animator3.setDuration(1000);
        animator3.start();
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(layout_fanyi, "translationY", -35,0,35,0,-25,0,25,0,-15,0,15,0);
        animator5.setDuration(800);
        animator5.start();
        img_pz.setBackgroundResource(R.drawable.pingzi_renjiao);
        pageNum.setVisibility(View.GONE);
    }

    /**
     * Reverses openWaveView: body_layout slides down by 30% of screen width and the cloud and
     * backdrop fade out. When the slide ends, the page number and img_pz return, and in mode 3 the
     * tip reflects how many repeat points are chosen: none asks for the start sentence, one for
     * the end sentence, two or more hide the tip and show play.
     */
    private  void closeWaveView(){
        int height1 = (int) (width * 0.3);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(body_layout, "TranslationY", height1);
        animator1.setDuration(500).start();
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
               pageNum.setVisibility(View.VISIBLE);
                view_bg.setVisibility(View.GONE);
                img_pz.setVisibility(View.VISIBLE);
                img_pz.setBackgroundResource(R.drawable.defalt_pingzi_renjiao);
                DianDuModeConfigRenJiao config = DianDuManagerRenJiao.getInstance(mContext).getConfig();
                if (config.getMode() == 3 && config.getFuDuRange() != null){
                    if (config.getFuDuRange().size() == 0){
                        setFuduTips("请选择开始句", 0);
                    }else
                    if (config.getFuDuRange().size() == 1){
                        setFuduTips("请选择结束句", 0);
                    }else if (config.getFuDuRange().size() >= 2){
                        setFuduTips(null, 4);
                    }
                }

                // img_pz and play then slide up into place from one own height below.
                ObjectAnimator.ofFloat(img_pz, "TranslationY", img_pz.getHeight(), 0.0f).setDuration(300).start();
                ObjectAnimator.ofFloat(play, "TranslationY", play.getHeight(), 0.0f).setDuration(300).start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        ObjectAnimator animator2 = ObjectAnimator.ofFloat(img_yun, "alpha", 0.0f).setDuration(500);
        animator2.start();
        ObjectAnimator.ofFloat(view_bg, "alpha", 0f).setDuration(500).start();

    }

    /**
     * Stops playback, stores "false" under the "ingroeUIPay" preference, and opens the purchase
     * flow with the argument "DianDu".
     */
    @Override
    public void setPurchaseTips() {
        onInterrupt();
        SharedPreferencesUtilsRenJiao.sharePreSave(DianDuActivityRenJiao.this, "ingroeUIPay", "false");
        new PayActionDoRenJiao(DianDuActivityRenJiao.this).doPayOptionResult("DianDu");
    }

    /**
     * Switches mode through a button. It first clears the repeat positions and resets the current
     * page's play index and repeat marks. img_yd, showing the tapped mode's image, then slides
     * from its own screen spot to the tapped button; when the animation ends the button is
     * selected, the mode stored, the play button updated and the panel closed.
     */
    private void AnimatImgYD(final View view , final int mode){
        img_pz.setSelected(false);
        DianDuManagerRenJiao.getInstance(mContext).clearFuDuPosition();
        if(currentPage != null){
            currentPage.setPlayIndex(0);
            currentPage.clearFuDuLocation();
            currentPage.invalidate();
        }
        int[] location = new int[2];
        img_yd.getLocationOnScreen(location);

        int[] location1 = new int[2];
        view.getLocationOnScreen(location1);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animator_ui1 = null;
        ObjectAnimator animator_ui2 = null;
        img_yd.setImageResource(cont_img[mode - 1]);
        img_yd.setVisibility(View.VISIBLE);

        int mode2 = DianDuManagerRenJiao.getInstance(mContext).getConfig().getMode();

        // Same row: tapping the active mode calls updateMode, which sets mode 0; in mode 0,
        // tapping the last-used button reactivates it at once. Otherwise img_yd starts one width
        // left of its spot for a lower mode and one width right for a higher one, compared with
        // lastIndex in mode 0 and with the active mode otherwise.
        if (location1[1] == location[1]){
            //in line
            if (mode == mode2){
                img_yd.setVisibility(View.GONE);
                updateMode(view,mode);
                closeWaveView();
                return;
            }else if ((mode2) == 0 && mode == lastIndex){
                img_yd.setVisibility(View.GONE);
                view.setSelected(true);
                DianDuManagerRenJiao.getInstance(mContext).setMode(mode);
                setPlayBtnState(mode);
                closeWaveView();
                return;
            }else if ((mode2 == 0 && mode < lastIndex) || mode < mode2){
                animator_ui2 = ObjectAnimator.ofFloat(img_yd, "translationX", location[0] - img_yd.getWidth(), location1[0]);
            }else if ((mode2 == 0 && mode > lastIndex) || mode > mode2){
                animator_ui2 = ObjectAnimator.ofFloat(img_yd, "translationX", location[0] + img_yd.getWidth(), location1[0]);
            }
        }else{
            // Different row: img_yd moves vertically by the difference in screen Y while also
            // sliding horizontally.
            animator_ui1 = ObjectAnimator.ofFloat(img_yd, "translationY",(float) ( location1[1] - location[1]) );
            animator_ui2 = ObjectAnimator.ofFloat(img_yd, "translationX", location[0] - img_yd.getWidth(), location1[0]);
        }

        // Index 6 matches no button, so every mode button is deselected during the slide.
        upDateImgBG( 6);

        animatorSet.setDuration(500);
        animatorSet.setTarget(img_yd);

        if (animator_ui1 == null){
            animatorSet.playTogether(animator_ui2);
        }else {
            animatorSet.playTogether(animator_ui2,animator_ui1);
        }
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setSelected(true);
                DianDuManagerRenJiao.getInstance(mContext).setMode(mode);
                setPlayBtnState(mode);
                closeWaveView();
                img_yd.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

    }

   /**
    * Runs one 5000 ms bob step: play and img_pz move to translationY a while play fades to alpha.
    * The activity listens for the end, and onAnimationEnd starts the next step in the other
    * direction, so the loop runs until onDestroy cancels playAnimatorSet.
    */
   private void AnimationControal(View view,float a,float alpha){
       AnimatorSet animatorSet = new AnimatorSet();

       ObjectAnimator animator_ui1 = ObjectAnimator.ofFloat( view,"translationY", a);
       ObjectAnimator animator_ui5 = ObjectAnimator.ofFloat( img_pz, "translationY", a );
       ObjectAnimator aUi = ObjectAnimator.ofFloat( view, "alpha", alpha );
       animatorSet.setDuration( 5000 );
       animatorSet.setTarget( view );
       animatorSet.playTogether( animator_ui1, animator_ui5, aUi );
       animatorSet.start();
       animatorSet.addListener( this );
       playAnimatorSet = animatorSet;

   }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Alternates the bob: even counts move up to -20 at full alpha, odd counts down to 20 at
        // 0.8. initView starts at 20, so the first end (count 0) goes to -20.
        if (AnimationIndex % 2 == 0){
        AnimationControal( play,-20,1.0f );
        }else{
        AnimationControal( play,20,0.8f );
        }
        AnimationIndex++;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
