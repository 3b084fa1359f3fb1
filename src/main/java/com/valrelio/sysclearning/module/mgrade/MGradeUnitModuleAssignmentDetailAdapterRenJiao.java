/*
 * Lists students' results for one unit-module assignment, splitting rows by whether IsStudy is
 * "true" in any case. Studied students get a ranked row with a position badge, avatar, attempt
 * count, time and score, and a tap opens that student's report through EndAssignmentActionRenJiao
 * using the book and catalog values from the grade parameters. Other students get a greyed avatar
 * row whose background marks the start and end of the not-studied block. The list is held by
 * reference, so changes made by its owner show after notifyDataSetChanged, and one grayscale
 * filter built in the constructor is shared by all rows.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;
import java.util.List;

public class MGradeUnitModuleAssignmentDetailAdapterRenJiao extends BaseAdapter {

    private Context context = null;
    MGradeGradeParamEntityRenJiao gradeParamEntity;
    /**
     * Same list object the caller passed in; this adapter never reassigns it after construction.
     */
    private List<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity> results;
    private LayoutInflater inflater;

    public MGradeUnitModuleAssignmentDetailAdapterRenJiao(Context context, MGradeGradeParamEntityRenJiao gradeParamEntity,
                                                          ArrayList<MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity> results) {
        this.context = context;
        this.results = results;
        this.gradeParamEntity = gradeParamEntity;
        inflater = LayoutInflater.from(context);
        // Saturation 0 turns the matrix into a grayscale conversion, applied to images of students
        // who have not studied.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0f);//图片饱和度
        filter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything but "true" in any case, including null, counts as not studied and gets type 0.
        return "true".equalsIgnoreCase(results.get(position).IsStudy) ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return (getItemViewType(position) == 0 ? doTypeZero(position, convertView, parent) : doTypeOne(position, convertView, parent));
    }

    /**
     * Built once in the constructor and shared across rows, so each setColorFilter call reuses the
     * same filter object.
     */
    ColorMatrixColorFilter filter;

    private View doTypeOne(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_unit_module_assignment_detail_adapter_i_1, null);
        }
        final MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity assEntity = results.get(position);
        ImageView left = (ImageView) ViewHolderRenJiao.findViewById(convertView, xl.kings.gif.R.id.left);
        ImageView rankText = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.rankText);
        TextView rankTextSort = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.rankTextSort);
        FrameLayout rankLayout = (FrameLayout) ViewHolderRenJiao.findViewById(convertView, R.id.rankLayout);
        FrameLayout clickLayout = (FrameLayout) ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);
        // Rank follows list position, so the list's order is the ranking: position 0 shows 1.
        int sort = position + 1;

        HelperUtil.initSetText(rankTextSort, "" + sort);
        // Only the first ten get a badge, and INVISIBLE rather than GONE keeps the badge's space
        // in the row. Ranks 1, 2 and 3 get their own images, while 4 to 10 share a generic pair;
        // for position 2, sort is 3 and the rank3 images are used.
        if (sort >= 11) {
            rankLayout.setVisibility(View.INVISIBLE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            if ("1".equals(sort + "")) {
                left.setImageResource(R.drawable.activity_fuction_grade_m_question_rank1);
                rankText.setImageResource(R.drawable.activity_fuction_grade_m_question_rank_bg1);
            } else if ("2".equals(sort + "")) {
                left.setImageResource(R.drawable.activity_fuction_grade_m_question_rank2);
                rankText.setImageResource(R.drawable.activity_fuction_grade_m_question_rank_bg2);
            } else if ("3".equals(sort + "")) {
                left.setImageResource(R.drawable.activity_fuction_grade_m_question_rank3);
                rankText.setImageResource(R.drawable.activity_fuction_grade_m_question_rank_bg3);
            } else {
                left.setImageResource(R.drawable.activity_fuction_grade_m_question_rank);
                rankText.setImageResource(R.drawable.activity_fuction_grade_m_question_rank_bg);
            }
        }

        SimpleDraweeView head = (SimpleDraweeView) ViewHolderRenJiao.findViewById(convertView, R.id.head);
        TextView name = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.name);
        HelperUtil.initSetText(name, assEntity.ShowName);

        // If parsing UserImg throws, a fixed fallback address is loaded instead, so a recycled row
        // does not keep the previous student's avatar.
        try {
            Uri imageUri = Uri.parse(assEntity.UserImg);
            head.setImageURI(imageUri);
        } catch (Exception igone) {
            head.setImageURI("http://abc");
        }

        TextView desc = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.desc);
        TextView score = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.score);
        ImageView paly = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.paly);

        // Filters and the click listener are set in both branches because recycled rows keep
        // whatever was set for the previous student; the greyed branch also blanks desc and score
        // and removes the click.
        if (!"true".equalsIgnoreCase(assEntity.IsStudy)) {/*未学习*/
            left.setColorFilter(filter);
            head.setColorFilter(filter);
            paly.setColorFilter(filter);
            rankText.setColorFilter(filter);
            clickLayout.setOnClickListener(null);
            HelperUtil.initSetText(desc, " ");
            HelperUtil.initSetText(score, " ");
        } else {
            left.setColorFilter(null);
            head.setColorFilter(null);
            paly.setColorFilter(null);
            rankText.setColorFilter(null);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this row's assEntity, so each bind installs a fresh
                    // listener tied to the student now shown.
                    EndAssignmentActionRenJiao.goAndViewEndAssignmentReportFragment(context,
                            assEntity.UserId, gradeParamEntity.BookId
                            , gradeParamEntity.CatalogID, gradeParamEntity.CatalogName);
                }
            });

            // Attempt count and CreateTime share one line; the score is formatted by
            // MGradeActionRenJiao.getFiveDataScore and suffixed with 分.
            HelperUtil.initSetText(desc, "练习次数 ：" + assEntity.AnswerNum + "   " + assEntity.CreateTime);
            HelperUtil.initSetText(score, MGradeActionRenJiao.getFiveDataScore(assEntity.Score) + "分");
        }
        return convertView;
    }

    /**
     * Not-studied rows show only the name and a greyed avatar; the filter is set unconditionally
     * since this row type never shows colour.
     */
    private View doTypeZero(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_unit_module_assignment_detail_adapter_i_0, null);
        }
        final MGradeUnitModuleAssignmentDetailEntityRenJiao.MGradeUnitModuleAssignmentDetailStudentEntity oneDayEntity = results.get(position);

        TextView tips = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tips);
        TextView noLearFirst = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.ddddd);
        SimpleDraweeView bottom_dolphin =
                (SimpleDraweeView) ViewHolderRenJiao.findViewById(convertView, R.id.bottom_dolphin);
        RelativeLayout bgLayout = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.bgLayout);
        HelperUtil.initSetText(tips, oneDayEntity.ShowName);


        try {
            Uri imageUri = Uri.parse(oneDayEntity.UserImg);
            bottom_dolphin.setImageURI(imageUri);
        } catch (Exception igone) {
            bottom_dolphin.setImageURI("http://abc");
        }
        bottom_dolphin.setColorFilter(filter);
        // The fragment's getAndSetFirstNoLearnEntity flags only the first not-studied entry; that
        // row shows the extra label and the top background. Otherwise the last row of the whole
        // list gets the bottom background and the rest plain white, so a lone not-studied entry at
        // the end takes the top background.
        if (oneDayEntity.isFirstNoLearn) {
            noLearFirst.setVisibility(View.VISIBLE);
            bgLayout.setBackgroundResource(R.drawable.fuction_grade_m_booket_i1_sub_top);
        } else {
            noLearFirst.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                bgLayout.setBackgroundResource(R.drawable.fuction_grade_m_booket_i1_sub_bottom);
            } else {
                bgLayout.setBackgroundColor(Color.WHITE);
            }
        }

        return convertView;
    }
}
