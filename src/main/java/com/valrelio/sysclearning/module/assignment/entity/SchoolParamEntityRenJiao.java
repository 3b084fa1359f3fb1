package com.valrelio.sysclearning.module.assignment.entity;

import java.io.Serializable;

/**
 * Parameters passed between screens as an Intent extra keyed by this class's canonical name; an
 * IsSubmit of "0" picks the answering screen in goEndAssignmentQuestionFragment.
 */
public class SchoolParamEntityRenJiao implements Serializable{

    public String ModuleID;

    public String ModuleName;


    public String BookID;
    public String UserId;

    public String CatalogID;
    public String CatalogName;

    public String IsSubmit;
    public String resourDir;

}
