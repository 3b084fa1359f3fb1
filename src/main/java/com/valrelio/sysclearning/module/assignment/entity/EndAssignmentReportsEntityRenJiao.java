/*
 * Study report returned by doEndAssignmentReportAction: scores and date as strings, plus the
 * questions, which order by Sort ascending.
 */
package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EndAssignmentReportsEntityRenJiao implements Serializable {
    public String TotalScore;
    public String BestTotalScore;
    public String DoDate;

    public ArrayList<EndAssignmentReportQuestionList> QuestionList = new ArrayList<>();

    public static class EndAssignmentReportQuestionList implements Serializable, Comparable<EndAssignmentReportQuestionList> {
        public String QuestionTitle;
        public String QuestionID;
        public String ParentID;
        public String QuestionScore;
        public String BestAnswer;
        public String BestScore;

        public int BestIsRight;
        /**
         * 该题题型
         */
        public String QuestionModel;
        public int Sort;

        @Override
        public int compareTo(EndAssignmentReportQuestionList o) {
            // Subtracts the Sort values, so 2 against 5 gives -3 and this question sorts first;
            // equal Sort values compare as 0.
            return Sort - o.Sort;
        }
    }

}
