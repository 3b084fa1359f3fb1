/*
 * Represents one student answer as a row of the xUtils-mapped HomeworkEntity table, with scores
 * and times kept as strings. Every argument-taking constructor stamps StudentID and TaskID from
 * SharedPreferencesUtil at the moment of creation, so those preferences must already hold the
 * current user and task. getHomeBean and getNullHomeBean build rows from a Question.
 * setHomeworkBean and setOtherHomeworkBean rewrite the answer fields on an existing row.
 * getUploadHomeworkBean copies a row into an UploadHomeworkBean.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 一张表相当于此处一个Bean
 */
@Table(name = "HomeworkEntity")
public class HomeworkEntity {

    /**
     * 指定自增序列就是id
     */
    @Column(isId = true, name = "id")
    private int id;

    @Column(name = "StudentID")
    private String StudentID;
    @Column(name = "TaskID")
    private String TaskID;
    @Column(name = "QuestionID")
    private String QuestionID;
    @Column(name = "ParentID")
    private String ParentID;
    /**
     * 答案
     */
    @Column(name = "StuAnswer")
    private String StuAnswer;
    /**
     * 分数
     */
    @Column(name = "StuScore")
    private String StuScore;
    /**
     * 用时
     */
    @Column(name = "SpendTime")
    private String SpendTime;
    /**
     * Stored as an int, unlike the other result columns, which are strings.
     */
    @Column(name = "IsRight")
    private int IsRight;
    /**
     * 答题时间
     */
    @Column(name = "AnswerDate")
    private String AnswerDate;
    /**
     * Every argument-taking constructor fills this from its IsDone parameter.
     */
    @Column(name = "IsSave")
    private String IsSave;
    /**
     * No constructor sets this; only setQuestionModel does, and getUploadHomeworkBean passes it
     * on.
     */
    @Column(name = "QuestionModel")
    private String QuestionModel;
    /**
     * Only the nine-argument constructor and setRound fill this; otherwise it stays null.
     */
    @Column(name = "Round")
    private String Round;
    /**
     * Leaves every column null or 0 and does not read the preferences.
     */
    public HomeworkEntity() {
    }
    /**
     * Converts the int score and time with String.valueOf, so a score of 5 and a time of 30 are
     * stored as "5" and "30".
     */
    public HomeworkEntity(String QuestionID, String ParentID, String StuAnswer, int StuScore,
                          int SpendTime, int IsRight,
                          String AnswerDate,String IsDone) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = String.valueOf(StuScore);
        this.SpendTime = String.valueOf(SpendTime);
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsDone;
    }
    /**
     * Converts only the int score; SpendTime is kept exactly as given.
     */
    public HomeworkEntity(String QuestionID, String ParentID, String StuAnswer, int StuScore,
                          String SpendTime, int IsRight,String AnswerDate,String IsDone) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = String.valueOf(StuScore);
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsDone;
    }
    /**
     * Takes the score and time already as strings and stores them unchanged; Round stays null.
     */
    public HomeworkEntity(String QuestionID, String ParentID, String StuAnswer, String StuScore,
                          String SpendTime, int IsRight,String AnswerDate,String IsDone) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = StuScore;
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsDone;
    }
    /**
     * The only constructor that fills Round.
     */
    public HomeworkEntity(String QuestionID, String ParentID, String StuAnswer, String StuScore,
                          String SpendTime, int IsRight,String AnswerDate,String IsDone,String Round) {
        StudentID = SharedPreferencesUtil.getUserID();
        TaskID = SharedPreferencesUtil.getStuTaskID();
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = StuScore;
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsDone;
        this.Round=Round;
    }

    /**
     * Reads every answer field from question.getStuAnswer(), so that object must be non-null; the
     * overload that runs depends on the types its getters return.
     */
    public static HomeworkEntity getHomeBean(Question question) {		//将Question封装成HomeworkEntity
        return new HomeworkEntity(question.getQuestionID(),
                question.getParentID(), question.getStuAnswer().getAnswer(),
                question.getStuAnswer().getStuScore(), question.getStuAnswer()
                .getSpendTime(), question.getStuAnswer().getIsRight(),
                question.getStuAnswer().getAnswerDate(),question.getStuAnswer().getIsDone());
    }
    /**
     * Passes literal int zeros, so the int-time constructor runs. It stores StuScore and SpendTime
     * as "0", IsRight as 0, a null answer, the current time from DateDiff and IsSave "1".
     */
    public static HomeworkEntity getNullHomeBean(Question question) {		//将Question封装成空答案的HomeworkEntity
        return new HomeworkEntity(question.getQuestionID(),
                question.getParentID(), null,
                0, 0, 0,
                DateDiff.getCurrentTime(),"1");
    }
    /**
     * @return the studentID
     */
    public String getStudentID() {
        return StudentID;
    }
    /**
     * @return the taskID
     */
    public String getTaskID() {
        return TaskID;
    }

    /**
     * @return the questionID
     */
    public String getQuestionID() {
        return QuestionID;
    }

    /**
     * @return the parentID
     */
    public String getParentID() {
        return ParentID;
    }

    /**
     * @return the stuAnswer
     */
    public String getStuAnswer() {
        return StuAnswer;
    }

    /**
     * @return the stuScore
     */
    public String getStuScore() {
        return StuScore;
    }

    /**
     * @return the spendTime
     */
    public String getSpendTime() {
        return SpendTime;
    }

    /**
     * @return the isRight
     */
    public int getIsRight() {
        return IsRight;
    }

    /**
     * @return the answerDate
     */
    public String getAnswerDate() {
        return AnswerDate;
    }

    public String getIsSave() {
        return IsSave;
    }
    /**
     * @param studentID the studentID to set
     */
    public void setStudentID(String studentID) {
        StudentID = studentID;
    }
    /**
     * @param taskID the taskID to set
     */
    public void setTaskID(String taskID) {
        TaskID = taskID;
    }

    /**
     * @param questionID the questionID to set
     */
    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    /**
     * @param parentID the parentID to set
     */
    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    /**
     * @param stuAnswer the stuAnswer to set
     */
    public void setStuAnswer(String stuAnswer) {
        StuAnswer = stuAnswer;
    }

    /**
     * @param stuScore the stuScore to set
     */
    public void setStuScore(String stuScore) {
        StuScore = stuScore;
    }

    /**
     * @param spendTime the spendTime to set
     */
    public void setSpendTime(String spendTime) {
        SpendTime = spendTime;
    }

    /**
     * @param isRight the isRight to set
     */
    public void setIsRight(int isRight) {
        IsRight = isRight;
    }

    /**
     * @param answerDate the answerDate to set
     */
    public void setAnswerDate(String answerDate) {
        AnswerDate = answerDate;
    }

    public void setIsSave(String isSave) {
        IsSave = isSave;
    }

    public String getQuestionModel() {
        return QuestionModel;
    }

    public void setQuestionModel(String questionModel) {
        QuestionModel = questionModel;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    public String getRound() {
        return Round;
    }

    public void setRound(String round) {
        Round = round;
    }

    /**
     * Leaves the ids, AnswerDate and Round untouched. The float time goes through String.valueOf,
     * so 12.5f is stored as "12.5" and 3f as "3.0".
     */
    public void setHomeworkBean(String StuAnswer, int StuScore, float SpendTime, int IsRight, String IsSave) {
        this.StuAnswer = StuAnswer;
        this.StuScore = String.valueOf(StuScore);
        this.SpendTime = String.valueOf(SpendTime);
        this.IsRight = IsRight;
        this.IsSave = IsSave;
    }
    /**
     * Converts only the score; SpendTime is stored as given.
     */
    public void setHomeworkBean(String StuAnswer, int StuScore, String SpendTime, int IsRight, String IsSave) {
        this.StuAnswer = StuAnswer;
        this.StuScore = String.valueOf(StuScore);
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.IsSave = IsSave;
    }
    /**
     * Stores every value as given, with no conversion.
     */
    public void setHomeworkBean(String StuAnswer, String StuScore, String SpendTime, int IsRight, String IsSave){
        this.StuAnswer = StuAnswer;
        this.StuScore = StuScore;
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.IsSave = IsSave;
    }
    /**
     * Also rewrites QuestionID, ParentID and AnswerDate, but not StudentID, TaskID or Round. The
     * float time is stored in the same "3.0" form as in setHomeworkBean.
     */
    public void setOtherHomeworkBean(String  QuestionID,String ParentID, String StuAnswer, int StuScore, float SpendTime, int IsRight, String AnswerDate, String IsSave) {
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = String.valueOf(StuScore);
        this.SpendTime = String.valueOf(SpendTime);
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsSave;
    }
    /**
     * String form of the overload above, with no conversion of score or time.
     */
    public void setOtherHomeworkBean(String  QuestionID,String ParentID, String StuAnswer, String StuScore, String SpendTime, int IsRight, String AnswerDate, String IsSave) {
        this.QuestionID = QuestionID;
        this.ParentID = ParentID;
        this.StuAnswer = StuAnswer;
        this.StuScore = StuScore;
        this.SpendTime = SpendTime;
        this.IsRight = IsRight;
        this.AnswerDate = AnswerDate;
        this.IsSave = IsSave;
    }



    /**
     * Reads only from the argument, never from this instance, and returns null when the argument
     * is null.
     */
    public   UploadHomeworkBean getUploadHomeworkBean(HomeworkEntity homeworkEntity) {
        UploadHomeworkBean  uploadBean = null;
        if (null != homeworkEntity) {
            uploadBean = new UploadHomeworkBean(homeworkEntity.getQuestionID(),
                    homeworkEntity.getParentID(), homeworkEntity.getStuAnswer(),
                    homeworkEntity.getStuScore(), homeworkEntity.getSpendTime(), homeworkEntity.getIsRight(),
                    homeworkEntity.getAnswerDate(), homeworkEntity.getIsSave());
            // QuestionModel is copied by setter after construction, since the constructor call
            // does not take it.
            uploadBean.setQuestionModel(homeworkEntity.getQuestionModel());
        }
        return uploadBean;
    }
}
