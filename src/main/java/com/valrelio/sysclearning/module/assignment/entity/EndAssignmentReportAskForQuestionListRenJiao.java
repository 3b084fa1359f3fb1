package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;

/**
 * IDs posted by doEndAssignmentReportAction; a null UserID means no request is sent.
 */
public class EndAssignmentReportAskForQuestionListRenJiao implements Serializable {
    public String CatalogID;
    public String UserID;
}
