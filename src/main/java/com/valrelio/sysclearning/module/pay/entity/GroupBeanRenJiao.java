/*
 * Pairs a group title view with the list of child content beans shown under it, exposed through
 * plain getters and setters.
 */
package com.valrelio.sysclearning.module.pay.entity;

import android.widget.TextView;

import java.util.List;

public class GroupBeanRenJiao {
    /**
     * Holds the title as a TextView rather than as text, so each bean is tied to a view instance.
     */
    private TextView grouptitle;//组名
    private List<ChildContentBeanRenJiao> childContentBeans;

    public GroupBeanRenJiao() {
    }

    public GroupBeanRenJiao(TextView grouptitle, List<ChildContentBeanRenJiao> childContentBeans) {
        this.grouptitle = grouptitle;
        this.childContentBeans = childContentBeans;
    }

    public TextView getGrouptitle() {
        return grouptitle;
    }

    public void setGrouptitle(TextView grouptitle) {
        this.grouptitle = grouptitle;
    }

    public List<ChildContentBeanRenJiao> getChildContentBeans() {
        return childContentBeans;
    }

    public void setChildContentBeans(List<ChildContentBeanRenJiao> childContentBeans) {
        this.childContentBeans = childContentBeans;
    }
}
