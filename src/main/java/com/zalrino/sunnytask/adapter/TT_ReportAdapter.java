/*
 * Shows each RPQuesInfo of a diagnosis report as a list row with its title and a rating image
 * picked from its score. getView reuses recycled rows through a ViewHolder kept in each row's tag,
 * then rebinds the text and image for the position.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.RPQuesInfo;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

/**
 * 诊断报告的数据适配器
 */
public class TT_ReportAdapter extends BaseAdapter implements ListAdapter {


    /**
     * getCount, getItem and getView all read this list; the constructor stores the caller's
     * reference.
     */
    ArrayList<RPQuesInfo> mQuestionList;
    /**
     * Shared field, overwritten on each getView call with the holder of the row being bound.
     */
    ViewHolder viewHolder;
    Context mContext;
    LayoutInflater mInflater;

    public TT_ReportAdapter(Context context, ArrayList<RPQuesInfo> questionList) {
        super();
        this.mQuestionList = questionList;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mQuestionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mQuestionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_name;
        ImageView iv_rating;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has none to recycle; a recycled row brings its
        // holder back through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tt_item_report, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.iv_rating = (ImageView) convertView.findViewById(R.id.rb_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name.setText(mQuestionList.get(position).getQuestionTitle());//获取题目名称
        // The score is stored as a string and parsed here; text that is not an integer throws
        // NumberFormatException.
        int score = Integer.parseInt(mQuestionList.get(position).getScore());//获取题目分数
        // A negative score hides the image. INVISIBLE keeps its space in the row, so titles stay
        // aligned.
        if (score >= 0) {
            viewHolder.iv_rating.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_rating.setVisibility(View.INVISIBLE);
        }
        // Score bands: 0–39 yu1, 40–59 yu2, 60–79 yu3, 80–89 yu4, 90–100 yu5. For example, 72
        // passes only the third check and shows yu3. A score above 100 matches no band and keeps
        // whatever image the row already had.
        if (score >= 0 && score <= 39) {
            viewHolder.iv_rating.setImageResource(R.drawable.yu1);
        }
        if (score >= 40 && score <= 59) {
            viewHolder.iv_rating.setImageResource(R.drawable.yu2);
        }
        if (score >= 60 && score <= 79) {
            viewHolder.iv_rating.setImageResource(R.drawable.yu3);
        }
        if (score >= 80 && score <= 89) {
            viewHolder.iv_rating.setImageResource(R.drawable.yu4);
        }

        if (score >= 90 && score <= 100) {
            viewHolder.iv_rating.setImageResource(R.drawable.yu5);
        }
        return convertView;
    }
}
