/*
 * Runs a course's main screen: a drop-down catalogue of first- and second-level sections, and a
 * grid of function modules for the selected section. initView restores the course and selection
 * from shared preferences. getCatalogueList then loads the catalogue from a cached catalogue.json
 * or over HTTP, and getModularList does the same for the selected section's modules;
 * getDataSuccess and getDatafailed route responses by the URL held in function. Catalogue clicks
 * update the selection fields, save them to preferences and reload modules. Background music
 * follows pause, resume and visibility, and sticky EventBus handlers take module taps through a
 * purchase check into the reading activity.
 */
package com.valrelio.sysclearning.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentLinearLayout;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.ActivityInfoActivityRenJiao;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.activity.DianDuActivityRenJiao;
import com.valrelio.sysclearning.adapter.CatalogueAdapterRenJiao;
import com.valrelio.sysclearning.adapter.FunctionModuleAdapterRenJiao;
import com.valrelio.sysclearning.adapter.FunctionModuleHolderRenJiao;
import com.valrelio.sysclearning.bean.ActivitiveMsgRenJiao;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.CourseModularsRenJiao;
import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.NotificationMessageRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.controler.StartActivityListenerRenJiao;
import com.valrelio.sysclearning.dao.LargeModularInfoDaoRenJiao;
import com.valrelio.sysclearning.dao.ModularInforDaoRenJiao;
import com.valrelio.sysclearning.dao.PurchaseInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.IngorePayMsgRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.utils.AnimationUtilRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.ResolutionUtilRenJiao;
import com.valrelio.sysclearning.utils.SharedPreferencesUtilsRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.PayMethodEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

public class MainFragmentRenJiao extends BaseFragmentRenJiao implements
        View.OnClickListener, BaseFragmentActivityRenJiao.RefreshFragmentData,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, StartActivityListenerRenJiao {
    private SimpleDraweeView head;
    private ImageView dropDown;
    private ExpandableListView catalogue;
    private PercentRelativeLayout dropLayout;
    private PercentLinearLayout wavesView;
    private CatalogueAdapterRenJiao catalogueAdapter;
    private FunctionModuleAdapterRenJiao moduleAdapter;
    private ResolutionUtilRenJiao resolutionUtil;
    private GridView modules;

    /**
     * function holds the URL of the last catalogue or module request, and getDataSuccess and
     * getDatafailed compare against it. Only one such request should be in flight at a time,
     * because the most recently assigned URL decides how any response is handled.
     */
    private String function, curentCourseId;
    private TextView copyright, title;
    /**
     * Kept separate from function so that notification requests and their responses never change
     * how catalogue and module responses are routed.
     */
    private String functionNotification;
    /**
     * Current selection, mirrored in preferences under CurrStairID, CurrStairTitle,
     * CurrSecondaryID and CurrSecondaryTitle. When both ids are null, getModularList falls back to
     * the first group and its first child.
     */
    private String currStairId, currStairTitle, currSecondaryId, currSecondaryTitle;
    private List<CatalogueInforRenJiao> catalogueInfors;
    /**
     * Module lists keyed by course, stair and secondary id. Filled from the database and from
     * responses, and handed whole to each reading event message.
     */
    private List<CourseModularsRenJiao> courseModulars = new ArrayList<>();

    /**
     * Message from the last startEbookActivity call, kept so a later IngorePayMsgRenJiao event
     * with model "ebook" can still open the reader.
     */
    private ReadingEventMsgRenJiao eventMsg;

    /**
     * Module entries passed to every module adapter; built by getLargeModularDataFromDB before
     * each catalogue load.
     */
    private List<LargeModularInfoRenJiao> largeModularInfos = new ArrayList<>();

    private ModularInforDaoRenJiao modularInforDao;
    private LargeModularInfoDaoRenJiao largeModularInfoDao;

    private MediaPlayer player;

    /**
     * Raw JSON form of the catalogue, copied into every ReadingEventMsgRenJiao next to the
     * Gson-parsed list.
     */
    private JSONArray catalogueArray;

    /**
     * Set just before each module request so the response is cached under the name of the
     * selection it was made for.
     */
    private String requestModulesJsonName;

    /**
     * Group and child positions of the selection, saved under currStairIndex and
     * currSecondaryIndex; 0 when nothing has been chosen.
     */
    private int currStairIndex = 0;
    private int currSecondaryIndex = 0;

    private NotificationMessageRenJiao notificationMessage;

    /**
     * Time of the last accepted catalogue click, shared by group and child clicks, so a click on
     * either blocks both for 2000 ms.
     */
    public long time = 0;

    @Override

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Sticky subscribers get the latest sticky event of each subscribed type immediately on
        // registration. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this);


    }

    /**
     * Hiding or showing a fragment with a transaction does not call onPause or onResume, so
     * visibility changes also drive the music.
     */
    @Override

    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        if (hidden) {

            pauseBgMusic();

        } else {

            startBgMusic();

        }


    }

    @Override
    public void onPause() {
        super.onPause();

        pauseBgMusic();

    }

    @Override
    public void onResume() {
        super.onResume();

        startBgMusic();
    }

    /**
     * Message code REQUEST_CONNECT_RESTART reloads the catalogue. The loading-failed dialogs here
     * receive this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ConstantRenJiao.REQUEST_CONNECT_RESTART:
                    getCatalogueList();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Detaches the current grid adapter from the download manager singleton, which would
        // otherwise keep notifying a destroyed view.
        ModularDownloadManagerRenJiao.getInstance(activity).unRegisterObserver(moduleAdapter);

        // Releasing and nulling the player means a later startBgMusic would build a fresh one
        // rather than touch a released instance.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Loads the catalogue for curentCourseId, preferring the cached file and otherwise posting a
     * request whose response arrives in getDataSuccess or getDatafailed. A successful load
     * continues straight into getModularList.
     */
    private void getCatalogueList() {
        // Builds largeModularInfos first, because every module adapter created later in this load
        // receives that list.
        getLargeModularDataFromDB();

        // The dialog is dismissed later by whichever path ends the load: the module load, a
        // failure dialog, or an empty catalogue.
        DialogLoading.showDialog(activity, "");
        File jsonFile = new File(ConfigureRenJiao.folder_cache + curentCourseId + File.separator
                + "catalogue.json");
        // For course "101" the cache path is folder_cache + "101" + separator + "catalogue.json";
        // once that file exists, the network is never asked for this course's catalogue.
        if (!jsonFile.exists()) {
            JsonObject data = new JsonObject();
            data.addProperty("BookID", curentCourseId);
            function = "http://app-server.example/Api/DataHand/GetCatalogueLists";
            new HttpPostRequestRenJiao(activity, function, data, handler, false);
        } else {
            String jsonString = FileOperateRenJiao.ReadFile(ConfigureRenJiao.folder_cache + curentCourseId
                    + File.separator + "catalogue.json");

            if (jsonString != null) {
                recieveCatalogueInfos(jsonString);
            } else {
                // An unreadable cache file shows the failure dialog, whose retry message goes to
                // mHandler and runs this method again.
                DialogUtilRenJiao.createLoadingFailedDialog(activity,
                        mHandler);
                DialogLoading.dismissDialog();
            }
        }
    }

    /**
     * Parses the catalogue twice: Gson gives the typed list behind the catalogue adapter, and
     * JSONArray gives the raw copy carried in event messages.
     */
    private void recieveCatalogueInfos(String jsonString) {
        if (jsonString != null) {
            catalogueInfors = new Gson().fromJson(jsonString,
                    new TypeToken<List<CatalogueInforRenJiao>>() {
                    }.getType());
        }

        try {
            catalogueArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            // A parse failure is only logged, and catalogueArray keeps its previous value.
            e.printStackTrace();
        }
        if (catalogueInfors != null && catalogueInfors.size() > 0) {
            int i = 0;
            for (i = 0; i < catalogueInfors.size(); i++) {
                String title = catalogueInfors.get(i).getFirstTitle();
                // Removes repeated spaces from first-level titles. "Unit  1   Hi" splits into
                // "Unit", "", "1", "", "", "Hi"; the empty pieces are dropped and the result is
                // "Unit 1 Hi " with a trailing space.
                if (title != "") {
                    String[] titles = title.split(" ");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int ii = 0; ii < titles.length; ii++) {
                        if (titles[ii].length() != 0) {
                            stringBuffer.append(titles[ii] + " ");
                        }
                    }
                    catalogueInfors.get(i).setFirstTitle(stringBuffer.toString());
                }
            }

            // A new adapter is built on every load, so a course change fully replaces the previous
            // groups.
            catalogueAdapter = new CatalogueAdapterRenJiao(activity,
                    catalogueInfors);
            catalogue.setAdapter(catalogueAdapter);
            for (i = 0; i < catalogueAdapter.getGroupCount(); i++)
                catalogue.setOnGroupClickListener(this);

            catalogue.setOnChildClickListener(this);

            // FirstStairID is always the first group's id, whatever the current selection is.
            UtilsRenJiao.sharePreSave(activity, "FirstStairID",
                    catalogueInfors.get(0).getFirstTitileID());

            // The loading dialog stays up while the module load for the current selection runs.
            getModularList();
        } else {
            // An empty or unparsable catalogue ends the load here, without loading modules.
            DialogLoading.dismissDialog();
        }
    }

    /**
     * Stores a module response in courseModulars, then rebuilds the grid from the stored entry for
     * the current selection.
     */
    private void recieveModuleInfos(String jsonString) {

        if (jsonString != null) {
            List<ModularInforRenJiao> requestInfos = new Gson().fromJson(jsonString,

                    new TypeToken<List<ModularInforRenJiao>>() {

                    }.getType());


            if (requestInfos != null && requestInfos.size() > 0) {

                // The entry is stored first, because the lookup below finds the list through
                // courseModulars rather than using requestInfos directly.
                addModularList(requestInfos);


                List<ModularInforRenJiao> modularInfors = courseModulars.get(courseModulars.indexOf(new CourseModularsRenJiao(curentCourseId, currStairId, currSecondaryId))).getModularInfors();

                // The message carries both positions, the raw catalogue and every cached module
                // list, so the reading screen can move between sections without refetching.
                ReadingEventMsgRenJiao eventMsg = new ReadingEventMsgRenJiao();

                eventMsg.setStairIndex(currStairIndex);

                eventMsg.setSecondaryIndex(currSecondaryIndex);

                eventMsg.setCatalogueArray(catalogueArray);

                eventMsg.setCourseModulars(courseModulars);

                // The old adapter is unregistered before it is replaced, so the download manager
                // holds only the adapter currently on screen.
                if (moduleAdapter != null)
                    ModularDownloadManagerRenJiao.getInstance(activity).unRegisterObserver(moduleAdapter);
                moduleAdapter = new FunctionModuleAdapterRenJiao(getActivity(), modularInfors, largeModularInfos, eventMsg, this);
                modules.setAdapter(moduleAdapter);

                ModularDownloadManagerRenJiao.getInstance(activity).registerObserver(moduleAdapter);


            }
        }

    }

    /**
     * Loads the modules of the current selection from the cached file or over HTTP, defaulting the
     * selection when none exists.
     */
    private void getModularList() {
        JsonObject data = new JsonObject();

        // Both ids are null on first run, after a course change in refresh, or after a
        // REQUEST_POST_FAILED failure. The selection then becomes group 0 and its first child, or
        // "" ids and titles when that group has no children, and is saved.
        if (currStairId == null && currSecondaryId == null) {
            currSecondaryIndex = 0;
            currStairIndex = 0;
            // With an empty catalogue the ids stay null but are still written to preferences.
            if (catalogueInfors != null && catalogueInfors.size() > 0) {
                currStairId = catalogueInfors.get(0).getFirstTitileID();
                currStairTitle = catalogueInfors.get(0).getFirstTitle();
                if (catalogueInfors.get(0).getConfiglist() != null && catalogueInfors.get(0).getConfiglist().size() > 0) {
                    currSecondaryId = catalogueInfors.get(0).getConfiglist().get(0).getSecondTitleID();
                    currSecondaryTitle = catalogueInfors.get(0).getConfiglist().get(0).getSecondTitle();

                } else {
                    currSecondaryId = "";
                    currSecondaryTitle = "";
                }


            }

            UtilsRenJiao.sharePreSave(activity, "CurrStairID", currStairId);
            UtilsRenJiao.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);
            UtilsRenJiao.sharePreSave(activity, "CurrStairTitle", currStairTitle);
            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);
            UtilsRenJiao.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);
            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);
        }

        // The header shows the combined titles; a childless group passes a null or "" secondary
        // title.
        title.setText(UtilsRenJiao.organizeTitle2(currStairTitle, currSecondaryTitle));


        File jsonFile = new File(ConfigureRenJiao.folder_cache + curentCourseId
                + File.separator + createModulesJsonName(currStairId, currSecondaryId));
        if (!jsonFile.exists()) {
            data.addProperty("BookID", curentCourseId);
            data.addProperty("FirstTitleID", currStairId);
            data.addProperty("SecondTitleID", currSecondaryId);


            // Reads any stored list for this selection before the request, so getDatafailed has
            // something to show if the network fails.
            getDataFromDB();

            requestModulesJsonName = createModulesJsonName(currStairId, currSecondaryId);

            function = "http://app-server.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID";
            new HttpPostRequestRenJiao(activity, function, data, handler, false);
        } else {
            String jsonString = FileOperateRenJiao.ReadFile(ConfigureRenJiao.folder_cache + curentCourseId
                    + File.separator + createModulesJsonName(currStairId, currSecondaryId));

            if (jsonString != null) {
                // The cached path ends the loading dialog here; the network path ends it in
                // getDataSuccess or getDatafailed.
                recieveModuleInfos(jsonString);
                DialogLoading.dismissDialog();
            } else {
                DialogUtilRenJiao.createLoadingFailedDialog(activity,
                        mHandler);
                DialogLoading.dismissDialog();
            }
        }

    }

    //辅助方法，用于获取json文件的名字
    private String createModulesJsonName(String stairId, String secondaryId) {
        // Builds the module cache name. ("12", "3") gives "123.json", ("12", "") or ("12", null)
        // gives "12.json", and a stair id that is null, "" or "0" gives null.
        String name = null;

        if (stairId != null && !"".equals(stairId) && !"0".equals(stairId)) {
            name = stairId;

            if (secondaryId != null && !"".equals(secondaryId) && !"0".equals(secondaryId)) {
                name = name + secondaryId;
            }
            name = name + ".json";

        }

        return name;
    }


    /**
     * Animates the view's translationY from startY to endY over 600 ms, applying each animated
     * value through the update listener.
     */
    @SuppressLint("NewApi")
    public void verticalRun(final View view, float startY, float endY) {
        ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
        animator.setTarget(view);
        animator.setDuration(600).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setTranslationY((float) animation.getAnimatedValue());
                view.invalidate();
            }


        });


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_main_head:
                // The header image hands control to the host activity's handler with
                // MAIN_PERSONAL_CENTER.
                activity.getHandler().sendEmptyMessage(ConstantRenJiao.MAIN_PERSONAL_CENTER);
                break;
            case R.id.prl_drop_down:

                // Distance the catalogue panel slides. On a 1080x1920 screen it is 1920*0.7 +
                // 1080*0.21 = 1344 + 226.8 = 1570.8 px.
                float translationHeight = resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil.getDm().widthPixels * 0.21f;
                // Tag false means the panel is hidden, moved up by translationHeight in initView.
                // Opening slides it down to 0 in easing steps and turns the arrow to 180 degrees.
                if (!(boolean) v.getTag()) {


                    AnimationUtilRenJiao.setTranslationY(wavesView, -translationHeight, -translationHeight * 0.8f, -translationHeight * 0.6f, -translationHeight * 0.4f, -translationHeight * 0.2f, -translationHeight * 0.1f, 0f);


                    AnimationUtilRenJiao.setRotate(dropDown, 0, 180);

                    v.setTag(true);
                } else {

                    // Closing overshoots to 1.2 times the height, then swings between 0.95 and
                    // 1.05 times, ending exactly at -translationHeight, the hidden position.
                    AnimationUtilRenJiao.setTranslationY(wavesView, 0f, -translationHeight * 0.2f, -translationHeight * 0.6f, -translationHeight * 1.0f, -translationHeight * 1.2f, -translationHeight * 1.18f, -translationHeight * 1.16f, -translationHeight * 1.14f, -translationHeight * 1.12f, -translationHeight * 1.1f, -translationHeight * 1.08f, -translationHeight * 1.06f, -translationHeight * 1.04f, -translationHeight * 1.02f, -translationHeight, -translationHeight * 0.99f, -translationHeight * 0.98f, -translationHeight * 0.97f, -translationHeight * 0.96f, -translationHeight * 0.95f, -translationHeight * 0.95f, -translationHeight * 0.96f, -translationHeight * 0.97f, -translationHeight * 0.98f, -translationHeight * 0.99f, -translationHeight, -translationHeight * 1.01f, -translationHeight * 1.02f, -translationHeight * 1.03f, -translationHeight * 1.04f, -translationHeight * 1.05f, -translationHeight * 1.05f, -translationHeight * 1.04f, -translationHeight * 1.03f, -translationHeight * 1.02f, -translationHeight * 1.01f, -translationHeight);

                    v.setTag(false);

                    AnimationUtilRenJiao.setRotate(dropDown, 180, 0);


                }

                break;


            case R.id.tv_main_copyright:
                DialogUtilRenJiao.createCopyDialog(this);
                break;

            default:
                break;
        }
    }

    /**
     * The order matters: preferences and both DAOs must be ready before getCatalogueList, which
     * reads the selection and queries largeModularInfoDao and modularInforDao.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        resolutionUtil = new ResolutionUtilRenJiao(getActivity());

        head = (SimpleDraweeView) view.findViewById(R.id.iv_main_head);
        dropDown = (ImageView) view.findViewById(R.id.iv_drop_down);
        title = (TextView) view.findViewById(R.id.iv_main_title);
        copyright = (TextView) view.findViewById(R.id.tv_main_copyright);
        dropLayout = (PercentRelativeLayout) view
                .findViewById(R.id.prl_drop_down);
        modules = (GridView) view.findViewById(R.id.gv_main_modules);
        wavesView = (PercentLinearLayout) view
                .findViewById(R.id.include_catalogue_waves);
        catalogue = (ExpandableListView) view
                .findViewById(R.id.elv_main_catalogue);

        initBgMusic();

        // Starts as false to match the hidden position set on wavesView below.
        dropLayout.setTag(false);

        UtilsRenJiao.setUserImage(activity, head);

        dropLayout.setOnClickListener(this);
        head.setOnClickListener(this);
        copyright.setOnClickListener(this);

        // Places the catalogue panel off screen above by the same translationHeight that onClick
        // uses, so the first tap on the drop handle opens it.
        AnimationUtilRenJiao.setTranslationY(wavesView, 0f, -(resolutionUtil.getDm().heightPixels * 0.7f + resolutionUtil.getDm().widthPixels * 0.21f));

        AnimationUtilRenJiao.setTranslationX(dropLayout);


        // Restores the course and the last selection saved by click handlers or getModularList.
        curentCourseId = UtilsRenJiao.sharePreGet(getActivity(), "CurrentCourseID");

        currStairId = UtilsRenJiao.sharePreGet(activity, "CurrStairID");
        currStairIndex = UtilsRenJiao.sharePreGetInteger(activity, "currStairIndex");


        currSecondaryId = UtilsRenJiao.sharePreGet(activity, "CurrSecondaryID");

        currSecondaryIndex = UtilsRenJiao.sharePreGetInteger(activity, "currSecondaryIndex");


        currStairTitle = UtilsRenJiao.sharePreGet(activity, "CurrStairTitle");
        currSecondaryTitle = UtilsRenJiao.sharePreGet(activity, "CurrSecondaryTitle");

        modularInforDao = new ModularInforDaoRenJiao();

        largeModularInfoDao = new LargeModularInfoDaoRenJiao();

        // The notification request runs alongside the catalogue load, using its own URL field and
        // handler.
        getNotificationMessage();

        getCatalogueList();


    }

    /**
     * Adds the database-stored module list for the current selection to courseModulars.
     */
    private void getDataFromDB() {
        // When clearCache is set in preferences the in-memory lists are emptied before reloading;
        // this method does not reset the flag.
        boolean sharePreGetBoolean = SharedPreferencesUtilsRenJiao.sharePreGetBoolean(activity, "clearCache", false);

        if (sharePreGetBoolean) {
            courseModulars.clear();
        }

        List<ModularInforRenJiao> gets = modularInforDao.getList(new ModularInforRenJiao(curentCourseId, currStairId, currSecondaryId));

        if (gets != null && gets.size() > 0) {
            // Adds an entry only when none exists for the same course, stair and secondary ids.
            // Replacing an existing list is left to addModularList.
            if (courseModulars.indexOf(new CourseModularsRenJiao(curentCourseId, currStairId, currSecondaryId, gets)) == -1)
                courseModulars.add(new CourseModularsRenJiao(curentCourseId, currStairId, currSecondaryId, gets));
        }
    }

    /**
     * Builds largeModularInfos from four default entries for the current course, merged with
     * whatever the DAO returns for a probe carrying that course id.
     */
    private void getLargeModularDataFromDB() {

        boolean sharePreGetBoolean = SharedPreferencesUtilsRenJiao.sharePreGetBoolean(activity, "clearCache", false);

        if (sharePreGetBoolean) {
            largeModularInfos.clear();
        }

        List<LargeModularInfoRenJiao> newInfos = new ArrayList<>();

        newInfos.add(new LargeModularInfoRenJiao(ConstantRenJiao.MODULAR_ID[0], curentCourseId));

        newInfos.add(new LargeModularInfoRenJiao(ConstantRenJiao.MODULAR_ID[4], curentCourseId));

        newInfos.add(new LargeModularInfoRenJiao(ConstantRenJiao.MODULAR_ID[6], curentCourseId));

        newInfos.add(new LargeModularInfoRenJiao(ConstantRenJiao.MODULAR_ID[5], curentCourseId));


        List<LargeModularInfoRenJiao> gets = largeModularInfoDao.getList(new LargeModularInfoRenJiao("", curentCourseId));

        if (gets != null && gets.size() > 0) {
            int i = 0;

            //添加默认模块
            for (i = 0; i < newInfos.size(); i++) {
                // Defaults missing from the database result are appended to it, and the merged
                // list is then added to largeModularInfos. Both steps skip entries already present
                // by equals, so repeated loads do not duplicate anything.
                if (gets.indexOf(newInfos.get(i)) == -1) {
                    gets.add(newInfos.get(i));
                }
            }

            //添加缓存的模块
            for (i = 0; i < gets.size(); i++) {
                if (largeModularInfos.indexOf(gets.get(i)) == -1) {
                    largeModularInfos.add(gets.get(i));
                }
            }
        } else {
            // With no stored rows, only the four defaults are added.
            for (int i = 0; i < newInfos.size(); i++) {
                if (largeModularInfos.indexOf(newInfos.get(i)) == -1) {
                    largeModularInfos.add(newInfos.get(i));
                }
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Writes each response to the course's cache folder before parsing, so the next load of the
     * same catalogue or selection skips the network. The catalogue branch leaves the dialog open
     * for the module load it triggers.
     */
    @Override
    protected void getDataSuccess(Message msg) {
        if (function.equals("http://app-server.example/Api/DataHand/GetCatalogueLists")) {
            FileOperateRenJiao.saveJsonData((String) msg.obj, ConfigureRenJiao.folder_cache + curentCourseId + File.separator, "catalogue.json");
            recieveCatalogueInfos((String) msg.obj);
        } else if (function.equals("http://app-server.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
            // The module cache file is named from the selection the request was made for, so a
            // click that changes the selection mid-request does not change the file name.
            FileOperateRenJiao.saveJsonData((String) msg.obj, ConfigureRenJiao.folder_cache + curentCourseId + File.separator, requestModulesJsonName);
            recieveModuleInfos((String) msg.obj);

            DialogLoading.dismissDialog();
        }
    }

    @Override
    protected void getDatafailed(Message msg) {
        if (function.equals("http://app-server.example/Api/DataHand/GetCatalogueLists")) {
            // A failed catalogue request falls back to the cached file, and to the retry dialog
            // when there is none.
            String jsonString = FileOperateRenJiao.ReadFile(ConfigureRenJiao.folder_cache + curentCourseId + File.separator + "catalogue.json");
            if (jsonString != null) {
                recieveCatalogueInfos(jsonString);
            } else {
                DialogUtilRenJiao.createLoadingFailedDialog(activity, mHandler);
                DialogLoading.dismissDialog();
            }
        } else if (function.equals("http://app-server.example/Api/DataHand/GetModuleConfigurationByFirstIDSecondID")) {
            // A failed module request still fills the grid if getDataFromDB found a stored list
            // for this selection.
            if (courseModulars != null && courseModulars.size() > 0) {
                int index = courseModulars.indexOf(new CourseModularsRenJiao(curentCourseId, currStairId, currSecondaryId));

                if (index != -1) {
                    List<ModularInforRenJiao> modularInfors = courseModulars.get(index).getModularInfors();
                    ReadingEventMsgRenJiao eventMsg = new ReadingEventMsgRenJiao();
                    eventMsg.setStairIndex(currStairIndex);
                    eventMsg.setSecondaryIndex(currSecondaryIndex);
                    eventMsg.setCatalogueArray(catalogueArray);
                    eventMsg.setCourseModulars(courseModulars);
                    if (moduleAdapter != null)
                        ModularDownloadManagerRenJiao.getInstance(activity).unRegisterObserver(moduleAdapter);
                    moduleAdapter = new FunctionModuleAdapterRenJiao(getActivity(), modularInfors, largeModularInfos, eventMsg, this);
                    modules.setAdapter(moduleAdapter);

                    ModularDownloadManagerRenJiao.getInstance(activity).registerObserver(moduleAdapter);

                }
            }

            // Clearing both ids on REQUEST_POST_FAILED means the retry through mHandler reloads
            // the catalogue and reselects group 0 and its first child; other failure codes keep
            // the selection.
            if (msg.what == ConstantRenJiao.REQUEST_POST_FAILED) {
                currStairId = null;

                currSecondaryId = null;
            }
            // The failure dialog appears even when the stored fallback list is already in the
            // grid.
            DialogUtilRenJiao.createLoadingFailedDialog(activity, mHandler);

            DialogLoading.dismissDialog();
        }

    }

    /**
     * Called by the host activity. Rereads the selection from preferences, since other screens may
     * have changed it, then reloads the catalogue.
     */
    @Override
    public void refresh(String id) {
        currStairIndex = UtilsRenJiao.sharePreGetInteger(activity, "currStairIndex");

        currStairId = UtilsRenJiao.sharePreGet(activity, "CurrStairID");

        currSecondaryId = UtilsRenJiao.sharePreGet(activity, "CurrSecondaryID");

        currSecondaryIndex = UtilsRenJiao.sharePreGetInteger(activity, "currSecondaryIndex");

        currStairTitle = UtilsRenJiao.sharePreGet(activity, "CurrStairTitle");

        currSecondaryTitle = UtilsRenJiao.sharePreGet(activity, "CurrSecondaryTitle");

        // A different course id resets the selection so getModularList picks defaults, and removes
        // the saved CurrDianDuPosition key.
        if (id != null && !id.equals(curentCourseId)) {
            curentCourseId = id;

            currStairId = null;

            currSecondaryId = null;

            SharedPreferencesUtilsRenJiao.sharePreRemo(activity, "CurrDianDuPosition");
        }
        // The catalogue is reloaded even when the course id is unchanged.
        getCatalogueList();

        UtilsRenJiao.setUserImage(activity, head);
    }

    @Override
    public synchronized boolean onGroupClick(ExpandableListView parent,
                                             View v, int groupPosition, long id) {

        String courseId = UtilsRenJiao.sharePreGet(activity, "CurrentCourseID");

        String userId = UtilsRenJiao.sharePreGet(activity, "UserID");

        new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(courseId, userId);

        // Groups that have children return false here, before the debounce, so the list expands
        // them and a child can be tapped at once. Only childless groups change the selection.
        if (catalogueInfors.get(groupPosition).getConfiglist
                () != null && catalogueInfors.get(groupPosition)
                .getConfiglist().size() != 0) {
            return false;
        }

        // Debounce: after an accepted click at 1000 ms, a click at 2500 ms is ignored (1500 <
        // 2000), while one at 3100 ms is accepted.
        if (System.currentTimeMillis() - time > 2000) {

            time = System.currentTimeMillis();

            // Choosing a different group removes CurrDianDuPosition; clicking the same group keeps
            // it.
            if (currStairIndex != groupPosition) {
                SharedPreferencesUtilsRenJiao.sharePreRemo(activity, "CurrDianDuPosition");
            }
            currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();

            currStairIndex = groupPosition;

            currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();

            // A childless group has no secondary id, so the null is saved. createModulesJsonName
            // then gives a stair-only name such as "12.json", and because the stair id is set
            // getModularList does not reapply defaults.
            currSecondaryId = null;

            currSecondaryIndex = 0;

            currSecondaryTitle = null;

            UtilsRenJiao.sharePreSave(activity, "CurrStairID", currStairId);

            UtilsRenJiao.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);

            UtilsRenJiao.sharePreSave(activity, "CurrStairTitle", currStairTitle);

            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);

            UtilsRenJiao.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);

            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);

            getModularList();

            // Toggles the drop handle, which closes the panel because it was open for this click.
            dropLayout.performClick();

        }
        // Returning false keeps the list's default group handling.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Changes the selection to a second-level section and reloads its modules, or only closes
        // the panel when the debounce rejects the click.
        String courseId = UtilsRenJiao.sharePreGet(activity, "CurrentCourseID");

        String userId = UtilsRenJiao.sharePreGet(activity, "UserID");

        new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(courseId, userId);

        if (System.currentTimeMillis() - time > 2000) {
            time = System.currentTimeMillis();

            // Choosing a different group or child removes CurrDianDuPosition.
            if (currStairIndex != groupPosition || currSecondaryIndex != childPosition) {
                SharedPreferencesUtilsRenJiao.sharePreRemo(activity, "CurrDianDuPosition");
            }

            currStairId = catalogueInfors.get(groupPosition).getFirstTitileID();

            currStairIndex = groupPosition;

            currSecondaryIndex = childPosition;

            currStairTitle = catalogueInfors.get(groupPosition).getFirstTitle();

            currSecondaryId = catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitleID();

            currSecondaryTitle = catalogueInfors.get(groupPosition).getConfiglist().get(childPosition).getSecondTitle();

            UtilsRenJiao.sharePreSave(activity, "CurrStairID", currStairId);

            UtilsRenJiao.sharePreSave(activity, "CurrStairTitle", currStairTitle);

            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryID", currSecondaryId);

            UtilsRenJiao.sharePreSave(activity, "CurrSecondaryTitle", currSecondaryTitle);

            UtilsRenJiao.sharePreSaveInteger(activity, "currStairIndex", currStairIndex);

            UtilsRenJiao.sharePreSaveInteger(activity, "currSecondaryIndex", currSecondaryIndex);

            // The loading dialog is shown here because getModularList does not show one itself;
            // getCatalogueList normally does that.
            DialogLoading.showDialog(activity, "");
            getModularList();
        }
        // This runs outside the debounce, so even an ignored child click closes the panel.
        dropLayout.performClick();
        return false;
    }

    /**
     * Updates the entry for the current selection in place when one exists. Event messages share
     * the courseModulars list itself, so they see the new modules.
     */
    private void addModularList(List<ModularInforRenJiao> modularInfors) {
        CourseModularsRenJiao temp = new CourseModularsRenJiao(curentCourseId, currStairId, currSecondaryId, modularInfors);
        if (courseModulars.contains(temp)) {
            CourseModularsRenJiao oldModulars = courseModulars.get(courseModulars.indexOf(temp));

            oldModulars.setModularInfors(modularInfors);
        } else {
            courseModulars.add(temp);
        }
    }

    public PercentRelativeLayout getDropLayout() {
        return dropLayout;
    }

    /**
     * Asks for the newest pushed message for this app and user; the reply is handled by
     * notificationHandler.
     */
    private void getNotificationMessage() {
        functionNotification = "http://app-server.example/api/MessagePush/GetNewMessage";
        JsonObject data = new JsonObject();
        data.addProperty("ID", ConfigureRenJiao.AppID);
        data.addProperty("UserID", UtilsRenJiao.sharePreGet(activity, "UserID"));

        new HttpPostRequestRenJiao(getActivity(), functionNotification, data, notificationHandler, false);
    }

    /**
     * Reassigns functionNotification, so the success reply for this request falls through to the
     * second URL check in notificationHandler.
     */
    private void recordOpenMessageTimes(String messageID) {
        functionNotification = "http://app-server.example/api/MessagePush/AddOpenMessageNumber";
        JsonObject data = new JsonObject();
        data.addProperty("ID", messageID);
        new HttpPostRequestRenJiao(getActivity(), functionNotification, data, notificationHandler, false);
    }

    /**
     * Handles notification replies, and the confirm button of the dialog it opens, which sends
     * DIALOG_BUTTON_CPNFIRM back to this handler.
     */
    private Handler notificationHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ConstantRenJiao.REQUEST_POST_SUCCESS:
                    if ("http://app-server.example/api/MessagePush/GetNewMessage".equals(functionNotification)) {
                        List<NotificationMessageRenJiao> list = new Gson().fromJson((String) msg.obj,
                                new com.google.gson.reflect.TypeToken<List<NotificationMessageRenJiao>>() {
                                }.getType());
                        if (list != null)
                            if (list.size() > 0) {
                                notificationMessage = list.get(0);
                                // Only the first message is considered, and it is shown only when
                                // its ID differs from the stored notificationMessageID; this
                                // handler never writes that key.
                                if (!notificationMessage.getID().equals(UtilsRenJiao.sharePreGet(activity, "notificationMessageID"))) {

                                    DialogUtilRenJiao.createPushNotoficationDialog(activity, notificationMessage, notificationHandler);

                                    // The open count is sent as soon as the dialog is shown, not
                                    // when the user confirms.
                                    recordOpenMessageTimes(notificationMessage.getID());
                                }
                            }
                    }

                    if ("http://app-server.example/api/MessagePush/AddOpenMessageNumber".equals(functionNotification)) {
                    }
                    break;


                // Opens the message's jump link in the info activity, using notificationMessage
                // set by the earlier success reply.
                case ConstantRenJiao.DIALOG_BUTTON_CPNFIRM:
                    Intent intent = new Intent();
                    intent.setClass(activity, ActivityInfoActivityRenJiao.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ACTIVITY_URL", notificationMessage.getJumpLink());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;

            }
        }

    };

    private void initBgMusic() {

        // Music is on by default; only a stored false in isBgMusic disables it.
        boolean isBgMusic = UtilsRenJiao.sharePreGetBoolean(activity, "isBgMusic", true);

        if (isBgMusic) {

            player = new MediaPlayer();
            MediaPlayerUtilRenJiao.play(activity, player, "soundEffect/bg.mp3");
        }
    }

    /**
     * Creates and starts a player when none exists (disabled at init, or released in onDestroy),
     * and resumes a paused one otherwise.
     */
    private void startBgMusic() {

        boolean isBgMusic = UtilsRenJiao.sharePreGetBoolean(activity, "isBgMusic", true);

        if (isBgMusic) {

            if (player == null) {

                player = new MediaPlayer();

                MediaPlayerUtilRenJiao.play(activity, player, "soundEffect/bg.mp3");

            } else if (!player.isPlaying()) {

                player.start();

            }

        }

    }

    private void pauseBgMusic() {

        if (player != null && player.isPlaying()) {

            player.pause();

        }


    }

    /**
     * Simulates a tap on every displayed module holder whose module ID equals MODULAR_ID[3];
     * holders not currently displayed are not reached.
     */
    private void trainingChannel() {
        if (moduleAdapter != null) {

            List<FunctionModuleHolderRenJiao> displayItems = moduleAdapter.getDisplayHolders();

            for (int i = 0; i < displayItems.size(); i++) {
                FunctionModuleHolderRenJiao holder = displayItems.get(i);
                if (holder.getData() != null && ConstantRenJiao.MODULAR_ID[3].equals(holder.getData().getModuleID())) {

                    holder.performClick();
                }
            }
        }
    }

    /**
     * Only logs the description of the authority message.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayAuthorityMsg event) {

        if (event != null) {
            String msg = "onEventMainThread收到了消息：" + event.fuctionDesc;
            Log.e("onEventMainThread", msg);
        }

    }

    /**
     * A sticky event whose model is "ebook" opens the reader with the message saved by the last
     * startEbookActivity call.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IngorePayMsgRenJiao event) {
        if ("ebook".equals(event.model)) {

            getInEbook(eventMsg);

        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivitiveMsgRenJiao event) {
        if ("SSK".equals(event.msg)) ;
    }

    /**
     * Records a statistics event chosen by substrings of the payment method name; a name matching
     * none records nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayMethodEntity event) {

        if (event != null) {

            if (event.PayWayName.contains("微信")) {

                StatisticsRenJiao.onEvent(activity, "btn_zhifu_weixin");

            } else if (event.PayWayName.contains("支付宝")) {

                StatisticsRenJiao.onEvent(activity, "btn_zhifu_zhifubao");

            } else if (event.PayWayName.contains("cancel")) {

                StatisticsRenJiao.onEvent(activity, "btn_zhifu_cancel");

            }

        }


    }


    /**
     * Opens the e-book only when the current course is among the stored purchases; otherwise it
     * sets the ingroeUIPay preference and starts the payment flow from "Main".
     */
    @Override
    public void startEbookActivity(ModularInforRenJiao infor, ReadingEventMsgRenJiao msg) {

        eventMsg = msg;

        List<PurchaseInfoRenJiao> purchaseInfos = new PurchaseInfoDaoRenJiao().getList();

        if (purchaseInfos != null) {

            String courseId = UtilsRenJiao.sharePreGet(activity, "CurrentCourseID");

            // Builds a probe from the course id alone, so the match depends on how
            // PurchaseInfoRenJiao defines equals.
            if (!purchaseInfos.contains(new PurchaseInfoRenJiao(courseId))) {

                SharedPreferencesUtilsRenJiao.sharePreSave(activity, "ingroeUIPay", "true");

                new PayActionDoRenJiao(activity).doPayOptionResult("Main");

            } else {

                getInEbook(msg);

            }
        } else {

            // A null purchase list is treated as not purchased.
            SharedPreferencesUtilsRenJiao.sharePreSave(activity, "ingroeUIPay", "true");
            new PayActionDoRenJiao(activity).doPayOptionResult("Main");

        }


    }

    /**
     * Posts the message as a sticky event before starting the activity, so the reading screen gets
     * it when it registers after starting.
     */
    private void getInEbook(ReadingEventMsgRenJiao eventMsg) {

        StatisticsRenJiao.onEvent(activity, "click_module_diandu");

        EventBus.getDefault().postSticky(eventMsg);

        Intent intent = new Intent(activity, DianDuActivityRenJiao.class);
        startActivity(intent);

    }

}
