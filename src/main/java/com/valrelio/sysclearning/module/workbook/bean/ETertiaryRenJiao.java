package com.valrelio.sysclearning.module.workbook.bean;

/**
 * The lowest level of the workbook config: one title with its sound file, relative to ResPath.
 * isplay is UI state only and is not part of the config.
 */
public class ETertiaryRenJiao {
    private String Title;
    private String Sound;
    public boolean isplay;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSound() {
        return Sound;
    }

    public void setSound(String sound) {
        Sound = sound;
    }

    @Override
    public String toString() {
        return "ETertiary [Title=" + Title + ", Sound=" + Sound + "]";
    }
}
