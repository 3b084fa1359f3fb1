/*
 * Shows the courses (books) as a selectable grid in a full-screen dialog, marks the ones already
 * bought, and hands the confirmed course to a registered SelectClassTransfer. onCreate calls
 * initData, which loads purchases from PurchaseInfoDaoRenJiao and courses from the cached JSON. If
 * the cache gives no courses, it fetches them over the network, saves the reply to the cache and
 * replaces the list. onCreateView builds the grid, then showCurrentClass reads the stored
 * "CurrentCourseID" and preselects the matching course. The host must be a
 * PayFragmentActivityRenJiao, which serves as the context for inflating views, showing toasts and
 * reading preferences.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.valrelio.sysclearning.dao.PurchaseInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.JsonOperateRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;

/**
 * 描述：选择班级页面
 */

public class SelectClassFragmentRenJiao extends DialogFragment implements View.OnClickListener {


    /**
     * 确定
     */
    TextView btn_sure;
    /**
     * Set by the cast in onAttach, so attaching this dialog to any other activity type throws
     * ClassCastException.
     */
    PayFragmentActivityRenJiao payFragmentActivity;
    /**
     * Index into courseInfors of the chosen course, where -1 means nothing is chosen; grid clicks
     * and getCurrentCourse both write it, and the confirm button reads it.
     */
    int selectPosition = -1;

    GridView gridView;
    GridBaseAdapter bGridBaseAdapter;
    PercentRelativeLayout rootView;
    // 用来展示班级的参数
    ArrayList<CourseInforRenJiao> courseInfors;
    /**
     * Purchase records; ispay compares each record's CourseID with a course's BookID.
     */
    ArrayList<PurchaseInfoRenJiao> purchaseInfos;
    // 当前登录账号选择的班级
    CourseInforRenJiao courseInfor;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        payFragmentActivity = (PayFragmentActivityRenJiao) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏模式
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        // Loading data here, before onCreateView, means courseInfors is already non-null when the
        // adapter's getCount first runs.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置无标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
        //解决四个角为黑角的问题
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 设置背景为透明
        //点屏幕以外的地方可以取消
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        View view = LayoutInflater.from(payFragmentActivity).inflate(R.layout.activity_fuction_payinfo_select_bookcatalog_renjiao, null);
        init(view);
        return view;
    }

    private void init(View view) {
        btn_sure = (TextView) view.findViewById(R.id.btn_sure);
        gridView = (GridView) view.findViewById(R.id.gridview);
        // The root view's id comes from the pay package's R class; a tap on it dismisses the
        // dialog through onClick.
        rootView = (PercentRelativeLayout) view.findViewById(com.peldevia.paypkg.R.id.rootView);

        btn_sure.setOnClickListener(this);
        rootView.setOnClickListener(this);

        bGridBaseAdapter = new GridBaseAdapter();
        gridView.setAdapter(bGridBaseAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The fragment and the adapter each keep their own selectPosition, so both are
                // updated here so that the confirmed course matches the highlighted cell.
                selectPosition = position;

                bGridBaseAdapter.setSelection(position);
                bGridBaseAdapter.notifyDataSetChanged();
            }
        });
        // Runs after the adapter is attached, because showCurrentClass pushes the stored selection
        // into that adapter.
        showCurrentClass();
    }

    //判断是否购买过该书籍
    private boolean ispay(CourseInforRenJiao courseInfor) {
        // A null purchase list counts as not bought; otherwise a linear scan returns true at the
        // first record whose CourseID equals the course's BookID.
        if (purchaseInfos != null)
            for (int i = 0; i < purchaseInfos.size(); i++) {
                if (courseInfor.getBookID().equals(purchaseInfos.get(i).getCourseID()))
                    return true;
            }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Still -1 means the user has neither tapped a cell nor had one preselected, so a
                // toast asks them to choose and the dialog stays open.
                if (selectPosition == -1) {
                    Toast_UtilRenJiao.ToastString(payFragmentActivity, "请选择册别");
                    return;
                }
                CourseInforRenJiao selectCourseInfor = courseInfors.get(selectPosition);
                // The callback is optional; with none set, confirming only closes the dialog.
                // dismissAllowingStateLoss avoids the IllegalStateException a plain dismiss throws
                // after the state has been saved.
                if (selectClassTransfer != null) {
                    selectClassTransfer.transSelectClassValue(courseInfors.get(selectPosition));
                }
                dismissAllowingStateLoss();

                break;
            case com.peldevia.paypkg.R.id.rootView:
                dismissAllowingStateLoss();
                break;
        }


    }

    SelectClassTransfer selectClassTransfer;

    public void setSelectClassTransfer(SelectClassTransfer selectClassTransfer) {
        this.selectClassTransfer = selectClassTransfer;
    }

    public void initData() {
        PurchaseInfoDaoRenJiao purchaseInfoDao = new PurchaseInfoDaoRenJiao();
        purchaseInfos = (ArrayList) purchaseInfoDao.getList();
        courseInfors = new ArrayList<>();
        // A null result from the cache is turned into an empty list, and an empty list starts the
        // network fetch, so getCount never works on null.
        courseInfors = (ArrayList) JsonOperateRenJiao.getCourseInfors();
        if (courseInfors == null)
            courseInfors = new ArrayList<>();
        if (courseInfors.size() == 0)
            doNet();
    }

    private void showCurrentClass() {

        String courseId = UtilsRenJiao.sharePreGet(payFragmentActivity, "CurrentCourseID");

        // Besides returning the match, getCurrentCourse moves the fragment's selectPosition to the
        // match's index.
        courseInfor = getCurrentCourse(courseId, courseInfors);

        // The adapter is updated only when the stored id was found; otherwise its highlight is
        // left as it was.
        if (courseInfor != null) {
            bGridBaseAdapter.setSelection(selectPosition);
            bGridBaseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans every course with no early exit, so the last match wins; for example, ids [A, B, A]
     * with courseId A select index 2. With no match it returns null and leaves selectPosition
     * unchanged.
     */
    private CourseInforRenJiao getCurrentCourse(String courseId, ArrayList<CourseInforRenJiao> courseInfors) {
        CourseInforRenJiao currentcourseInfor = null;
        for (int i = 0; i < courseInfors.size(); i++) {
            if (courseInfors.get(i).getBookID().equals(courseId)) {
                currentcourseInfor = courseInfors.get(i);
                selectPosition = i;
            }
        }
        return currentcourseInfor;
    }

    /**
     * The reply body is parsed with the type the receiver's entity carries, written to the cache
     * so later opens skip the network, and then becomes the course list before the stored
     * selection is reapplied.
     */
    private void doNet() {
        new PayActionDoNewRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {

            @Override
            public void onSuccess(AbstractNetRecevier netRecvier, String url, String msg) {
                TestNetRecevier recevier = (TestNetRecevier) netRecvier;
                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .create();
                ArrayList<CourseInforRenJiao> courseS = new ArrayList<>();
                if (!"".equals(msg)) {
                    courseS = gson.fromJson(msg, recevier.getEntity().type);
                    saveJsonToFile(msg);
                    refreshUI();
                }
                // An empty reply body leaves courseS as a fresh empty list, which replaces the
                // current list.
                courseInfors = courseS;
                showCurrentClass();
            }

            @Override
            public void onFailed(AbstractNetRecevier netRecvier, String url, String msg) {
                // On failure the course list stays as it was and only a toast is shown.
                Toast_UtilRenJiao.ToastString(payFragmentActivity, "获取不到相应的班级信息");
            }
        }).doGetClasses(true);
    }

    private void saveJsonToFile(String jsonString) {
        // The cache file name is built from the app id, in the same cache folder that the cached
        // course JSON comes from.
        String fileName = ConfigureRenJiao.AppID + ".json";
        FileOperateRenJiao.saveJsonData(jsonString, ConfigureRenJiao.folder_cache, fileName);
    }

    private void refreshUI() {
        bGridBaseAdapter.notifyDataSetChanged();
    }


    public class GridBaseAdapter extends BaseAdapter {
        /**
         * The adapter's own highlighted index, set only through setSelection and compared with
         * each position in getView.
         */
        int selectPosition = -1;

        public void setSelection(int position) {
            selectPosition = position;
        }

        @Override
        public int getCount() {
            return courseInfors.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the course; callers index courseInfors
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(payFragmentActivity).inflate(R.layout.activity_fuction_payinfo_select_bookcatalog_item, null);
            }

            // ViewHolderRenJiao lookups work on the reused convertView, so a recycled row is
            // re-filled rather than inflated again.
            TextView tv_class_item = ViewHolderRenJiao.findViewById(convertView, R.id.tv_class_item);
            TextView tv_paymessage = ViewHolderRenJiao.findViewById(convertView, R.id.tv_paymessage);
            RelativeLayout layout = ViewHolderRenJiao.findViewById(convertView, R.id.ll_class_item);
            HelperUtil.initSetText(tv_class_item, courseInfors.get(position).getJuniorGrade() + courseInfors.get(position).getTeachingBooks());
            // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a
            // purchase line up the same.
            if (ispay(courseInfors.get(position))) {
                tv_paymessage.setVisibility(View.VISIBLE);
            } else {
                tv_paymessage.setVisibility(View.INVISIBLE);
            }
            // The default colour is set on every bind because a recycled view may still have the
            // white text of a previously selected row.
            tv_class_item.setTextColor(payFragmentActivity.getResources().getColor(R.color.bg_teacher_guanzhu));
            if (selectPosition == position) {
                layout.setBackground(getActivity().getResources().getDrawable(R.drawable.activity_fuction_payinfo_open_learn_item_selected_bg));
                tv_class_item.setTextColor(Color.WHITE);
            } else {
                layout.setBackground(getActivity().getResources().getDrawable(R.drawable.activity_fuction_payinfo_open_learn_item_bg));
            }
            return convertView;
        }
    }

    public interface SelectClassTransfer {
        public void transSelectClassValue(CourseInforRenJiao courseInfor);
    }

}
