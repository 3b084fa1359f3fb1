package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * View model for the report screen: header scores and date, then reportList of per-question
 * sections, each with its own reportList of items carrying a BestIsRight flag. The two reportList
 * fields hold different element types.
 */
public class EndAssignmentReportsUIEntityRenJiao implements Serializable {

    public String totalScore;
    public String bestScore;
    public String date;


    public static class EndAssignmentSubReportUIEntity implements Serializable {
        public String title;
        public String score;
        public String questionType;

        public ArrayList<EndAssignmentSubSelectUIEntity> reportList = new ArrayList<>();

    }


    public static class EndAssignmentSubSelectUIEntity implements Serializable {
        public int BestIsRight;
        public String itemName;
        public String itemDesc;
    }


    public ArrayList<EndAssignmentSubReportUIEntity> reportList = new ArrayList<>();
}
