/*
 * Tree of catalogs for one book and the result type of doEndAssignmentListEntity. Each catalog
 * holds a SecondCatalogList of the same class, so nesting can go to any depth, and both lists
 * start empty rather than null.
 */
package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EndAssignmentListEntityRenJiao implements Serializable {

    public String BookID;
    public String BookName;
    public ArrayList<EndAssignmentListCatalog> CatalogList = new ArrayList<>();

    public static class EndAssignmentListCatalog implements Serializable {
        public String PageNo;


        public String Sort;
        public String AnswerNum;
        public String CatalogID;
        public String CatalogName;
        public String IsSubmit;
        public String Mp3Url;

        public ArrayList<EndAssignmentListCatalog> SecondCatalogList = new ArrayList<>();
    }


}
