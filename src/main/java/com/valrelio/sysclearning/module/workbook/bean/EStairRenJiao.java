/*
 * Bean for a top-level section holding an ID, a title, its own pages and its secondary sections.
 * setSecondaries copies the given list, but setPages keeps the caller's list itself, and pages is
 * also a public field. Changes to that caller list therefore show up here, and the list can be
 * swapped without the setter.
 */
package com.valrelio.sysclearning.module.workbook.bean;

import java.util.ArrayList;
import java.util.List;

public class EStairRenJiao {
    public String ID;
    private String Title;
    public List<EPageRenJiao> pages = new ArrayList<EPageRenJiao>();
    private List<ESecondaryRenJiao> Secondaries = new ArrayList<ESecondaryRenJiao>();

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<ESecondaryRenJiao> getSecondaries() {
        return Secondaries;
    }

    public void setSecondaries(List<ESecondaryRenJiao> secondaries) {
        Secondaries = new ArrayList<ESecondaryRenJiao>(secondaries);
    }

    public List<EPageRenJiao> getPages() {
        return pages;
    }

    public void setPages(List<EPageRenJiao> pages) {
        // Keeps the reference, unlike setSecondaries, so this object and the caller share one
        // list.
        this.pages = pages;
    }

    @Override
    public String toString() {
        return "EStair [Title=" + Title + ", pages=" + pages + ", Secondaries=" + Secondaries + "]";
    }
}
