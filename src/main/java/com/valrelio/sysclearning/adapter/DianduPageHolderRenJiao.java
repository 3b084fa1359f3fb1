package com.valrelio.sysclearning.adapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.widght.PageViewGroupRenJiao;

/**
 * 点读页面ViewHolder
 */
public class DianduPageHolderRenJiao {

    /**
     * 页面容器
     */
    public PageViewGroupRenJiao page;
    /**
     * 页面背景图片
     */
    public SimpleDraweeView bg;
}
