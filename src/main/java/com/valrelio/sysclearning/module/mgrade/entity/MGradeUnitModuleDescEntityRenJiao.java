/*
 * Describes one module page: its id, its display name, and the class name that the pager adapter
 * passes to Fragment.instantiate.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;

public class MGradeUnitModuleDescEntityRenJiao implements Serializable {

    public String ModuleId;
    public String ModuleName;
    public String CanonicalName;


    public MGradeUnitModuleDescEntityRenJiao(String id,String name,String canonicalName){
        this.ModuleId=id;
        this.ModuleName=name;
        this.CanonicalName=canonicalName;
    }
}
