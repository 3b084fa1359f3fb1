package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;

/**
 * Request fields that doGetYHMessage copies, as strings, into the coupon query body; a null UserID
 * stops the request.
 */
public class EndAssignmentReportAskForPopUPEntityRenJiao implements Serializable {
    public String UserID;
    public String CourseID;

    public String TotalScore;
    public String Version;
    public String AppId;
}
