package com.zalrino.sunnytask.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Table row remembering the last playback position for one student and task; the id column is the
 * primary key.
 */
@Table(name = "MP3Info")
public class MP3Info {
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "studentID")
    String studentID;
    @Column(name = "taskID")
    String taskID;
    /**
     * Column name must stay spelled "lastPostion" to match the stored table.
     */
    @Column(name = "lastPostion")
    int lastPostion;

    public MP3Info(String studentID,String taskID,int lastPostion){
        this.studentID=studentID;
        this.taskID=taskID;
        this.lastPostion=lastPostion;
    }
    /**
     * No-argument constructor used when xUtils builds instances from the table.
     */
    public MP3Info(){}
    /**
     * @return the studentID
     */
    public String getStudentID() {
        return studentID;
    }

    /**
     * @param studentID the studentID to set
     */
    public void setStudentID(String studentID) {
        this.studentID = studentID;
    }

    /**
     * @return the taskID
     */
    public String getTaskID() {
        return taskID;
    }

    /**
     * @param taskID the taskID to set
     */
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    /**
     * @return the lastPostion
     */
    public int getLastPostion() {
        return lastPostion;
    }

    /**
     * @param lastPostion the lastPostion to set
     */
    public void setLastPostion(int lastPostion) {
        this.lastPostion = lastPostion;
    }

}
