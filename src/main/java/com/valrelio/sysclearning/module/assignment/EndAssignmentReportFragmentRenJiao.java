/*
 * Shows the end-of-assignment score report inside the hosting assignment activity. initView reads
 * the stored user id, then init takes the school parameters and any report the activity already
 * holds. A held report is rendered at once and then a message request may open a dialog. Without
 * one, the report is fetched over the network and rendered in the callback. Rendering groups the
 * flat question list by ParentID, builds UI rows with per-group scores and formatted answers, and
 * fills the list adapter. The fields isReportFromNet and lastOnlyKeyValue are set in init and
 * later steer the dialog logic and the redo action.
 */
package com.valrelio.sysclearning.module.assignment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportAskForPopUPEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportAskForQuestionListRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.EndAssignmentReportsUIEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.SchoolParamEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionDoRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.zalrino.sunnytask.dao.DataBaseUtil;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 结束作业报告Fragment
 */
public class EndAssignmentReportFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener {
    /**
     * Set by the cast in onAttach, which throws ClassCastException under any other activity type;
     * initData, init, doAgain and the review action all read parameters and the held report
     * through it.
     */
    AssignmentMainActivityRenJiao assignmentMainActivity;
    @InV(id = R.id.listview)
    ListView listView;
    EndAssignReportmentListAdapterRenJiao endAssignmentListAdapter;
    /**
     * Same list instance the adapter was built with; dealListData mutates it in place and then
     * notifies, so replacing the reference would detach it from the adapter.
     */
    ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity> reportEntities = new ArrayList<>();

    @InV(id = R.id.textdate)
    TextView textdate;
    @InV(id = R.id.totalscore)
    TextView totalscore;
    @InV(id = R.id.tv_bestscore)
    TextView tv_bestscore;
    @InV(id = R.id.tv_title)
    TextView tv_title;
    /**
     * Bound to the back button id; onClick finishes the activity for it, alongside the two other
     * ids marked on = true.
     */
    @InV(id = R.id.ib_feedback_back, on = true)
    ImageButton ib_feedback_share;


    @InV(id = R.id.ib_do_onemoretime, on = true)
    TextView ib_do_onemoretime;
    @InV(id = R.id.ib_do_look, on = true)
    TextView ib_do_look;

    @InV(id = R.id.prl_bottom)
    PercentRelativeLayout prl_bottom;


    /**
     * Never null after initData, because a missing activity value is replaced by an empty
     * instance; its fields can still be null.
     */
    SchoolParamEntityRenJiao paramEntity;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_fuction_school_fragment_endassignmentreportfrag;
    }

    /**
     * Question models whose best answer is a numeric option index shown as a capital letter, e.g.
     * "2" becomes B in initReportUIEntity.
     */
    String[] chageToAlphabetType = new String[]{"M4", "M5", "M6", "M10", "M12", "M14", "M15", "M18"};
    String[] changeToLineType = new String[]{"M8", "M9", "M16", "M26"};
    /**
     * Question models whose best answer "1" is shown as a check mark and any other value as a
     * cross.
     */
    String[] changeToBoolean = new String[]{"M7", "M13", "M19"};

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        assignmentMainActivity = (AssignmentMainActivityRenJiao) activity;
    }


    private void initData() {
        // Runs before init so every later read of paramEntity sees a non-null object.
        paramEntity = assignmentMainActivity.getSchoolParamEntity();

        if (paramEntity == null) {
            paramEntity = new SchoolParamEntityRenJiao();

        }

    }

    /**
     * Stays null only when no user id is stored; initView then finishes the activity and skips all
     * loading.
     */
    String appOwnerUserId = null;
    /**
     * Source ("net" or "local") saved for this catalog on the previous visit, defaulting to
     * "local" when none was saved; it stays null when the viewer does not own paramEntity, and
     * doAgain then keeps the local task.
     */
    String lastOnlyKeyValue;
    /**
     * True when the activity held no report, so the data comes from doNet; it also gates
     * doDialogOutLogic and the deletion choice in doAgain.
     */
    boolean isReportFromNet = true;


    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);

        appOwnerUserId = UtilsRenJiao.sharePreGet(assignmentMainActivity, "UserID");
        if (appOwnerUserId == null) {
            assignmentMainActivity.finish();
        } else {
            initData();
            init();
        }
    }

    private void init() {
        // A stored "true" hides the bottom bar holding the redo and review buttons; any other
        // value, including none, shows it.
        String visiableGone = UtilsRenJiao.sharePreGet(rootActivity,"ingroeEndAssignmentReportBottomFuction");
        if ("true".equals(visiableGone)){
            prl_bottom.setVisibility(View.GONE);
        }else {
            prl_bottom.setVisibility(View.VISIBLE);
        }

        //标题名称
        if (paramEntity.CatalogName != null) {
            tv_title.setText("" + paramEntity.CatalogName);
        }
        endAssignmentListAdapter = new EndAssignReportmentListAdapterRenJiao(assignmentMainActivity, reportEntities);
        listView.setAdapter(endAssignmentListAdapter);

        EndAssignmentReportsEntityRenJiao endAssignmentReportsEntities = assignmentMainActivity.getEndAssignmentReportsEntity();

        if (endAssignmentReportsEntities != null) {
            isReportFromNet = false;
        } else {
            isReportFromNet = true;
        }

        // Only for the viewer's own report: the previous source is read under a key built from
        // catalog, book, name and user, and then overwritten with this visit's source. Example: a
        // first visit with a held report reads nothing, so lastOnlyKeyValue is "local", and it
        // saves "local"; a later network visit reads "local" and saves "net". Reading before
        // saving keeps the previous value for doAgain and the dialog.
        if (appOwnerUserId.equals(paramEntity.UserId)) {
            String onlyKey = "EndAssignmentReportFragment" + paramEntity.CatalogID + "_" + paramEntity.BookID + "_" + paramEntity.CatalogName + "_" + UtilsRenJiao.sharePreGet(assignmentMainActivity, "UserID");
            lastOnlyKeyValue = UtilsRenJiao.sharePreGet(rootActivity, onlyKey);
            if (lastOnlyKeyValue == null) {
                lastOnlyKeyValue = "local";
            }
            if (isReportFromNet) {
                UtilsRenJiao.sharePreSave(assignmentMainActivity, onlyKey, "net");
            } else {
                UtilsRenJiao.sharePreSave(assignmentMainActivity, onlyKey, "local");
            }
        }


        // A held report is drawn immediately with the best-score label hidden, then doPopUp runs;
        // otherwise the label shows and drawing waits for the doNet callback.
        if (endAssignmentReportsEntities != null) {
            //直接显示本地数据
            tv_bestscore.setVisibility(View.INVISIBLE);
            refreshUI(endAssignmentReportsEntities);

            doPopUp(endAssignmentReportsEntities);
        } else {
            tv_bestscore.setVisibility(View.VISIBLE);
            doNet();
        }

    }


    /**
     * Pipeline: group the flat list, build the UI entity, set the date line, format the score,
     * then replace the list contents.
     */
    private void refreshUI(EndAssignmentReportsEntityRenJiao reportEntity) {
        if (reportEntity == null) {
            Toast.makeText(rootActivity, "无法获取报告实体", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<ReportEntity> groupReportEntity = spiteReportEntity(reportEntity);

            EndAssignmentReportsUIEntityRenJiao uiEntity = initReportUIEntity(reportEntity, groupReportEntity);

            //修改时间
            initDateDesc(uiEntity);

            //显示总分
            String score = uiEntity.bestScore + "";
            // Keeps the text only when it contains ".5", else truncates to an int: 87.0 shows "87"
            // and 87.5 stays "87.5".
            if (!score.contains(".5")) {
                int scoreInt = (int) Double.parseDouble(score);
                score = "" + scoreInt;
            }
            SpannableString spannableString = new SpannableString(score);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(3.0f);
            StyleSpan span = new StyleSpan(Typeface.BOLD);


            // Both spans cover the whole score, making it bold and three times the base text size.
            spannableString.setSpan(sizeSpan, 0, score.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(span, 0, score.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            totalscore.setText(spannableString);

            dealListData(uiEntity.reportList, true);

        }
    }

    /**
     * A value containing "/Date" is stripped to its inner number, read as epoch milliseconds and
     * shown as yyyy.MM.dd. Any other value, including the empty DoDate, shows today's date. A null
     * date or a non-numeric inner part lands in the catch and shows "--".
     */
    private void initDateDesc(EndAssignmentReportsUIEntityRenJiao uiEntity) {
        try {
            if (uiEntity.date.indexOf("/Date") != -1) {
                String data = uiEntity.date.replace("/Date(", "").replace(")/", "");
                Date date = new Date(Long.parseLong(data));
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                String handInTime = "交卷时间：" + format.format(date);
                HelperUtil.initSetText(textdate, handInTime);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                String handInTime = "交卷时间：" + format.format(new Date());
                HelperUtil.initSetText(textdate, handInTime);
            }
        } catch (Exception e) {
            HelperUtil.initSetText(textdate, "交卷时间：--");
        }
    }

    /**
     * With clear true the rows are replaced, otherwise appended; refreshUI always passes true. The
     * lock is the class object, shared by every instance. A toast warns when the merged list is
     * empty.
     */
    protected void dealListData(ArrayList<EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity> list, boolean clear) {
        synchronized (EndAssignmentReportFragmentRenJiao.class) {
            if (clear)
                reportEntities.clear();
            reportEntities.addAll(list);


            if (reportEntities.size() == 0) {
                Toast.makeText(rootActivity, "该报告没有详细数据！", Toast.LENGTH_SHORT).show();
            }

            endAssignmentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Groups keep the order from spiteReportEntity. Each gets a title of StringUtils.transMath(i +
     * 1) plus "、" plus its QuestionTitle, and a score summed from its children. Each child row is
     * named by its Sort, and its answer text depends on the group's QuestionModel.
     */
    private EndAssignmentReportsUIEntityRenJiao initReportUIEntity(EndAssignmentReportsEntityRenJiao reportEntity, ArrayList<ReportEntity> groupReportEntity) {
        EndAssignmentReportsUIEntityRenJiao uiEntity = new EndAssignmentReportsUIEntityRenJiao();

        uiEntity.totalScore = reportEntity.TotalScore;
        uiEntity.bestScore = reportEntity.BestTotalScore;
        uiEntity.date = changeDateFormat(reportEntity.DoDate);
        //sub report
        for (int i = 0; i < groupReportEntity.size(); i++) {
            EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity subuiEntity = new EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity();
            ReportEntity subreportEntity = groupReportEntity.get(i);
            subuiEntity.questionType = subreportEntity.group.QuestionModel;
            subuiEntity.title = StringUtils.transMath(i + 1) + "、" + subreportEntity.group.QuestionTitle;
            subuiEntity.score = getSingleReportScore(subreportEntity);

            for (int j = 0; j < subreportEntity.child.size(); j++) {
                EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList ql = subreportEntity.child.get(j);
                EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubSelectUIEntity subSelectUiEntity = new EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubSelectUIEntity();
                isChangeToAlphabetType(subuiEntity);

                subSelectUiEntity.itemName = "" + ql.Sort;
                if (isChangeToAlphabetType(subuiEntity)) {
                    // 64 plus the index gives the capital letter: "1" gives A and "3" gives C; a
                    // non-numeric BestAnswer makes Integer.valueOf throw.
                    char num = (char) (64 + Integer.valueOf(ql.BestAnswer));
                    subSelectUiEntity.itemDesc = "" + num;
                } else if (isChangeToBooleanType(subuiEntity)) {
                    if (ql.BestAnswer.equals("1")) {
                        subSelectUiEntity.itemDesc = "√";
                    } else {
                        subSelectUiEntity.itemDesc = "×";
                    }
                } else {
                    subSelectUiEntity.itemDesc = ql.BestAnswer;
                }

                subSelectUiEntity.BestIsRight = ql.BestIsRight;
                // M27 groups keep their title and score but get no answer rows.
                if (!subuiEntity.questionType.equals("M27"))
                    subuiEntity.reportList.add(subSelectUiEntity);
            }
            uiEntity.reportList.add(subuiEntity);
        }

        return uiEntity;
    }

    private boolean isChangeToAlphabetType(EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity subuiEntity) {
        for (int k = 0; k < chageToAlphabetType.length; k++) {
            if (subuiEntity.questionType.equals(chageToAlphabetType[k])) {
                return true;
            }
        }

        return false;
    }

    private boolean isChangeToBooleanType(EndAssignmentReportsUIEntityRenJiao.EndAssignmentSubReportUIEntity subuiEntity) {
        for (int i = 0; i < changeToBoolean.length; i++) {
            if (subuiEntity.questionType.equals(changeToBoolean[i])) {
                return true;
            }
        }

        return false;
    }


    /**
     * Sums BestScore over the group's children with the same ".5" rule as the total. Example: "2",
     * "2.5", "3" give 7.5 and "7.5分"; "2", "3" give 5.0 and "5分". A group with no children gives
     * "0分".
     */
    private String getSingleReportScore(ReportEntity subreportEntity) {
        double score = 0;
        for (int i = 0; i < subreportEntity.child.size(); i++) {
            score += Double.parseDouble(subreportEntity.child.get(i).BestScore);
        }
        String scoreString = score + "";
        if (!scoreString.contains(".5")) {
            int scoreInt = (int) score;
            scoreString = "" + scoreInt;
        }
        return scoreString + "分";
    }

    /**
     * Returns the input unchanged, so initDateDesc receives DoDate exactly as stored.
     */
    private String changeDateFormat(String doDate) {
        return doDate;
    }

    /**
     * Requests the report for the parameter user and catalog. An empty response body does nothing.
     * A parsed report without QuestionList gets "-" scores and an empty date before refreshUI
     * runs. Any exception during parsing or rendering is handed to onFailed.
     */
    private void doNet() {
        EndAssignmentReportAskForQuestionListRenJiao endAssignmentReportAskForQuestionList = new EndAssignmentReportAskForQuestionListRenJiao();
        endAssignmentReportAskForQuestionList.UserID = paramEntity.UserId;
        endAssignmentReportAskForQuestionList.CatalogID = paramEntity.CatalogID;
        new EndAssignmentActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            @Override
            synchronized public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                try {
                    TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    EndAssignmentReportsEntityRenJiao endAssignmentReportEntit = new EndAssignmentReportsEntityRenJiao();
                    if (!"".equals(msg)) {
                        endAssignmentReportEntit = (EndAssignmentReportsEntityRenJiao) gson.fromJson(msg, recevier.getEntity().type);
                        if (endAssignmentReportEntit.QuestionList == null) {
                            //没有数据接口
                            endAssignmentReportEntit.QuestionList = new ArrayList<>();
                            endAssignmentReportEntit.TotalScore = "-";
                            endAssignmentReportEntit.BestTotalScore = "-";
                            endAssignmentReportEntit.DoDate = "";
                        }
                        refreshUI(endAssignmentReportEntit);
                    }
                } catch (Exception e) {
                    onFailed(abstractNetRecevier, url, msg);
                }

            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                EndAssignmentReportsEntityRenJiao endAssignmentReportEntit = new EndAssignmentReportsEntityRenJiao();
                endAssignmentReportEntit.QuestionList = new ArrayList<>();
                endAssignmentReportEntit.TotalScore = "-";
                endAssignmentReportEntit.BestTotalScore = "-";
                endAssignmentReportEntit.DoDate = "";
                // Only the toast is shown; the list and score keep what they already displayed.
                Toast.makeText(rootActivity, "获取报告异常", Toast.LENGTH_SHORT).show();
            }
        }).doEndAssignmentReportAction(endAssignmentReportAskForQuestionList, true);
    }

    /**
     * Time of the last failure toast in doPopUp; starting at 0 lets the first failure always show,
     * and later ones appear at most once per 5000 ms.
     */
    long uptipsTime = 0;

    /**
     * Runs only on the held-report path. The request carries the stored user id, Version "V1", the
     * total score, BookID as CourseID and the configured AppID. A non-empty reply is parsed,
     * stamped with the receiver's network date and passed to doDialogOutLogic; parse errors go to
     * the throttled failure toast.
     */
    private void doPopUp(final EndAssignmentReportsEntityRenJiao endAssignmentReportsEntities) {
        EndAssignmentReportAskForPopUPEntityRenJiao endAssignmentReportAskForPopUPEntity = new EndAssignmentReportAskForPopUPEntityRenJiao();
        endAssignmentReportAskForPopUPEntity.UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        endAssignmentReportAskForPopUPEntity.Version = "V1";
        endAssignmentReportAskForPopUPEntity.TotalScore = endAssignmentReportsEntities.TotalScore + "";
        endAssignmentReportAskForPopUPEntity.CourseID = paramEntity.BookID;
        endAssignmentReportAskForPopUPEntity.AppId = ConfigureRenJiao.AppID;

        new EndAssignmentActionDoRenJiao(rootActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                YHMessageEntityRenJiao yhMessageEntity = new YHMessageEntityRenJiao();
                try {
                    if (!"".equals(msg)) {
                        yhMessageEntity = (YHMessageEntityRenJiao) gson.fromJson(msg, recevier.getEntity().type);
                        yhMessageEntity.netTime = abstractNetRecevier.getNetDate();
                        doDialogOutLogic(yhMessageEntity);
                    }
                } catch (Exception e) {
                    onFailed(abstractNetRecevier, url, e.getMessage());
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                if (System.currentTimeMillis() - uptipsTime > 5000) {
                    Toast.makeText(rootActivity, "获取数据异常", Toast.LENGTH_SHORT).show();
                    uptipsTime = System.currentTimeMillis();
                }
            }
        }).doGetYHMessage(endAssignmentReportAskForPopUPEntity);


    }

    /**
     * Acts only when the report was held locally. It stops when Status is "1", isOutDate is true,
     * the app id differs, or IsCoupon is "1". TickStatus "0" to "3" each opens a dialog built with
     * paramEntity and lastOnlyKeyValue and receives the parsed number; "4" and any other value
     * show nothing.
     */
    protected void doDialogOutLogic(YHMessageEntityRenJiao yhMessageEntity) {

        if (!isReportFromNet) {
            String Status = yhMessageEntity.Status;
            if ("1".equals(Status) || EndAssignmentActionRenJiao.isOutDate(yhMessageEntity) || !EndAssignmentActionRenJiao.isSameAppID(yhMessageEntity) || yhMessageEntity.IsCoupon.equals("1")) {
                //不是优惠券的AppUserId 不相等的,已使用的,过期的情况
                return;
            }

            String TickStatus = yhMessageEntity.TickStatus;

            if ("0".equalsIgnoreCase(TickStatus)) {
                EndAssignmentReportDialogRenJiao endAssignmentReportDialog = new EndAssignmentReportDialogRenJiao(rootActivity, paramEntity,lastOnlyKeyValue);
                endAssignmentReportDialog.doYHDialog(Integer.valueOf(TickStatus), yhMessageEntity);
            } else if ("1".equalsIgnoreCase(TickStatus)) {
                EndAssignmentReportDialogRenJiao endAssignmentReportDialog = new EndAssignmentReportDialogRenJiao(rootActivity, paramEntity,lastOnlyKeyValue);
                endAssignmentReportDialog.doYHDialog(Integer.valueOf(TickStatus), yhMessageEntity);
            } else if ("2".equalsIgnoreCase(TickStatus)) {
                EndAssignmentReportDialogRenJiao endAssignmentReportDialog = new EndAssignmentReportDialogRenJiao(rootActivity, paramEntity,lastOnlyKeyValue);
                endAssignmentReportDialog.doYHDialog(Integer.valueOf(TickStatus), yhMessageEntity);
            } else if ("3".equalsIgnoreCase(TickStatus)) {
                EndAssignmentReportDialogRenJiao endAssignmentReportDialog = new EndAssignmentReportDialogRenJiao(rootActivity, paramEntity,lastOnlyKeyValue);
                endAssignmentReportDialog.doYHDialog(Integer.valueOf(TickStatus), yhMessageEntity);
            } else if ("4".equalsIgnoreCase(TickStatus)) {
            }


        }


    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_do_look:
                // Review opens with isReportFromNet so the question screen knows where this report
                // came from.
                EndAssignmentActionRenJiao.goEndAssignmentQuestionFragmentReview(assignmentMainActivity,paramEntity.CatalogID, paramEntity.CatalogName, isReportFromNet);

                break;
            case R.id.ib_do_onemoretime:

                doAgain(lastOnlyKeyValue, isReportFromNet, assignmentMainActivity, paramEntity);


                break;
            case R.id.ib_feedback_back:

               assignmentMainActivity.finish();
                break;


        }


    }

    /**
     * Chooses whether to delete the saved local task for the catalog before restarting. A held
     * report always deletes. A network report deletes only when the previous visit saved "local",
     * and keeps it for null or "net". It then resets IsSubmit to "0", opens the question screen
     * and finishes the activity. Any exception is swallowed, so a failed deletion also skips the
     * restart.
     */
    public static void doAgain(String lastOnlyKeyValue, boolean isReportFromNet, AssignmentMainActivityRenJiao assignmentMainActivity, SchoolParamEntityRenJiao paramEntity) {
        try {
            if (!isReportFromNet) {
                DataBaseUtil.deleteTask(assignmentMainActivity, paramEntity.CatalogID);
            } else {
                if (lastOnlyKeyValue == null) {
                    //do nothing

                } else if ("local".equals(lastOnlyKeyValue)) {
                    DataBaseUtil.deleteTask(assignmentMainActivity, paramEntity.CatalogID);

                }
            }
            paramEntity.IsSubmit = "0";
            EndAssignmentActionRenJiao.goEndAssignmentQuestionFragment(assignmentMainActivity, paramEntity);
            assignmentMainActivity.finish();
        } catch (Exception e) {

        }
    }

    /**
     * One question group: the header question plus its child questions. compareTo orders ascending
     * by Sort through subtraction.
     */
    public class ReportEntity implements Comparable<ReportEntity> {
        public String QuestionID;
        /**
         * The top-level entry, whose ParentID is null or empty.
         */
        public EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList group;    //分组
        public int Sort;        //排序
        public ArrayList<EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList> child = new ArrayList<EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList>();     //分组下面的题目列表

        @Override
        public int compareTo(ReportEntity another) {
            return this.Sort - another.Sort;
        }
    }


    /**
     * Groups in two passes. The first pass turns each entry without ParentID into a group. A child
     * whose parent has already appeared attaches directly; any other child is deferred. Groups are
     * then sorted by Sort. The second pass retries the deferred children against all groups, and a
     * child with no matching parent is logged and dropped. Example: [c1 with ParentID g1, g1]
     * defers c1 and attaches it in the second pass. Children are sorted last, so deferred ones
     * still end in order.
     */
    private ArrayList<ReportEntity> spiteReportEntity(EndAssignmentReportsEntityRenJiao endAssignmentReportsEntities) {
        ArrayList<ReportEntity> groupReportEntity = new ArrayList<>();
        ArrayList<EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList> endAssignmentReportQuestionLists = endAssignmentReportsEntities.QuestionList;

        ArrayList<EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList> notfound = new ArrayList<>();
        //顺向循环，放到分组中去
        for (int i = 0; i < endAssignmentReportQuestionLists.size(); i++) {
            EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList groupTemp = endAssignmentReportQuestionLists.get(i);

            if (groupTemp.ParentID == null || "".equals(groupTemp.ParentID)) {
                ReportEntity reportEntity = new ReportEntity();
                reportEntity.QuestionID = groupTemp.QuestionID;
                reportEntity.group = groupTemp;
                reportEntity.Sort = groupTemp.Sort;
                groupReportEntity.add(reportEntity);
            } else {
                ReportEntity entity = getgroupReportEntityExist(groupReportEntity, groupTemp);
                if (entity != null) {
                    entity.child.add(groupTemp);
                } else {
                    notfound.add(groupTemp);
                }
            }
        }

        Collections.sort(groupReportEntity);
        //没有找上的找一边
        for (int i = 0; i < notfound.size(); i++) {
            EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList groupTemp = notfound.get(i);
            ReportEntity entity = getgroupReportEntityExist(groupReportEntity, groupTemp);
            if (entity != null) {
                entity.child.add(groupTemp);
            } else {
                Log.e("EndAssignmentReportFragment", "没有找到所属的问题");
            }
        }


        for (int i = 0; i < groupReportEntity.size(); i++) {
            // Sorting the children relies on EndAssignmentReportQuestionList being Comparable; the
            // rows' order in initReportUIEntity comes from here.
            Collections.sort(groupReportEntity.get(i).child);
        }


        return groupReportEntity;
    }


    /**
     * Linear search returning the first group whose QuestionID equals the entry's ParentID, or
     * null when none does. Prefixing both sides with "" turns a null into the text "null", so
     * equals never throws.
     */
    private ReportEntity getgroupReportEntityExist(ArrayList<ReportEntity> groupReportEntity, EndAssignmentReportsEntityRenJiao.EndAssignmentReportQuestionList groupTemp) {
        ReportEntity entity = null;
        for (int i = 0; i < groupReportEntity.size(); i++) {
            if (("" + groupReportEntity.get(i).QuestionID).equals(("" + groupTemp.ParentID))) {
                entity = groupReportEntity.get(i);
                break;
            }
        }
        return entity;
    }

}
