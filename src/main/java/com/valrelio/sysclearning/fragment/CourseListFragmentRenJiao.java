/*
 * Fetches the course list for the configured AppID with a POST and shows it in a grid. On success
 * it updates the host activity's title and caches the raw JSON to a file. On failure it falls back
 * to the list from JsonOperateRenJiao, or shows a loading-failed dialog whose retry re-sends the
 * request. Picking a course stores its identifiers in shared preferences, deletes every saved
 * download key and opens the main activity on the main fragment.
 */
package com.valrelio.sysclearning.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.activity.MainActivityRenJiao;
import com.valrelio.sysclearning.activity.SelectCourseActivityRenJiao;
import com.valrelio.sysclearning.adapter.SelectCourseAdapterRenJiao;
import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.bean.EditionInforRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.valrelio.sysclearning.utils.HttpPostRequestRenJiao;
import com.valrelio.sysclearning.utils.JsonOperateRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Of the two refreshList callbacks, only refresh with an edition reloads; its argument is ignored
 * because the request sends nothing but the AppID.
 */
public class CourseListFragmentRenJiao extends BaseFragmentRenJiao implements AdapterView.OnItemClickListener, SelectCourseActivityRenJiao.refreshList {
    private List<CourseInforRenJiao> courseInfors = new ArrayList<>();
    private SelectCourseAdapterRenJiao adapter;
    private GridView content;

    private void getCourseList() {
        JsonObject data = new JsonObject();
        data.addProperty("AppID", ConfigureRenJiao.AppID);
        // The response is posted to the inherited handler rather than to mHandler, which only
        // handles retries.
        new HttpPostRequestRenJiao(activity, "http://api.textbook.example/Api/DataHand/GetCourseList", data, handler, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // All five preferences are read from the same position, so they describe a single course.
        UtilsRenJiao.sharePreSave(activity, "CurrentEditionID", courseInfors.get(position).getEditionID());
        UtilsRenJiao.sharePreSave(activity, "CurrentEditionName", courseInfors.get(position).getTextbookVersion());
        UtilsRenJiao.sharePreSave(activity, "CurrentCourseID", courseInfors.get(position).getBookID());
        // Grade and book name are joined with no separator; for example, "Grade 3" and "Volume 1"
        // give "Grade 3Volume 1".
        UtilsRenJiao.sharePreSave(activity, "CurrentCourseName", courseInfors.get(position).getJuniorGrade() + courseInfors.get(position).getTeachingBooks());
        UtilsRenJiao.sharePreSave(activity, "ElectronicVersion", courseInfors.get(position).getElectronicVersion());

        // This removes every stored download key, not just those for the chosen course.
        new DownloadKeyInfoDaoRenJiao().deleteAll();

        Intent intent = new Intent(activity, MainActivityRenJiao.class);
        Bundle bundle = new Bundle();
        // The simple class name tells MainActivityRenJiao which fragment to show.
        bundle.putString("FragmentPage", MainFragmentRenJiao.class.getSimpleName());
        // The receiving side must read the key spelled exactly as "CurrCouseId".
        bundle.putString("CurrCouseId", courseInfors.get(position).getBookID());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }


    @Override
    public void refresh() {
    }

    @Override
    public void refresh(EditionInforRenJiao editionInfor) {
        getCourseList();
    }


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        content = (GridView) view.findViewById(R.id.gv_fecl_content);
        getCourseList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edition_or_course_list;
    }

    @Override
    protected void getDataSuccess(Message msg) {
        // Replaces the list object, so the adapter must be handed the new list through
        // setCourseList. A null or empty body leaves the current list untouched.
        List<CourseInforRenJiao> parsed = new Gson().fromJson((String) msg.obj, new TypeToken<List<CourseInforRenJiao>>() {
        }.getType());
        if (parsed != null) {
            courseInfors = parsed;
            // The title comes from the first entry's textbook version. The cast assumes the host
            // is SelectCourseActivityRenJiao and throws ClassCastException otherwise.
            if (courseInfors.size() > 0 && courseInfors.get(0) != null) {
                ((SelectCourseActivityRenJiao) activity).refreshTitle(courseInfors.get(0).getTextbookVersion());
            }
            setCourseList();
            // The cache is written only after the body has parsed to a non-null list.
            saveJsonToFile((String) msg.obj);
        }
    }
    @Override
    protected void getDatafailed(Message msg) {
        // The field is replaced by whatever the fallback returns, even null, and setCourseList
        // runs only when that list is non-empty.
        courseInfors = JsonOperateRenJiao.getCourseInfors();
        if (courseInfors != null && courseInfors.size() > 0) {
            setCourseList();
        } else {
            // The dialog gets mHandler, so a retry comes back as REQUEST_CONNECT_RESTART and calls
            // getCourseList.
            DialogUtilRenJiao.createLoadingFailedDialog(activity,mHandler);
        }
    }

    private void setCourseList() {
        // The adapter and click listener are attached on the first load only. Later loads pass the
        // new list object, because getDataSuccess replaces the field rather than filling it.
        if (adapter == null) {
            adapter = new SelectCourseAdapterRenJiao(activity, courseInfors);
            content.setAdapter(adapter);
            content.setOnItemClickListener(this);
        } else {
            adapter.setDatas(courseInfors);
        }
    }

    private void saveJsonToFile(String jsonString) {
        // For example, AppID "12" gives "12.json" in the cache folder.
        String fileName = ConfigureRenJiao.AppID + ".json";
        FileOperateRenJiao.saveJsonData(jsonString, ConfigureRenJiao.folder_cache, fileName);
    }

    // Reloads the course list when the loading-failed dialog asks for a retry
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ConstantRenJiao.REQUEST_CONNECT_RESTART:
                    getCourseList();
                    break;
            }
        }
    };
    private void doPayByAppSelf(String courseID) {
        String userId = UtilsRenJiao.sharePreGet(activity, "UserID");
        DownloadKeyInfoRenJiao info = new DownloadKeyInfoRenJiao();
        info.ActivateTime = "2017/8/17 17:30:15";
        info.Months = "12";
        info.setPchKey("kingsoftdiandu01");
        info.UserID = userId;
        info.CourseID = courseID;
        new DownloadKeyInfoDaoRenJiao().save(info);
    }

}
