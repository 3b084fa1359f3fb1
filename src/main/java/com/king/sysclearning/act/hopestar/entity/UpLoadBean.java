/*
 * Groups a task count, a completion count and a list of per-attempt details, each holding a score
 * and a recording URL. The setters store what they are given, so setDetails keeps the caller's
 * list itself.
 */
package com.king.sysclearning.act.hopestar.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class UpLoadBean implements Serializable {
    int TaskTimes;
    int CompleteTimes;
    ArrayList<Detail>Details;

    /**
     * Detail must be Serializable too, because serializing an UpLoadBean writes every element of
     * Details.
     */
    public static class Detail implements Serializable{
        public int Score;
        public String RecordUrl ;
    }

    public int getTaskTimes() {
        return TaskTimes;
    }

    public void setTaskTimes(int taskTimes) {
        TaskTimes = taskTimes;
    }

    public int getCompleteTimes() {
        return CompleteTimes;
    }

    public void setCompleteTimes(int completeTimes) {
        CompleteTimes = completeTimes;
    }

    public ArrayList<Detail> getDetails() {
        return Details;
    }

    public void setDetails(ArrayList<Detail> details) {
        Details = details;
    }
}
