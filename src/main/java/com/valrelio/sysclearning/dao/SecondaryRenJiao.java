package com.valrelio.sysclearning.dao;

/**
 * Child entry of a FirstRenJiao, filled by Gson from the catalogue config; its selected state is
 * stored directly.
 */
public class SecondaryRenJiao {
    public boolean selected = false;
    public String Id;
    public String Title;
    public String Sound;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
