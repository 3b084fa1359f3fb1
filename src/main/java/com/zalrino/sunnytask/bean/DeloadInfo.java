/*
 * Holds a URL string with an integer tag, plus an id that only setId assigns; the two-argument
 * constructor fills the URL and tag and leaves id at 0.
 */
package com.zalrino.sunnytask.bean;

public class DeloadInfo {
    private int id;
    private String urlString;
    private int tag;
    /**
     * Leaves every field at its default: a null URL, tag 0 and id 0.
     */
    public DeloadInfo(){}
    public DeloadInfo(String urlString,int tag){
        this.urlString=urlString;
        this.tag=tag;
    }

    public int getId() {
        return id;
    }

    public int getTag() {
        return tag;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
