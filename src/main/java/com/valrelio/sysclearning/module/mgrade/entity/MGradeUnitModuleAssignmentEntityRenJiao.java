/*
 * Four string fields describing one assignment catalogue entry, including its question and class
 * counts.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;

public class MGradeUnitModuleAssignmentEntityRenJiao implements Serializable {
    public String CatalogID;
    public String CatalogName;
    public String QuestionNum;
    public String ClassNum;
}
