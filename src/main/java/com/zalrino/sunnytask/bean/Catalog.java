package com.zalrino.sunnytask.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable tree node: SecondCatalogList holds child Catalog entries of the same type, so
 * walking the tree must handle null child lists at the leaves.
 */
public class Catalog implements Serializable {
    private static final long serialVersionUID = 1L;
    String CatalogID;
    String CatalogName;
    /**
     * Child entries of this catalog, stored and returned by reference; null when never set.
     */
    ArrayList<Catalog> SecondCatalogList;
    /**
     * Page number, sort order and submit flag are kept as strings, so numeric comparisons need
     * parsing first.
     */
    String PageNo;
    String Sort;
    String IsSubmit;
    String Mp3Url;

    public String getMp3Url() {
        return Mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        Mp3Url = mp3Url;
    }

    /**
     * @return the serialversionuid
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * @return the catalogID
     */
    public String getCatalogID() {
        return CatalogID;
    }

    /**
     * @return the catalogName
     */
    public String getCatalogName() {
        return CatalogName;
    }

    /**
     * @return the isSubmit
     */
    public String getIsSubmit() {
        return IsSubmit;
    }

    /**
     * @return the pageNo
     */
    public String getPageNo() {
        return PageNo;
    }

    /**
     * @return the secondCatalogList
     */
    public ArrayList<Catalog> getSecondCatalogList() {
        return SecondCatalogList;
    }

    /**
     * @return the sort
     */
    public String getSort() {
        return Sort;
    }

    /**
     * @param catalogID the catalogID to set
     */
    public void setCatalogID(String catalogID) {
        CatalogID = catalogID;
    }

    /**
     * @param catalogName the catalogName to set
     */
    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    /**
     * @param isSubmit the isSubmit to set
     */
    public void setIsSubmit(String isSubmit) {
        IsSubmit = isSubmit;
    }

    /**
     * @param pageNo the pageNo to set
     */
    public void setPageNo(String pageNo) {
        PageNo = pageNo;
    }

    /**
     * @param secondCatalogList the secondCatalogList to set
     */
    public void setSecondCatalogList(ArrayList<Catalog> secondCatalogList) {
        SecondCatalogList = secondCatalogList;
    }

    /**
     * @param sort the sort to set
     */
    public void setSort(String sort) {
        Sort = sort;
    }
}
