/*
 * Lets the user choose a book from a popup and then a module from a list, and opens a new
 * MGradeMainActivityRenJiao page for the chosen module. initData reads the parameter entity and
 * course list from the hosting activity, builds the popup through configPopupWindows, and asks
 * MGradeModuleManagerRenJiao for the module rows; init then binds those rows to the adapter. The
 * popup reports choices through doOnClick, which stores selectLearnPopupItem and updates the tips
 * text. onItemClick needs that stored selection: it copies the book and module into the shared
 * entity and starts the activity with index 2 for dubbing or 3 for assignment, together with the
 * entity.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentFrameLayout;
import com.king.percent.support.PercentLinearLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeCourseResultEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradePopupItemRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDescEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

import java.util.ArrayList;

public class MGradeFuctionListFragmentRenJiao extends SpeakModuleFragmentRenJiao implements MGradePopupListenerRenJiao {
    MGradeMainActivityRenJiao acticity;
    @InV(id = R.id.index)
    ImageView index;
    @InV(id = R.id.topIndex)
    PercentLinearLayout topIndex;

    @InV(id = R.id.tips)
    TextView tips;
    @InV(id = R.id.popupwindow)
    PercentLinearLayout popupwindow;
    MGradePopupWindowRenJiao learnPopupWindow;
    @InV(id = R.id.listview)
    ListView listview;
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;
    MGradeFuctionListAdapterRenJiao listAdapter;
    MGradePopupItemRenJiao selectLearnPopupItem;
    /**
     * Taken from the host activity, or created locally when it returns null; onItemClick mutates
     * it before it is put into the intent.
     */
    MGradeGradeParamEntityRenJiao gradeParamEntity;//网络请求参数

    /**
     * Filled by configPopupWindows with one item per course, in course order.
     */
    ArrayList<MGradePopupItemRenJiao> reportClassItems = new ArrayList<>();
    /**
     * initData replaces this list and init binds the adapter to the new instance, so initData must
     * run before init.
     */
    ArrayList<MGradeUnitModuleDescEntityRenJiao> showModules = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_grade_m_fuction;
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        acticity = (MGradeMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initData();
        init();
    }

    private void initData() {
        gradeParamEntity = acticity.getGradeParamEntity();
        if (gradeParamEntity == null) {
            gradeParamEntity = new MGradeGradeParamEntityRenJiao();
        }
        courseEntitys = acticity.getCourseEntity();
        if (courseEntitys == null) {
            courseEntitys = new ArrayList<>();
        }
        // Must run after gradeParamEntity is set, because the initial book choice is derived from
        // its ClassName.
        configPopupWindows();
        ArrayList<String> selectFilterModules = new ArrayList<>();
        selectFilterModules.add(MGradeUnitModuleAssignmentFragmentRenJiao.ModuleName);
        selectFilterModules.add(MGradeUnitModuleDubbingFragmentRenJiao.ModuleName);
        // MGradeModuleManagerRenJiao gets the assignment and dubbing module names, with null as
        // its second argument, and its getShowModules result becomes the rows.
        MGradeModuleManagerRenJiao moduleManagerRenJiao = new MGradeModuleManagerRenJiao(selectFilterModules, null);
        showModules = moduleManagerRenJiao.getShowModules();
    }

    ArrayList<MGradeCourseResultEntityRenJiao.LearnCourseEntity> courseEntitys;

    private void init() {
        listview.setEmptyView(emptyView);
        listAdapter = new MGradeFuctionListAdapterRenJiao(rootActivity, this, showModules);
        listview.setAdapter(listAdapter);
    }

    /**
     * 配置冊別
     */
    private void configPopupWindows() {
        // Reads the course list from the activity again instead of using courseEntitys, with the
        // same empty-list fallback.
        ArrayList<MGradeCourseResultEntityRenJiao.LearnCourseEntity> courseEntity = acticity.getCourseEntity();
        if (courseEntity == null) {
            courseEntity = new ArrayList<>();
        }

        MGradePopupItemRenJiao reportClassItem;
        for (int i = 0; i < courseEntity.size(); i++) {
            reportClassItem = new MGradePopupItemRenJiao(false, courseEntity.get(i).BookName);
            reportClassItem.reqParams = courseEntity.get(i);
            reportClassItem.selected = false;
            // Only the exact string "true" makes a book selectable; null, "True" or any other
            // value leaves it disabled.
            if ("true".equals(courseEntity.get(i).IsStudy)) {
                reportClassItem.canClick = true;
            } else {
                reportClassItem.canClick = false;
            }
            reportClassItems.add(reportClassItem);
        }

        /**
         * 生成弹出冊別
         */
        learnPopupWindow = new MGradePopupWindowRenJiao(rootActivity, reportClassItems, popupwindow, 2);
        // The popup is wired to its trigger view, indicator image, tips text and this listener
        // before any selection is made.
        learnPopupWindow.setControlView(topIndex);
        learnPopupWindow.setIndicatorView(index);
        learnPopupWindow.setDismissAllData();
        learnPopupWindow.setShowTextView(tips);
        learnPopupWindow.setPopupListener(this);

        // With no courses, doOnClick is never called, so the tips text stays unchanged and
        // selectLearnPopupItem stays null.
        if (reportClassItems.size() != 0) {
            MGradePopupItemRenJiao learnPopupItem = null;
            // Prefers the book whose name equals the one derived from the class name, then the
            // first selectable book. Example: books [A disabled, B enabled] with A matching goes
            // to B; if no book is enabled, the selection is cleared.
            String ceName = MGradeActionRenJiao.getPossiableCeName(gradeParamEntity.ClassName);
            for (int i = 0; i < reportClassItems.size(); i++) {
                if (ceName.equals(reportClassItems.get(i).name)) {
                    learnPopupItem = reportClassItems.get(i);
                    break;
                }
            }
            if (learnPopupItem != null) {
                if (!learnPopupItem.canClick) {
                    learnPopupItem = null;
                }
            }

            if (learnPopupItem == null) {
                for (int i = 0; i < reportClassItems.size(); i++) {
                    if (reportClassItems.get(i).canClick) {
                        learnPopupItem = reportClassItems.get(i);
                        break;
                    }
                }
            }
            if (learnPopupItem != null) {
                // The popup's current selection is read back after refreshSelect, so the stored
                // item is whatever the popup reports.
                learnPopupWindow.refreshSelect(learnPopupItem);
                doOnClick(learnPopupWindow.getCurrentSelect());
            } else {
                doOnClick(null);
            }
        }
    }

    @Override
    public void doOnClick(MGradePopupItemRenJiao learnPopupItem) {
        // Null clears the selection, so later module taps only show a toast.
        if (learnPopupItem == null) {
            HelperUtil.initSetText(tips, "未选中册别");
            selectLearnPopupItem = null;
        } else {
            // An item without a name is still stored; only the tips text differs.
            if ("".equals(learnPopupItem.name) || learnPopupItem.name == null) {
                HelperUtil.initSetText(tips, "没有册别名字");
                selectLearnPopupItem = learnPopupItem;
            } else {
                HelperUtil.initSetText(tips, learnPopupItem.name);
                selectLearnPopupItem = learnPopupItem;
            }
        }
    }

    public void onItemClick(int positon) {
        if (selectLearnPopupItem == null) {
            Toast.makeText(rootActivity, "未选中册别", Toast.LENGTH_SHORT).show();
        } else {
            // reqParams holds the LearnCourseEntity that configPopupWindows attached to each popup
            // item.
            gradeParamEntity.BookId = ((MGradeCourseResultEntityRenJiao.LearnCourseEntity) selectLearnPopupItem.reqParams).BookId;
            gradeParamEntity.BookName = ((MGradeCourseResultEntityRenJiao.LearnCourseEntity) selectLearnPopupItem.reqParams).BookName;
            // The position comes from the adapter row, which indexes the same showModules list.
            MGradeUnitModuleDescEntityRenJiao moduledesc = showModules.get(positon);
            gradeParamEntity.ModuleId = moduledesc.ModuleId;
            gradeParamEntity.ModuleName = moduledesc.ModuleName;
            // Dubbing opens the activity at index 2 and assignment at index 3. Any other module
            // only updates the entity and starts nothing.
            if (MGradeUnitModuleDubbingFragmentRenJiao.ModuleName.equals(moduledesc.ModuleName)) {
                Intent intent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                intent.putExtra("index", 2);
                intent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), gradeParamEntity);
                rootActivity.startActivity(intent);
            } else if (MGradeUnitModuleAssignmentFragmentRenJiao.ModuleName.equals(moduledesc.ModuleName)) {
                Intent intent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                intent.putExtra("index", 3);
                intent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), gradeParamEntity);
                // The assignment page also receives a filter list containing only the assignment
                // module name.
                ArrayList<String> selectFilterModules = new ArrayList<>();
                selectFilterModules.add(MGradeUnitModuleAssignmentFragmentRenJiao.ModuleName);
                intent.putExtra("selectFilterModules", selectFilterModules);
                rootActivity.startActivity(intent);
            }
        }
    }
}
