package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.ixvolio.syslearning.R;

import java.util.List;

/**
 * Text-option adapter: a letter label plus the option text, with colour and background following
 * isSelect.
 */
public class QuesType5Adapter extends LisSpeakingBaseAdapter {

    private List<Question.SelectList> selections;
    private String type;
    private LayoutInflater mInflater;

    private int maxLength = 0;


    public QuesType5Adapter(Context context, String questionType, List<Question.SelectList> mSelectList
            , String mType, GridView mSelectGridView) {
        this.selections = mSelectList;
        this.type = mType;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Longest trimmed option length, used for the short-option layout; an empty selection list
        // throws on element 0.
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid
        // unneccessary calls
        // to findViewById() on each row.
        ViewHolder hoder;
        // When convertView is not null, we can reuse it directly, there is no
        // need
        // to re-inflate it.

        if (convertView == null) {
            hoder = new ViewHolder();
            // Creates a ViewHolder and store references to the three children
            // views
            // we want to bind data to.

            convertView = mInflater.inflate(
                    R.layout.item_gridview_select_text2, parent, false);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView
                    .findViewById(R.id.textView_abcderg);
            hoder.textView_abcderf_layout = (RelativeLayout) convertView
                    .findViewById(R.id.textView_abcderf_layout);

            // Bind the data efficiently with the holder.
            convertView.setTag(hoder);
        } else {
            // Get the ViewHolder back to get fast access to its views.
            hoder = (ViewHolder) convertView.getTag();
        }

        // Sort 1 becomes the letter 'A', 2 becomes 'B', and so on.
        hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");

        hoder.select.setText(selections.get(position).getSelectItem().trim());


        // getLineCount may still be 0 before the first layout, so this can fire for text that
        // later wraps; padding set here stays on recycled views.
        if (hoder.select.getLineCount() < 2 && maxLength < 15) {
            hoder.select.setPadding(10, 0, 0, 0);
            hoder.textView_abcderg.setGravity(Gravity.CENTER_VERTICAL);
            hoder.select.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            convertView.setClickable(false);
        }

        // Both branches set the colour and the background so a recycled row never keeps the
        // previous state.
        if (selections.get(position).isSelect()) {
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));

            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_select);
        } else {
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_no);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView textView_abcderg;
        TextView select;
        RelativeLayout textView_abcderf_layout;
    }

}
