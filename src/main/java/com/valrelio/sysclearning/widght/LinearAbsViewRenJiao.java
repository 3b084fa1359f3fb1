/*
 * A vertical LinearLayout whose children come from a BaseAdapter, with no scrolling. setAdapter
 * rebuilds every child through getView. reFreshView passes the existing children as convertViews
 * and adds or removes only the difference in count. The orientation is locked to vertical.
 */
package com.valrelio.sysclearning.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearAbsViewRenJiao extends LinearLayout {

    private BaseAdapter mAdapter;

    public LinearAbsViewRenJiao(Context context) {
        this(context,null);
    }

    public LinearAbsViewRenJiao(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    /**
     * 设置布局方向，始终使用垂直布局
     * @param orientation 布局方式（被忽略）
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(VERTICAL);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }
    /**
     * 填充视图的适配器
     * 通过该适配器来填充LinearAbsView
     * @param adapter 适配器
     * */
    public void setAdapter(BaseAdapter adapter) {
        // A null adapter only clears the children. mAdapter keeps the previous adapter, so
        // getAdapter and reFreshView still see it.
        if (adapter == null){
            if (getChildCount()!=0){
                removeAllViews();
            }
        }else {
            mAdapter = adapter;
            setupChildren();
        }

    }

    /**
     *初始化视图
     **/
    private void setupChildren() {
        if (mAdapter!=null){
            cleanFreshView();
        }
    }

    /**
     * 清除全部的子项视图并重新填充
     */
    private void cleanFreshView() {
        if (getChildCount()!=0){
            removeAllViews();
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView is passed for every position, so the adapter must create a new
            // view for each one.
            View convertView = null;
            convertView = mAdapter.getView(i,convertView,this);
            // addViewInLayout with preventRequestLayout true skips requestLayout for each added
            // child, so one layout is asked for once all are added.
            addViewInLayout(convertView,i,convertView.getLayoutParams(),true);
        }
        requestLayout();
    }

    /**
     * 只更新视图中的数据
     * 更新的方法不在于直接修改data而是直接修改View中的内容
     * 通过标识每个子项不同的角标来判断应该使用哪个子项，从而修改内容
     */
    public void reFreshView() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        if (mAdapter.getCount()==0) {
            removeAllViews();
            return;
        }
        // Any exception from the adapter is swallowed, which leaves the children as far as the
        // loop got.
        try {
            // There are three cases: fewer items than children, more items, or the same number.
            // Example: with 5 children and a count of 3, positions 0 to 2 are rebound, then at i =
            // 3 removeViews(3, 2) drops the last two children.
            int i1 = mAdapter.getCount();
            if (i1 < getChildCount()) {
                for (int i = 0; i < getChildCount(); i++) {
                    if (i >= i1) {
                        removeViews(i1, getChildCount() - i1);
                        break;
                    } else {
                        View view = getChildAt(i);
                        // The return value of getView is not used, so the adapter must update the
                        // passed view in place. A different view that it returns is never shown.
                        view = mAdapter.getView(i, view, this);
                    }
                }
            } else if (i1 > getChildCount()) {
                for (int i = 0; i < i1; i++) {
                    if (i >= getChildCount()) {
                        View view = mAdapter.getView(i, null, this);
                        // A new child gets a null convertView, and a layout is requested after
                        // each one is added.
                        addViewInLayout(view, i, view.getLayoutParams(), true);
                        requestLayout();
                    } else {
                        View view2 = getChildAt(i);
                        mAdapter.getView(i, view2, this);
                    }
                }
            } else if (i1 == getChildCount()) {
                for (int i = 0; i < getChildCount(); i++) {
                    View view = getChildAt(i);
                    view = mAdapter.getView(i, view, this);
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
