/*
 * Stores and deletes a student's homework answers, read-aloud records and audio playback positions
 * in the local xUtils database. Each method opens a DbManager from the application's DaoConfig and
 * scopes rows by the "UserID" and "taskID" values read through UtilsRenJiao.sharePreGet, so those
 * preferences must be set before any call. Inserts act as upserts: look up a matching row, delete
 * it, then save the new one. Every DbException is caught and printed, so callers see a failed
 * write only as a missing row, and a failed read as null or 0.
 */
package com.zalrino.sunnytask.dao;

import android.content.Context;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.bean.DeloadInfo;
import com.zalrino.sunnytask.bean.HomeworkEntity;
import com.zalrino.sunnytask.bean.MP3Info;
import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.bean.ReadRecord;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DataBaseUtil {

    /**
     * 查询未存的题目
     *
     * @param context
     * @return
     */
    public static List<HomeworkEntity> findUnSaveQuestionList(Context context) {
        // Selects the answers for the task and student held in preferences; null is returned if
        // the query throws.
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        List<HomeworkEntity> questionList = null;
        try {
             questionList = db.
                    selector(HomeworkEntity.class)
                    .where("TaskID", "=", UtilsRenJiao.sharePreGet(context, "taskID")).and("StudentID", "=", UtilsRenJiao.sharePreGet(context, "UserID"))
                    .findAll();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return questionList;
    }

    /**
     * 插入或者更新题目数据
     *
     * @param context
     * @param homeworkBean
     */
    public static void insertQuestionBean(Context context, HomeworkEntity homeworkBean) {
        // Matching on student, task and question keeps at most one stored answer per question, as
        // long as answers are written through this method.
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        try {
            //插入数据
            HomeworkEntity findQuestion = db.
                    selector(HomeworkEntity.class)
                    .where("StudentID", "=",  UtilsRenJiao.sharePreGet(context, "UserID"))
                    .and(WhereBuilder.b("TaskID", "=", UtilsRenJiao.sharePreGet(context, "taskID")))
                    .and(WhereBuilder.b("QuestionID", "=", homeworkBean.getQuestionID()))
                    .findFirst();
            //如果有修改答案
            if (findQuestion != null) {
                // Deleting and then saving, instead of updating, replaces a changed answer with
                // the whole new bean.
                db.delete(findQuestion);
            }

            // The caller's bean is stamped with the current student and task, so
            // findUnSaveQuestionList selects it later.
            homeworkBean.setStudentID( UtilsRenJiao.sharePreGet(context, "UserID"));
            homeworkBean.setTaskID(UtilsRenJiao.sharePreGet(context, "taskID"));
            //插入答案
            db.save(homeworkBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 插入或者更新题目数据
     */
    public static void insertQuestionBeanList(Context context, List<HomeworkEntity> homeworkBeanList) {
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());

        // Null or empty lists return with nothing written.
        if (homeworkBeanList == null || homeworkBeanList.size() == 0) {
            return;
        }

        for (int i = 0; i < homeworkBeanList.size(); i++) {
            HomeworkEntity homeworkBean = homeworkBeanList.get(i);

            // The try sits inside the loop, so a question that fails is printed and skipped while
            // the remaining ones are still saved.
            try {
                //插入数据
                HomeworkEntity findQuestion = db.
                        selector(HomeworkEntity.class)
                        .where("StudentID", "=", UtilsRenJiao.sharePreGet(context, "UserID"))
                        .and(WhereBuilder.b("TaskID", "=", UtilsRenJiao.sharePreGet(context, "taskID")))
                        .and(WhereBuilder.b("QuestionID", "=", homeworkBean.getQuestionID()))
                        .findFirst();
                //如果有修改答案
                if (findQuestion != null) {
                    db.delete(findQuestion);
                }

                // Same stamping as in insertQuestionBean, so these rows are found by the same
                // queries.
                homeworkBean.setStudentID( UtilsRenJiao.sharePreGet(context, "UserID"));
                homeworkBean.setTaskID( UtilsRenJiao.sharePreGet(context, "taskID"));
                //插入答案
                db.save(homeworkBean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 插入或者更新录音数据
     *
     * @param context
     * @param readRecord
     */
    public static void insertReadRecordBean(Context context, ReadRecord readRecord) {
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        // The record is matched on its own ReadRecordID and QuestionID plus the current task and
        // student, but is saved without setting StuTaskID or StuID, so the caller must fill them
        // for this lookup and deleteAllTask to find it later.
        try {
            //插入数据
            ReadRecord findQuestion = db.
                    selector(ReadRecord.class)
                    .where("StuTaskID", "=", UtilsRenJiao.sharePreGet(context, "taskID"))
                    .and(WhereBuilder.b("StuID", "=", UtilsRenJiao.sharePreGet(context, "UserID")))
                    .and(WhereBuilder.b("ReadRecordID", "=", readRecord.getReadRecordID()))
                    .and(WhereBuilder.b("QuestionID", "=", readRecord.getQuestionID()))
                    .findFirst();
            //如果有修改答案
            if (findQuestion != null) {
                db.delete(findQuestion);
            }
            db.save(readRecord);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }



    public static void insertReadRecordList(Context context, List<ReadRecord> readRecordList) {
    }


    public static List<ReadRecord> findReadRecordList(Context context, String stuTaskID, String questionId) {
        return null;
    }

    public static List<ReadRecord> findAllRecordList(Context context, String questionId) {
        return null;
    }


    public static DeloadInfo findFiristDeloaInfo(Context context, String workId) {
        return null;
    }

    public static void updateDeloadInfo(Context context, DeloadInfo deloadInfo) {
    }

    public static void deleteDeload(Context context) {
    }

    /**
     * 删除指定题目，当去提交答案时
     *
     * @param taskId
     * @param questionlist
     */
    public static void deleteTaskQues(Context context, String taskId, List<Question> questionlist) {
        // Uses the taskId argument rather than the stored task; questionlist must not be null.
        // Each question's delete has its own try, so one failure does not stop the others.
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        for (int i = 0; i < questionlist.size(); i++) {
            Question question = questionlist.get(i);
            String questionID = question.getQuestionID();
            try {
                db.delete(HomeworkEntity.class, WhereBuilder.b("TaskID", "=", taskId)
                        .and("StudentID", "=", UtilsRenJiao.sharePreGet(context, "UserID"))
                        .and("QuestionID", "=", questionID));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除整个任务时
     *
     * @param context
     * @param taskId
     */
    public static void deleteTask(Context context, String taskId) {

        // Removes every answer of the task for the current student; rows in ReadRecord are left in
        // place.
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());

        try {
            db.delete(HomeworkEntity.class,
                    WhereBuilder.b("TaskID", "=", taskId)
                            .and("StudentID", "=", UtilsRenJiao.sharePreGet(context, "UserID")));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 全部删除
     */
    public static void deleteAllTask(Context context) {

        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        // Both deletes share one try, so if the answer delete throws, the read records are not
        // deleted.
        try {
            db.delete(HomeworkEntity.class,
                    WhereBuilder.b("StudentID", "=", UtilsRenJiao.sharePreGet(context, "UserID")));
            db.delete(ReadRecord.class, WhereBuilder.b("StuID", "=",UtilsRenJiao.sharePreGet(context, "UserID")));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void insertMp3Postion(Context mContext, int currentPosition, String mCatalogId) {

        // Keeps one saved playback position per catalog id and student, with the catalog id kept
        // in the taskID column. Example: saving 4500 and then 9000 for catalog "c1" leaves a
        // single row holding 9000.
        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        try {

            MP3Info mp3Info = db.selector(MP3Info.class)
                    .where("taskID", "=", mCatalogId)
                    .and(WhereBuilder.b("studentID", "=", UtilsRenJiao.sharePreGet(mContext, "UserID"))).findFirst();
            if (mp3Info != null) {
                db.delete(mp3Info);
            }

            mp3Info = new MP3Info(UtilsRenJiao.sharePreGet(mContext, "UserID"), mCatalogId, currentPosition);

            db.save(mp3Info);
        } catch (DbException e) {
            e.printStackTrace();
        }


    }

    public static int getLastPostion(Context mContext, String mCatalogId) {

        DbManager db = x.getDb(SysApplicationRenJiao.getInstance().getDaoConfig());
        // 0 is returned when no position is stored or the lookup fails.
        int lastPostion = 0;
        try {

            MP3Info mp3Info = db.selector(MP3Info.class)
                    .where("taskID", "=", mCatalogId)
                    .and(WhereBuilder.b("studentID", "=", UtilsRenJiao.sharePreGet(mContext, "UserID"))).findFirst();
            if (mp3Info != null) {
                lastPostion = mp3Info.getLastPostion();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return lastPostion;

    }
}
