package com.valrelio.sysclearning.module.mgrade.entity;

/**
 * One entry of the book popup grid: its label, whether it is selected, whether it can be picked,
 * and the request data it stands for.
 */
public class MGradePopupItemRenJiao {

    public boolean selected;
    public String name;
    public boolean canClick;
    /**
     * The data behind the item, e.g. a LearnCourseEntity; null for the synthetic "全部" item.
     */
    public Object reqParams;

    public MGradePopupItemRenJiao(boolean selected, String name) {
        this.selected = selected;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
