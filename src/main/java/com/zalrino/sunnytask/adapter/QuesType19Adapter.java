/*
 * Renders each option of a true/false question as a grid cell of two images, a background and an
 * icon. The option text, which must be exactly "TRUE" or "FALSE", picks the icon pair, and the
 * option's selected flag picks the selected or unselected image of each. Cell views are recycled
 * through a holder stored as the view's tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrino.sunnytask.bean.Question;
import com.ixvolio.syslearning.R;

import java.util.List;

public class QuesType19Adapter extends LisSpeakingBaseAdapter {


    private List<Question.SelectList> selections;
    private LayoutInflater mInflater;
    private String type;


    private int maxLength = 0;


    public QuesType19Adapter(Context context, String questionType, List<Question.SelectList> mSelectList
            , String mType) {
        this.selections = mSelectList;
        this.type = mType;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs at least one option, since the first one is read before the loop.
        maxLength = selections.get(0).getSelectItem().trim().length();
        for (int i = 0; i < selections.size(); i++) {
            if (maxLength < selections.get(i).getSelectItem().trim().length())
                maxLength = selections.get(i).getSelectItem().trim().length();
        }
    }

    @Override
    public int getCount() {
        return selections.size();
    }

    @Override
    public Object getItem(int position) {
        return selections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position gets id 0, so ids do not tell options apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        GridHolder hoder;
        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it.

        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.item_homework_type19_gridview_item, parent, false);

            hoder = new GridHolder();
            // seletImg carries the cell's background and seletlog the true or false icon.
            hoder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
            hoder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
            convertView.setTag(hoder);
        } else {
            hoder = (GridHolder) convertView.getTag();
        }

        // In the two detail modes the cell is marked not clickable.
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            convertView.setClickable(false);
        }

        // Matching is exact and case-sensitive; an option with any other text sets neither image,
        // so a recycled cell keeps the images of its previous option.
        if (selections.get(position).getSelectItem().equals("TRUE")) {
            if (selections.get(position).isSelect()) {
                hoder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                hoder.seletlog.setBackgroundResource(R.drawable.true_select);
            } else {
                hoder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                hoder.seletlog.setBackgroundResource(R.drawable.true_unselect);
            }
        } else if (selections.get(position).getSelectItem().equals("FALSE")) {
            if (selections.get(position).isSelect()) {
                hoder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
                hoder.seletlog.setBackgroundResource(R.drawable.error_select);
            } else {
                hoder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
                hoder.seletlog.setBackgroundResource(R.drawable.error_unselect);
            }
        }


        return convertView;
    }

    /**
     * Kept as the view tag so a recycled cell reaches its two images without findViewById.
     */
    class GridHolder {
        ImageView seletImg;
        ImageView seletlog;
    }

}
