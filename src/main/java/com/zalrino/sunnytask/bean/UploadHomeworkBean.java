/*
 * Holds one student answer for upload, keeping score and spend time as strings whether they arrive
 * as int or String. The constructors differ only in those types and in whether round and the saved
 * flag are supplied; int values are turned into decimal text with String.valueOf. The static
 * factories build a record from an answered Question, a placeholder for an unanswered Question, or
 * a ReadRecord whose correctness is derived from its score. The setUploadHomeworkBean overloads
 * overwrite the answer fields on an existing record and mark it unsaved again.
 */
package com.zalrino.sunnytask.bean;

import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.StringUtils;

public class UploadHomeworkBean {
    private String QuestionID; //题目ID
    private String ParentID; //所属题组ID
    private String StuAnswer; //学生答案
    private String StuScore; //学生得分
    private String SpendTime; //答题花费时长【答题时间】
    /**
     * Set to 1 or 0 by the factories; the constructors and setters store whatever int they are
     * given.
     */
    private int IsRight; //是否正确
    private String AnswerDate;//答题日期
    /**
     * Kept as text: the int constructors turn 1 into "1", and the setUploadHomeworkBean overloads
     * reset it to "0". Constructors without this argument leave it null.
     */
    private String isDone;// 是否进行保存
    /**
     * Stays 0 unless one of the two nine-argument constructors or setRound sets it.
     */
    private int Round;//练习轮数
    /**
     * No constructor sets this; getNoNullUploadHomeworkBean copies it from the question through
     * the setter.
     */
    private String QuestionModel;


    public UploadHomeworkBean() {
    }

    /**
     * Score and time become text, so 85 and 30 are stored as "85" and "30"; Round stays 0 and
     * isDone stays null.
     */
    public UploadHomeworkBean(String answerModelID, String answerPointID, String stuAnswer, int stuScore, int spendTime, int isRight, String answerDate) {
        QuestionID = answerModelID;
        ParentID = answerPointID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
    }
    public UploadHomeworkBean(String answerModelID, String answerPointID, String stuAnswer, int stuScore, int spendTime, int isRight, String answerDate,int round,int isDone) {
        QuestionID = answerModelID;
        ParentID = answerPointID;
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        AnswerDate = answerDate;
        Round = round;
        this.isDone = String.valueOf(isDone);
    }
    /**
     * String arguments are stored as given, so a null score or time stays null.
     */
    public UploadHomeworkBean(String answerModelID, String answerPointID, String stuAnswer, String stuScore, String spendTime, int isRight, String answerDate) {
        QuestionID = answerModelID;
        ParentID = answerPointID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
    }
    /**
     * The constructor getRecordUploadHomeworkBean uses; the int flag is stored as text, e.g. 1
     * becomes "1".
     */
    public UploadHomeworkBean(String answerModelID, String answerPointID, String stuAnswer, String stuScore, String spendTime, int isRight, String answerDate,int round,int isDone) {
        QuestionID = answerModelID;
        ParentID = answerPointID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        Round = round;
        this.isDone = String.valueOf(isDone);
    }
    /**
     * The only eight-argument constructor, so both Question factories build through it with isDone
     * already as text.
     */
    public UploadHomeworkBean(String answerModelID, String answerPointID, String stuAnswer, String stuScore, String spendTime, int isRight, String answerDate,String isDone) {
        QuestionID = answerModelID;
        ParentID = answerPointID;
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        AnswerDate = answerDate;
        this.isDone = isDone;
    }
    /**
     * Returns null when the question or its student answer is null. Otherwise it copies the answer
     * fields, fills the date with DateDiff.getCurrentTime() when StringUtils.isEmpty reports it
     * empty, and copies the question model.
     */
    public static UploadHomeworkBean getNoNullUploadHomeworkBean(Question question) {
        UploadHomeworkBean uploadHomeworkBean = null;
        if (question != null && question.getStuAnswer() != null) {
            uploadHomeworkBean = new UploadHomeworkBean(question.getQuestionID(), question.getParentID(),
                    question.getStuAnswer().getAnswer(), question.getStuAnswer().getStuScore(), question.getStuAnswer().getSpendTime(),question.getStuAnswer().getIsRight(), question.getStuAnswer().getAnswerDate(),question.getStuAnswer().getIsDone());
            if (StringUtils.isEmpty(uploadHomeworkBean.getAnswerDate())) {
                uploadHomeworkBean.setAnswerDate(DateDiff.getCurrentTime());
            }
            uploadHomeworkBean.setQuestionModel(question.getQuestionModel());
        }
        return uploadHomeworkBean;
    }

    /**
     * Builds a placeholder for an unanswered question: null answer, score and time "0", IsRight 0,
     * current time, isDone "1". Round stays 0 and QuestionModel is not set.
     */
    public static UploadHomeworkBean getNullUploadHomeworkBean(Question question) {
        if (question != null) {
            return new UploadHomeworkBean(question.getQuestionID(), question.getParentID(), null,
                    "0", "0", 0, DateDiff.getCurrentTime(),"1");
        } else {
            return null;
        }
    }

    /***
     * 处理评测题数据对象为上传数据对象，得分高于60记为正确
     */
    public static UploadHomeworkBean getRecordUploadHomeworkBean(ReadRecord readRecord) {
        // The null check comes first, so a null record skips parseInt and returns null. A score
        // that is null or not a whole number makes parseInt throw NumberFormatException. Score
        // "61" gives IsRight 1; "60" gives 0.
        if (readRecord != null && Integer.parseInt(readRecord.getStuScore()) > 60) {
            return new UploadHomeworkBean(readRecord.getQuestionID(), readRecord.getParentID(),
                    readRecord.getStuAnswer(), readRecord.getStuScore(),
                    readRecord.getSpendTime(), 1, readRecord.getReadDate(),readRecord.getRound(),readRecord.getIsSave());
        } else if (readRecord != null) {
            return new UploadHomeworkBean(readRecord.getQuestionID(), readRecord.getParentID(),
                    readRecord.getStuAnswer(), readRecord.getStuScore(), readRecord.getSpendTime(),
                    0, readRecord.getReadDate(),readRecord.getRound(),readRecord.getIsSave());
        } else {
            return null;
        }
    }

    public String getAnswerDate() {
        return AnswerDate;
    }

    public String getIsDone() {
        return isDone;
    }

    public int getIsRight() {
        return IsRight;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getQuestionID() {
        return QuestionID;
    }

    public String getQuestionModel() {
        return QuestionModel;
    }

    public int getRound() {
        return Round;
    }

    public String getSpendTime() {
        return SpendTime;
    }

    public String getStuAnswer() {
        return StuAnswer;
    }

    public String getStuScore() {
        return StuScore;
    }

    public void setAnswerDate(String answerDate) {
        AnswerDate = answerDate;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public void setIsRight(int isRight) {
        IsRight = isRight;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuestionID(String questionID) {
        QuestionID = questionID;
    }

    public void setQuestionModel(String questionModel) {
        QuestionModel = questionModel;
    }

    public void setRound(int round) {
        Round = round;
    }

    public void setSpendTime(String spendTime) {
        SpendTime = spendTime;
    }

    public void setStuAnswer(String stuAnswer) {
        StuAnswer = stuAnswer;
    }

    public void setStuScore(String stuScore) {
        StuScore = stuScore;
    }

    /**
     * Each overload replaces answer, score, spend time and IsRight and sets isDone to "0"; IDs,
     * date, Round and QuestionModel are left as they were.
     */
    public void setUploadHomeworkBean(String stuAnswer, int stuScore, int spendTime, int isRight) {
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        isDone = "0";
    }
    /**
     * A null answer stays null, as in the other overloads.
     */
    public void setUploadHomeworkBean(String stuAnswer, int stuScore, String spendTime, int isRight) {
        StuAnswer = stuAnswer;
        StuScore = String.valueOf(stuScore);
        SpendTime = spendTime;
        IsRight = isRight;
        isDone = "0";
    }

    /**
     * The score text is stored as given; only the int spend time is converted.
     */
    public void setUploadHomeworkBean(String stuAnswer, String stuScore, int spendTime, int isRight) {
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = String.valueOf(spendTime);
        IsRight = isRight;
        isDone = "0";
    }
    /**
     * A null answer, score or spendTime stays null here.
     */
    public void setUploadHomeworkBean(String stuAnswer, String stuScore, String spendTime, int isRight) {
        StuAnswer = stuAnswer;
        StuScore = stuScore;
        SpendTime = spendTime;
        IsRight = isRight;
        isDone = "0";
    }
}
