/*
 * Models one question record with its nested choices, accepted blank answers and student answer
 * record. Server fields are read only through getters, and StuAnswer is the one that can also be
 * replaced. The client state fields are changed through setters. Fields the data does not fill
 * stay null, or 0 and false for primitives, so every list getter may return null.
 */
package com.zalrino.sunnytask.bean;

import java.util.List;

/**
 * One question of a homework paper as sent by GetQuestionList. A big question carries its small
 * questions in SmallQuestions; the capitalised fields keep the names of the server JSON so Gson
 * fills them directly. The lower-case fields are answering state kept on the client only.
 */
public class Question {
    private String QuestionID;
    private String ParentID;
    private String ParentName;
    /** 题型，如 M1、S5、Y8 */
    private String QuestionModel;
    private String QuestionTitle;
    private String QuestionContent;
    private String SecondContent;
    private String QuestionAnswer;
    private String UnitID;
    private String Mp3Url;
    private String ImgUrl;
    /** 排序 */
    private int Sort;
    /** 至少跟读的遍数 */
    private int Round;
    /** 大题下小题的个数，用于平分100分 */
    private int MinQueCount;
    /** 错误率 */
    private String WrongRate;
    /** 学生答案，没有作答时为null */
    private StuAnswerInfo StuAnswer;
    /**
     * Each small question is a full Question, so it has its own StuAnswer and its own answering
     * state fields.
     */
    private List<Question> SmallQuestions;
    /**
     * The field and the nested class share the name SelectList; Java resolves the type and the
     * field by context, so the element type here is the nested class.
     */
    private List<SelectList> SelectList;
    private List<BlankAnswer> BlankAnswer;
    private List<ReadRecord> ReadRecordList;

    // 以下为本地做题状态
    private boolean done;
    /**
     * finish is separate from done, with its own setter; setting one never changes the other.
     */
    private boolean finish;
    private boolean save;
    private boolean questionWorkOK;
    private boolean layoutClickable;
    private int right;
    private String type;
    private int doTimes;
    private float onceTimeScore;
    /**
     * Scores here are floats, unlike the int score that MyVoice keeps.
     */
    private float highScore;
    private String currScoreUrl;
    /** 录音时长（毫秒），可能在后台线程中写入 */
    private volatile String m2Time;

    public String getQuestionID() {
        return QuestionID;
    }

    public String getParentID() {
        return ParentID;
    }

    public String getParentName() {
        return ParentName;
    }

    public String getQuestionModel() {
        return QuestionModel;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public String getQuestionContent() {
        return QuestionContent;
    }

    public String getSecondContent() {
        return SecondContent;
    }

    public String getQuestionAnswer() {
        return QuestionAnswer;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getMp3Url() {
        return Mp3Url;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public int getSort() {
        return Sort;
    }

    public int getRound() {
        return Round;
    }

    public int getMinQueCount() {
        return MinQueCount;
    }

    public String getWrongRate() {
        return WrongRate;
    }

    public StuAnswerInfo getStuAnswer() {
        return StuAnswer;
    }

    /**
     * Replaces the answer record by reference; passing null puts the question back into the
     * unanswered state the field comment describes.
     */
    public void setStuAnswer(StuAnswerInfo stuAnswer) {
        StuAnswer = stuAnswer;
    }

    public List<Question> getSmallQuestions() {
        return SmallQuestions;
    }

    public List<SelectList> getSelectList() {
        return SelectList;
    }

    public List<BlankAnswer> getBlankAnswer() {
        return BlankAnswer;
    }

    public List<ReadRecord> getReadRecordList() {
        return ReadRecordList;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public void setQuestionWorkOK(boolean questionWorkOK) {
        this.questionWorkOK = questionWorkOK;
    }

    public boolean isLayoutClickable() {
        return layoutClickable;
    }

    public void setLayoutClickable(boolean layoutClickable) {
        this.layoutClickable = layoutClickable;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDoTimes() {
        return doTimes;
    }

    public void setDoTimes(int doTimes) {
        this.doTimes = doTimes;
    }

    public float getOnceTimeScore() {
        return onceTimeScore;
    }

    public void setOnceTimeScore(float onceTimeScore) {
        this.onceTimeScore = onceTimeScore;
    }

    public float getHighScore() {
        return highScore;
    }

    public void setHighScore(float highScore) {
        this.highScore = highScore;
    }

    public String getCurrScoreUrl() {
        return currScoreUrl;
    }

    public void setCurrScoreUrl(String currScoreUrl) {
        this.currScoreUrl = currScoreUrl;
    }

    public String getM2Time() {
        return m2Time;
    }

    public void setM2Time(String m2Time) {
        this.m2Time = m2Time;
    }

    /**
     * 选择题的一个选项；Sort从1开始，1对应A，IsAnswer为1表示正确选项
     */
    public static class SelectList {
        /**
         * With Sort starting at 1 for A, Sort 3 stands for option C.
         */
        private int Sort;
        private String SelectItem;
        private String ImgUrl;
        private int IsAnswer;
        /**
         * Client side only: records whether the learner picked this option, independent of
         * IsAnswer, so a picked option can be wrong.
         */
        private boolean select;

        public int getSort() {
            return Sort;
        }

        public String getSelectItem() {
            return SelectItem;
        }

        public String getImgUrl() {
            return ImgUrl;
        }

        public int getIsAnswer() {
            return IsAnswer;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * 填空题的一个标准答案
     */
    public static class BlankAnswer {
        private String Answer;

        public String getAnswer() {
            return Answer;
        }
    }

    /**
     * 学生对一道题的作答记录
     */
    public static class StuAnswerInfo {
        private String StuID;
        private String StuTaskID;
        private String AnswerID;
        private String QuestionID;
        private String SpendTime;
        private String Answer;
        private int IsRight;
        /**
         * Kept as text; MyVoice.setScore(String) turns such text into an int by rounding, so
         * "87.6" gives 88 and blank text gives 0.
         */
        private String StuScore;
        private int IsCheck;
        private String Comment;
        private String AnswerDate;
        private String Source;
        /**
         * IsDone is a String, unlike the int flags IsRight and IsCheck.
         */
        private String IsDone;

        /**
         * Leaves every String field null and both int fields 0.
         */
        public StuAnswerInfo() {
        }

        /**
         * Assigns the thirteen arguments by position in declaration order; since most are Strings,
         * swapping two of them still compiles, so check the order at each call.
         */
        public StuAnswerInfo(String stuID, String stuTaskID, String answerID, String questionID,
                             String spendTime, String answer, int isRight, String stuScore,
                             int isCheck, String comment, String answerDate, String source,
                             String isDone) {
            StuID = stuID;
            StuTaskID = stuTaskID;
            AnswerID = answerID;
            QuestionID = questionID;
            SpendTime = spendTime;
            Answer = answer;
            IsRight = isRight;
            StuScore = stuScore;
            IsCheck = isCheck;
            Comment = comment;
            AnswerDate = answerDate;
            Source = source;
            IsDone = isDone;
        }

        public String getAnswer() {
            return Answer;
        }

        /**
         * Answer is the only field of this record that can change after construction.
         */
        public void setAnswer(String answer) {
            Answer = answer;
        }

        public String getStuScore() {
            return StuScore;
        }

        public String getSpendTime() {
            return SpendTime;
        }

        public int getIsRight() {
            return IsRight;
        }

        public String getAnswerDate() {
            return AnswerDate;
        }

        public String getIsDone() {
            return IsDone;
        }
    }
}
