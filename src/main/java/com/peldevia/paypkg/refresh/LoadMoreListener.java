/*
 * Drives a list footer that requests the next page: when scrolling stops near the end of the list,
 * a fresh random label is passed to the SpringView's load listener. The caller then reports the
 * outcome through one of the completion methods, which update the footer text and spinner.
 * loadOverLabel gates requests. Null allows a new request, a UUID marks one in flight, and the
 * empty string set by onLoadmoreOver blocks further requests until onLoadmoreFinish or
 * onLoadmoreError resets it to null.
 */
package com.peldevia.paypkg.refresh;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.R;

import java.util.UUID;

public class LoadMoreListener implements OnScrollListener{


    long lastOnLoadMore = System.currentTimeMillis();

    Context context;
    AbsListView listView;
    SpringView springView;
    TextView default_footer_title;

    ProgressBar default_footer_progressbar;

    private String loadOverLabel = null;


    private int rotationSrc=R.drawable.refresh_progress_small;

    View view;

    /**
     * The footer is inflated without a parent and added right away, so each new instance adds one
     * more footer to the list. The spinner uses rotationSrc as its indeterminate drawable.
     */
    public LoadMoreListener(Context context, ListView listView, SpringView springView){
        view = LayoutInflater.from(context).inflate(R.layout.refresh_default_footer, null);
        default_footer_title = (TextView) view.findViewById(R.id.default_footer_title);
        default_footer_progressbar =  (ProgressBar) view.findViewById(R.id.default_footer_progressbar);
        default_footer_progressbar.setIndeterminateDrawable(ContextCompat.getDrawable(context,rotationSrc));
        listView.addFooterView(view);
        this.context = context;
        this.listView = listView;
        this.springView = springView;
    }

    /**
     * For a ListView, getCount includes the footer, so with 20 rows plus footer (count 21) a load
     * fires once the list is idle with last visible position 18 or more. The count check excludes
     * an empty list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 判断滚动到底部
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()  >= (view.getCount() - 3) && view.getCount() > 0 && springView.getOnLoadListener() != null && this.loadOverLabel == null) {
             // The label is stored before the callback runs, so another idle event during the call
             // sees a non-null gate and does not fire a second request.
             final String label = UUID.randomUUID().toString();
             this.loadOverLabel = label;
             springView.getOnLoadListener().onLoadmore(label);
        }

    }


    /**
     * The empty label is non-null, so no scroll event triggers another load until a finish or
     * error call clears it back to null.
     */
    public void onLoadmoreOver(){
        this.loadOverLabel = "";
        default_footer_progressbar.setVisibility(View.GONE);
        HelperUtil.initSetText(default_footer_title,"加载完毕");
    }


    /**
     * Reopens the gate so the next idle scroll near the end requests another page.
     */
    public void  onLoadmoreFinish(){
        this.loadOverLabel = null;
        default_footer_progressbar.setVisibility(View.GONE);
        HelperUtil.initSetText(default_footer_title,"上拉继续加载");
    }

    /**
     * Only shows the spinner and loading text; it leaves the gate unchanged.
     */
    public void onLoadMore(){
        default_footer_progressbar.setVisibility(View.VISIBLE);
        HelperUtil.initSetText(default_footer_title,"正在加载中...");
    }

    /**
     * Clears the gate like onLoadmoreFinish, so scrolling to the bottom again retries the load.
     */
    public void onLoadmoreError(){
        this.loadOverLabel = null;
        default_footer_progressbar.setVisibility(View.GONE);
        HelperUtil.initSetText(default_footer_title,"数据载入加载异常");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
