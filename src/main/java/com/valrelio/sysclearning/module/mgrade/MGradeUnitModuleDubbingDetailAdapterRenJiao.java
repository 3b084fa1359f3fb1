/*
 * Adapter for student rows in a dubbing detail list, with two layouts chosen by DubTimes. A value
 * of "0", compared ignoring case, gets the zero layout: a greyscale avatar, plus a header marker
 * when the row is the first non-learner. Any other value gets a ranked row: medal images for the
 * top three, a rank badge up to tenth place, a tap that opens ranking info for the student's
 * video, and a line with the dub count, time and score. The greyscale filter is built once in the
 * constructor and shared by every row.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.content.Context;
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
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.MGradeActionRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.util.ArrayList;
import java.util.List;

public class MGradeUnitModuleDubbingDetailAdapterRenJiao extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context = null;
    ColorMatrixColorFilter filter;
    private List<MGradeUnitModuleDubbingDetailEntityRenJiao.MGradeUnitModuleDubbingDetailStudentEntity> results;

    public MGradeUnitModuleDubbingDetailAdapterRenJiao(Context context, ArrayList<MGradeUnitModuleDubbingDetailEntityRenJiao.MGradeUnitModuleDubbingDetailStudentEntity> oneDayModuleEntitys) {
        super();
        this.context = context;
        this.results = oneDayModuleEntitys;
        inflater = LayoutInflater.from(context);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 removes all color, so anything given this filter is drawn in greyscale.
        matrix.setSaturation(0);
        filter = new ColorMatrixColorFilter(matrix);
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    public Object getItem(int paramInt) {
        return results.get(paramInt);
    }

    public int getCount() {
        return results.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A null DubTimes gives type 1, since "0".equalsIgnoreCase(null) is false.
        return "0".equalsIgnoreCase(results.get(position).DubTimes) ? 0 : 1;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemViewType(position) == 0 ? doTypeZero(position, convertView, parent) : doTypeOne(position, convertView, parent);
    }

    private View doTypeOne(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_detail_adapter_i_1, null);
        }

        final MGradeUnitModuleDubbingDetailEntityRenJiao.MGradeUnitModuleDubbingDetailStudentEntity oneDayEntity = results.get(position);

        ImageView left = ViewHolderRenJiao.findViewById(convertView, R.id.left);
        ImageView rankText = ViewHolderRenJiao.findViewById(convertView, R.id.rankText);
        TextView rankTextSort = ViewHolderRenJiao.findViewById(convertView, R.id.rankTextSort);
        FrameLayout rankLayout = ViewHolderRenJiao.findViewById(convertView, R.id.rankLayout);
        FrameLayout clickLayout = ViewHolderRenJiao.findViewById(convertView, R.id.clickLayout);

        // The rank is the 1-based list position, so the displayed ranking is exactly the order of
        // results.
        int sort = position + 1;
        HelperUtil.initSetText(rankTextSort, sort + "");

        // INVISIBLE keeps the badge's space so names stay aligned. For example, position 9 gives
        // sort 10, which shows the generic badge; position 10 gives sort 11, which hides it.
        if (sort >= 11) {//排除前十名后的人不显示排名标志
            rankLayout.setVisibility(View.INVISIBLE);
        } else {
            rankLayout.setVisibility(View.VISIBLE);
            // Comparing strings here gives the same result as sort == 1, sort == 2 and sort == 3.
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

        SimpleDraweeView head = ViewHolderRenJiao.findViewById(convertView, R.id.head);
        TextView name = ViewHolderRenJiao.findViewById(convertView, R.id.name);
        HelperUtil.initSetText(name, oneDayEntity.UserName);

        // If parsing throws, for example on a null UserImg (Uri.parse rejects null), a fixed
        // placeholder URI is loaded instead.
        try {
            Uri imgUri = Uri.parse(oneDayEntity.UserImg);
            head.setImageURI(imgUri);
        } catch (Exception e) {
            head.setImageURI("http://abc");
        }

        TextView desc = ViewHolderRenJiao.findViewById(convertView, R.id.desc);
        TextView score = ViewHolderRenJiao.findViewById(convertView, R.id.score);
        ImageView paly = ViewHolderRenJiao.findViewById(convertView, R.id.paly);
        if ("0".equals(oneDayEntity.DubTimes)) {
            left.setColorFilter(filter);
            head.setColorFilter(filter);
            paly.setColorFilter(filter);
            rankText.setColorFilter(filter);
            clickLayout.setOnClickListener(null);
            HelperUtil.initSetText(desc, " ");
            HelperUtil.initSetText(score, " ");
        } else {
            // Each bind resets the color filters and sets a fresh listener, so the row's look and
            // tap target come only from this entity and not from a recycled view.
            left.setColorFilter(null);
            head.setColorFilter(null);
            paly.setColorFilter(null);
            rankText.setColorFilter(null);
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the context to be an Activity. The student's VedioId
                    // selects which ranking info is opened.
                    MGradeActionRenJiao.goToRankingListInfoAty((Activity) context, oneDayEntity.VedioId);
                }
            });

            HelperUtil.initSetText(desc, "配音次数 ：" + oneDayEntity.DubTimes + "   " + oneDayEntity.CreateTime);
            // The raw Score goes through getFiveDataScore before "分" is appended.
            HelperUtil.initSetText(score, MGradeActionRenJiao.getFiveDataScore(oneDayEntity.Score) + "分");
        }
        return convertView;

    }

    private View doTypeZero(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_grade_m_booket_detail_adapter_i_0, null);
        }

        MGradeUnitModuleDubbingDetailEntityRenJiao.MGradeUnitModuleDubbingDetailStudentEntity oneDayEntity = results.get(position);
        TextView tips = ViewHolderRenJiao.findViewById(convertView, R.id.tips);
        TextView noLearFirst = ViewHolderRenJiao.findViewById(convertView, R.id.ddddd);
        SimpleDraweeView bottom_dolphin = ViewHolderRenJiao.findViewById(convertView, R.id.bottom_dolphin);
        RelativeLayout bgLayout = ViewHolderRenJiao.findViewById(convertView, R.id.bgLayout);
        HelperUtil.initSetText(tips, oneDayEntity.UserName);

        try {
            Uri imgUri = Uri.parse(oneDayEntity.UserImg);
            bottom_dolphin.setImageURI(imgUri);
        } catch (Exception e) {
            bottom_dolphin.setImageURI("http://abc");
        }
        // Avatars in this layout are always greyscale, whatever the parse result was.
        bottom_dolphin.setColorFilter(filter);

        // 设置背景色
        if (oneDayEntity.isFirstNoLearn) {
            noLearFirst.setVisibility(View.VISIBLE);
            bgLayout.setBackgroundResource(R.drawable.fuction_grade_m_booket_i1_sub_top);
        } else {
            noLearFirst.setVisibility(View.GONE);
            if (position == getCount() - 1) {
                bgLayout.setBackgroundResource(R.drawable.fuction_grade_m_booket_i1_sub_bottom);
            } else {
                bgLayout.setBackgroundColor(0xffffffff);
            }
        }

        return convertView;
    }

}
