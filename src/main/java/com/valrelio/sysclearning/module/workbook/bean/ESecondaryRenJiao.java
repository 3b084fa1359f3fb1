/*
 * Bean for a secondary section holding an ID, a title and its pages. setPages stores a copy of the
 * list passed in, so later changes to the caller's list do not reach it, while getPages returns
 * the stored list itself.
 */
package com.valrelio.sysclearning.module.workbook.bean;

import java.util.ArrayList;
import java.util.List;

public class ESecondaryRenJiao {
    public String ID;
    private String Title;
    private List<EPageRenJiao> pages = new ArrayList<EPageRenJiao>();

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<EPageRenJiao> getPages() {
        return pages;
    }

    public void setPages(List<EPageRenJiao> pages) {
        this.pages = new ArrayList<EPageRenJiao>(pages);
    }

    @Override
    public String toString() {
        return "ESecondary [Title=" + Title + ", pages=" + pages + "]";
    }

}
