/*
 * Serializable holder whose Modules list starts empty rather than null. Each entry keeps two title
 * IDs, a catalogue string and a study flag.
 */
package com.valrelio.sysclearning.module.mgrade.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MGradeBooletEntityRenJiao implements Serializable {

    public ArrayList<LearnBooletUnitEntity> Modules=new ArrayList<>();

    public static class LearnBooletUnitEntity implements Serializable{
        public String FirstTitleID;
        public String SecondTitleID;
        public String Catalague;
        public String IsStudy;
    }
}
