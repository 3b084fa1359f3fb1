/*
 * A plain data holder for one essay: content, numeric ID, title, period, image and remark, each
 * with a getter and setter. HopeStarActionDo gives ArrayList<EssayBean> as the response type of
 * the question-list request. Gson's default mapping matches JSON keys to these field names, so
 * renaming a field changes which key fills it.
 */
package com.king.sysclearning.act.hopestar.entity;

public class EssayBean {
      private String AContent;
      private int ID;
      private String ATitle;
      private String APeriod;
      private String AImage;
      private String ARemark;

    /**
     * The no-argument constructor leaves every field null, and ID zero, until the setters or a
     * reflective builder fill them.
     */
    public EssayBean() {
    }

    public EssayBean(String AContent, int ID, String ATitle, String APeriod, String AImage, String ARemark) {
        this.AContent = AContent;
        this.ID = ID;
        this.ATitle = ATitle;
        this.APeriod = APeriod;
        this.AImage = AImage;
        this.ARemark = ARemark;
    }

    public String getAContent() {
        return AContent;
    }

    public void setAContent(String AContent) {
        this.AContent = AContent;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getATitle() {
        return ATitle;
    }

    public void setATitle(String ATitle) {
        this.ATitle = ATitle;
    }

    public String getAPeriod() {
        return APeriod;
    }

    public void setAPeriod(String APeriod) {
        this.APeriod = APeriod;
    }

    public String getAImage() {
        return AImage;
    }

    public void setAImage(String AImage) {
        this.AImage = AImage;
    }

    public String getARemark() {
        return ARemark;
    }

    public void setARemark(String ARemark) {
        this.ARemark = ARemark;
    }
}
