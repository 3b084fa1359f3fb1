/*
 * Bean for one page with a title, a page range and its tertiary items. setTertiaries stores a copy
 * of the given list, while getTertiaries returns the stored list itself, so flag changes made
 * through it stay on these items.
 */
package com.valrelio.sysclearning.module.workbook.bean;

import java.util.ArrayList;
import java.util.List;

public class EPageRenJiao {
    public String Title;
    private String PageRange;
    private List<ETertiaryRenJiao> Tertiaries = new ArrayList<ETertiaryRenJiao>();

    public String getPageRange() {
        return PageRange;
    }

    public void setPageRange(String pageRange) {
        PageRange = pageRange;
    }

    public List<ETertiaryRenJiao> getTertiaries() {
        return Tertiaries;
    }

    public void setTertiaries(List<ETertiaryRenJiao> tertiaries) {
        // Copying means a null argument throws, and later changes to the caller's list do not
        // reach this page.
        Tertiaries = new ArrayList<ETertiaryRenJiao>(tertiaries);
    }

    @Override
    public String toString() {
        return "EPage [PageRange=" + PageRange + ", Tertiaries=" + Tertiaries + "]";
    }
}
