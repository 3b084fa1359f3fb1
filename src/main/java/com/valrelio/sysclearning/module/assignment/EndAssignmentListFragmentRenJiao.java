/*
 * Shows the list of end-of-term test papers for the school parameters held by the host activity,
 * and opens the chosen paper. When the view is built, the fragment takes the activity's parameter
 * entity (or an empty one), binds an adapter to its own list and runs a first refresh. Later
 * reloads come from pull-to-refresh, load-more, or a sticky EventBus event, which the fragment
 * receives between onAttach and onDetach. Each successful response replaces the list with the
 * second-level catalogs of the first catalog returned, then tells the SpringView how the load
 * ended. Tapping a row copies that row's catalog ID, name and submit state into the parameter
 * entity and opens the question screen with it.
 */
package com.valrelio.sysclearning.module.assignment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentListEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentRefreshEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionDoRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.refresh.OnLoadListener;
import com.peldevia.paypkg.refresh.SpringView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：期末测试试卷列表
 */

public class EndAssignmentListFragmentRenJiao extends SpeakModuleFragmentRenJiao implements SpringView.OnFreshListener, OnLoadListener {

    @InV(id = R.id.springview)
    SpringView springView;
    @InV(id = R.id.listview)
    ListView listview;//试卷列表
    @InV(id = R.id.emptyView)
    PercentFrameLayout emptyView;//空数据提示

    @InV(id = R.id.desc)
    TextView desc;

    SchoolParamEntityRenJiao paramEntity;

    ArrayList<EndAssignmentListEntityRenJiao.EndAssignmentListCatalog> listEntities;

    EndAssignmentListAdapterRenJiao listAdapter;
    private int nextPage = 0;//列表下标,非翻页
    AssignmentMainActivityRenJiao acticity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_school_endssignment_list;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A sticky event that was posted earlier is delivered as soon as the fragment registers,
        // before initView has run, which is why onMessageEvent checks for missing views.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast throws ClassCastException if any other activity hosts this fragment; initData
        // reads the reference, so it must be set before initView.
        acticity = (AssignmentMainActivityRenJiao) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // initData must run first, because init hands listEntities to the adapter and onRefresh
        // sends paramEntity.
        initData();
        init();
    }

    private void initData() {
        paramEntity = acticity.getSchoolParamEntity();
        // Falls back to an empty entity so that requests and item clicks never dereference null.
        if (paramEntity == null) {
            paramEntity = new SchoolParamEntityRenJiao();
        }
        listEntities = new ArrayList<>();

    }

    private void init() {
        // The ListView shows emptyView, with the text set below, whenever the adapter has zero
        // rows.
        listview.setEmptyView(emptyView);
        HelperUtil.initSetText(desc, "该册还木有模拟测试卷！");

        // The adapter holds the same list instance that dealListData clears and refills, so
        // notifyDataSetChanged is enough to redraw it.
        listAdapter = new EndAssignmentListAdapterRenJiao(rootActivity, this, listEntities);
        listview.setAdapter(listAdapter);

        springView.initLoadUI(this, null);
        onRefresh();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EndAssignmentRefreshEntityRenJiao event) {
        // Removing the sticky event stops it from being delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event);
        // Before the views exist, init() performs the first refresh itself.
        if (springView == null || paramEntity == null) {
            return;
        }
        onRefresh();
    }

    @Override
    public void onRefresh() {
        nextPage = 0;
        doNet(nextPage, false);
    }

    @Override
    public void onLoadmore(String loadOverLabel) {
        //加载更多
        springView.setLoadMoreTrue();
        doNet(nextPage, false);
    }

    long uptipsTime = 0;

    /**
     * The dialog flag is passed straight to doEndAssignmentListEntity; both callers pass false.
     */
    private void doNet(int nextPageIndex, boolean dialog) {
        springView.notifyNetLoad();
        EndAssignmentActionDoRenJiao endAssignmentActionDo = new EndAssignmentActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public synchronized void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                TestNetRecevier recevie = (TestNetRecevier) abstractNetRecevier;

                try {

                    EndAssignmentListEntityRenJiao assignmentEntity = new EndAssignmentListEntityRenJiao();
                    EndAssignmentListEntityRenJiao.EndAssignmentListCatalog secondCatalog = new EndAssignmentListEntityRenJiao.EndAssignmentListCatalog();
                    // An empty body leaves the current list as it is, and only the SpringView is
                    // closed.
                    if (!"".equals(msg)) {
                        assignmentEntity = abstractNetRecevier.getGson().fromJson(msg, recevie.getEntity().type);
                        if (assignmentEntity == null) {
                            assignmentEntity = new EndAssignmentListEntityRenJiao();
                        }
                        // Only the first top-level catalog is shown: a response with two catalogs
                        // lists only the first one's SecondCatalogList, and an empty CatalogList
                        // yields a new default catalog.
                        secondCatalog = assignmentEntity.CatalogList.size() > 0 ? assignmentEntity.CatalogList.get(0) : new EndAssignmentListEntityRenJiao.EndAssignmentListCatalog();
                        dealListData(secondCatalog.SecondCatalogList, true);
                    }
                    // The first argument is 1 here and 0 in onFailed, which tells the SpringView
                    // which outcome occurred; 10 is passed as the page size in both places.
                    springView.closeNetNotify(1, listEntities.size(), 10, secondCatalog.SecondCatalogList.size());

                } catch (Exception e) {
                    // Any parse or null error, such as a response without CatalogList, goes
                    // through onFailed, so the SpringView is still closed and the toast rule
                    // applies.
                    onFailed(abstractNetRecevier, url, e.getMessage());
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {

                springView.closeNetNotify(0, listEntities.size(), 10, 0);
                // Limits the toast to one per 5 seconds: failures at 0 s, 3 s and 6 s show toasts
                // only at 0 s and 6 s.
                if (System.currentTimeMillis() - uptipsTime > 5 * 1000) {
                    Toast.makeText(rootActivity, "获取期末数据异常", Toast.LENGTH_SHORT).show();
                    uptipsTime = System.currentTimeMillis();
                }
            }
        });

        endAssignmentActionDo.doEndAssignmentListEntity(paramEntity, dialog);

    }

    //刷新列表数据
    protected void dealListData(ArrayList<EndAssignmentListEntityRenJiao.EndAssignmentListCatalog> list, boolean clear) {
        // The lock is the class object, so it is shared by every instance of this fragment.
        synchronized (EndAssignmentListFragmentRenJiao.class) {
            if (clear)
                listEntities.clear();
            listEntities.addAll(list);
            listAdapter.notifyDataSetChanged();
        }
    }

    long itemTime = 0;

    //点击列表项,进入该试卷
    public void onItemClick(int position) {
        // A position outside the current list, for example after a refresh has shrunk it, shows a
        // toast limited to once per 3 seconds instead of opening anything.
        if (listEntities.size() > position) {
            EndAssignmentListEntityRenJiao.EndAssignmentListCatalog entity = listEntities.get(position);
            // The selection is written into paramEntity, which is then passed to
            // goEndAssignmentQuestionFragment.
            paramEntity.CatalogID = entity.CatalogID;
            paramEntity.CatalogName = entity.CatalogName;
            paramEntity.IsSubmit = entity.IsSubmit;
            EndAssignmentActionRenJiao.goEndAssignmentQuestionFragment(rootActivity, paramEntity);
        } else {
            if (System.currentTimeMillis() - itemTime > 3 * 1000) {
                Toast.makeText(rootActivity, "获取数据异常", Toast.LENGTH_SHORT).show();
                itemTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void onDetach() {
        // Pairs with the registration in onAttach, so events stop once the fragment leaves its
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }


}
