/*
 * Plain data row for one reading attempt, mapped by the xUtils database annotations to table
 * ReadRecord with one column per field. It has no setters, so its fields are filled only by code
 * that writes them directly, such as the xUtils loader, and callers read them through the getters.
 */
package com.zalrino.sunnytask.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One reading (recording) attempt of a question. Comes from the server inside a question's
 * ReadRecordList and is also stored locally; the field names are the JSON and column names.
 */
@Table(name = "ReadRecord")
public class ReadRecord {

    /**
     * Local auto key of the row, separate from the server's ReadRecordID; it has no getter.
     */
    @Column(isId = true, name = "id")
    private int id;
    @Column(name = "ReadRecordID")
    private String ReadRecordID;
    @Column(name = "StuTaskID")
    private String StuTaskID;
    @Column(name = "StuID")
    private String StuID;
    @Column(name = "QuestionID")
    private String QuestionID;
    @Column(name = "ParentID")
    private String ParentID;
    /** 录音地址 */
    @Column(name = "StuAnswer")
    private String StuAnswer;
    @Column(name = "StuScore")
    private String StuScore;
    @Column(name = "SpendTime")
    private String SpendTime;
    @Column(name = "ReadDate")
    private String ReadDate;
    /** 第几遍 */
    @Column(name = "Round")
    private int Round;
    @Column(name = "IsSave")
    private int IsSave;

    /**
     * xUtils needs this no-argument constructor to create the rows it reads back.
     */
    public ReadRecord() {
    }

    public String getReadRecordID() {
        return ReadRecordID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getStuAnswer() {
        return StuAnswer;
    }

    public String getStuScore() {
        return StuScore;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public String getReadDate() {
        return ReadDate;
    }

    public int getRound() {
        return Round;
    }

    public int getIsSave() {
        return IsSave;
    }
}
