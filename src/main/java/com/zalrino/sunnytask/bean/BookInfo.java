package com.zalrino.sunnytask.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable bean for one book; the catalog list is returned and stored by reference, so callers
 * share the same list. It may be null if never set.
 */
public class BookInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    String BookID;
    String BookName;
    /**
     * Top-level catalog entries; each Catalog can hold its own nested list.
     */
    ArrayList<Catalog> CatalogList;

    /**
     * @return the bookID
     */
    public String getBookID() {
        return BookID;
    }

    /**
     * @return the bookName
     */
    public String getBookName() {
        return BookName;
    }

    /**
     * @return the catalogList
     */
    public ArrayList<Catalog> getCatalogList() {
        return CatalogList;
    }

    /**
     * @param bookID the bookID to set
     */
    public void setBookID(String bookID) {
        BookID = bookID;
    }

    /**
     * @param bookName the bookName to set
     */
    public void setBookName(String bookName) {
        BookName = bookName;
    }

    /**
     * @param catalogList the catalogList to set
     */
    public void setCatalogList(ArrayList<Catalog> catalogList) {
        CatalogList = catalogList;
    }


}
