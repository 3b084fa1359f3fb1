/*
 * Base address and endpoint paths that EndAssignmentActionDoRenJiao joins into request URLs;
 * PROTOV is sent as Version in the paper-list request.
 */
package com.valrelio.sysclearning.module.assignment.net;

public class EndAssignmentConstantRenJiao {

    public static final String IpAddress = "http://api.textbook.example";

    public static final String doEndAssignmentListEntity = "/ExamPaperApi/Question/GetBookAndCatalogList";
    public static final String doEndAssignmentReportEntity = "/ExamPaperApi/Question/GetStuCatalog";

    //--接口方式 TotalScore:总共得分,Version:版本号,AppId
    public static final String doEndAssignmentReportPopUPEntity = "/api/Ticket/IsUserTicketByUserIdAndTotalscore";

    public static final String PROTOV = "V1";

}
