package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.ixvolio.syslearning.R;

import java.util.List;

/**
 * Text-option adapter that marks each option with a letter from its sort value and colours it by
 * selection state.
 */
public class QuesType10Adapter extends LisSpeakingBaseAdapter {


    private List<Question.SelectList> selections;
    private LayoutInflater mInflater;
    private String type;


    private int maxLength = 0;


    public QuesType10Adapter(Context context, String questionType, List<Question.SelectList> mSelectList
            , String mType) {
        this.selections = mSelectList;
        this.type = mType;

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Longest trimmed option length; reading element 0 first means an empty selection list
        // throws here.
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
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * The index argument is ignored; this only forces the grid to redraw from the current
     * selection flags.
     */
    public void setSelect(int i) {
        notifyDataSetChanged();
        this.notifyDataSetInvalidated();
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
            // Creates a ViewHolder and store references to the two children
            // views
            // we want to bind data to.

            convertView = mInflater.inflate(
                    R.layout.item_gridview_select_text2, parent, false);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView
                    .findViewById(R.id.textView_abcderg);


            // Bind the data efficiently with the holder.
            convertView.setTag(hoder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            hoder = (ViewHolder) convertView.getTag();
        }

        // Sort 1 becomes the letter 'A', 2 becomes 'B', and so on.
        hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");

        hoder.select.setText(selections.get(position).getSelectItem().trim());

        // In the detail modes the correct answer is highlighted and the row is made non-clickable.
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            if (1 == selections.get(position).getIsAnswer()) {
                hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
                hoder.select.setTextColor(Color.rgb(255, 148, 49));
            } else {
                hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
                hoder.select.setTextColor(Color.rgb(92, 92, 92));
            }
            convertView.setClickable(false);
        }
        // This block runs after the detail colouring and overwrites it, so the final colour always
        // follows isSelect.
        if (selections.get(position).isSelect()) {
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
        } else {
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView_abcderg;
        TextView select;
    }

}
