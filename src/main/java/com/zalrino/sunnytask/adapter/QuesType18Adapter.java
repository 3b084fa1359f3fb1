/*
 * Binds lettered answer options into a grid, colouring selected ones and giving rows with long
 * options one shared height. Each row shows a letter made from the option's sort value and the
 * option text, styled through StringUtils with the question model. When any option is over 40
 * characters, rows register one-shot layout callbacks that record the tallest measured row in a
 * shared QuesType18Listener. Once the last row reports, setHeight is fixed and the adapter redraws
 * so rows take that height.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.Question;
import com.zalrino.sunnytask.utils.StringUtils;
import com.zalrino.sunnytask.widgets.QuesType18Holder;
import com.ixvolio.syslearning.R;

import java.util.List;

public class QuesType18Adapter extends LisSpeakingBaseAdapter {

    private Context context;
    private List<Question.SelectList> selections;
    private String type;
    private LayoutInflater mInflater;
    int listPosition;
    QuesType18Listener listListener;
    GridView selectGridView;
    /**
     * Length of the longest trimmed option text, found once in the constructor; getView centers
     * short rows only when this is under 15.
     */
    private int maxLength = 0;
    private String mQuestionModel;

    /**
     * Height state shared by getView and every row's layout callback; -99 in a height field means
     * nothing measured or set yet.
     */
    public static class QuesType18Listener {
        boolean reLayout = false;
        public int maxHeight = -99;
        public int lastmaxHeight = -99;
        /**
         * Once this leaves -99, getView stops measuring and forces each row's container to this
         * height.
         */
        public int setHeight = -99;
        /**
         * Set when any bound option is over 40 characters and never cleared here, so the last row
         * is measured even when its own text is short.
         */
        public boolean existLongSelect = false;
        public QuesType18Holder.ListAdapter listAdapter;

        public QuesType18Listener(QuesType18Holder.ListAdapter listAdapter) {
            this.listAdapter = listAdapter;
        }
    }

    public QuesType18Adapter(QuesType18Listener listListener, int listPosition, String questionModel
            , Context context, String questionType, List<Question.SelectList> mSelectList
            , String mType, GridView selectGridView) {

        this.listPosition = listPosition;
        this.context = context;
        this.selections = mSelectList;
        this.listListener = listListener;
        this.type = mType;
        this.selectGridView = selectGridView;
        mQuestionModel = questionModel;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needs at least one option, as the first is read before the loop; for options "cat" and
        // "elephant" maxLength ends at 8.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hoder;

        if (convertView == null) {
            hoder = new ViewHolder();

            convertView = mInflater.inflate(
                    R.layout.item_gridview_select_text2, parent, false);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            hoder.textView_abcderg = (TextView) convertView
                    .findViewById(R.id.textView_abcderg);
            hoder.textView_abcderf_layout = (RelativeLayout) convertView
                    .findViewById(R.id.textView_abcderf_layout);
            StringUtils.setTextSHFace(hoder.textView_abcderg,null,mQuestionModel);
            hoder.update();
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }

        hoder.select.setTag(position);


        // Sort 1 becomes the letter 'A', 2 becomes 'B', and so on.
        if ("S".equals(mQuestionModel.substring(0, 1)) && selections.get(position).getSelectItem().indexOf("<fs>") != -1) {
            // Taken when the model string starts with "S" (so it must not be empty) and the option
            // holds "<fs>": the letter is put into the option text and its own view is hidden.
            hoder.textView_abcderg.setVisibility(View.GONE);
            StringUtils.setTextSHPYFace(hoder.select, (char) (selections.get(position).getSort() + 64) + ". " + selections.get(position).getSelectItem().trim(), mQuestionModel,context);
        } else {
            hoder.textView_abcderg.setVisibility(View.VISIBLE);
            hoder.textView_abcderg.setText((char) (selections.get(position).getSort() + 64) + ". ");
            StringUtils.setTextSHPYFace(hoder.select,selections.get(position).getSelectItem().trim(), mQuestionModel,context);
        }
        // Rows whose text fits on one line, when every option is under 15 characters, get left
        // padding and vertical centering.
        if (hoder.select.getLineCount() < 2 && maxLength < 15) {
            hoder.select.setPadding(10, 0, 0, 0);
            hoder.textView_abcderg.setGravity(Gravity.CENTER_VERTICAL);
            hoder.select.setGravity(Gravity.CENTER_VERTICAL);
        }


        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            convertView.setClickable(false);
        }
        if (selections.get(position).isSelect()) {
            hoder.select.setTextColor(Color.rgb(255, 148, 49));
            hoder.textView_abcderg.setTextColor(Color.rgb(255, 148, 49));

            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_select);
        } else {
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderg.setTextColor(Color.rgb(92, 92, 92));
            hoder.textView_abcderf_layout.setBackgroundResource(R.drawable.item_gridview_select_2_no);
        }


        RelativeLayout.LayoutParams layout_params = (RelativeLayout.LayoutParams) hoder.textView_abcderf_layout
                .getLayoutParams();
        // Height from the last measure pass; a freshly inflated row reports 0, so it always gets
        // the shared height applied.
        int heights = hoder.textView_abcderf_layout.getMeasuredHeight();

        // Once a common height is known, apply it; otherwise measure long options to find it.
        if (listListener.setHeight != -99) {

            if (heights != listListener.setHeight) {
                layout_params.height = listListener.setHeight;
                hoder.textView_abcderf_layout.setLayoutParams(layout_params);
            }
        } else {
            // Counts the text as the view holds it after StringUtils set it; a 45-character option
            // exceeds 40 and starts measuring.
            int lenght = hoder.select.getText().length();
            // Other rows are measured only when long themselves; the last row's callback is where
            // the common height is committed.
            if (position == this.getCount() - 1) {
                if (lenght > 40) {
                    listListener.existLongSelect = true;
                }
                if (listListener.existLongSelect) {
                    doListener(hoder, position);
                }
            } else {
                if (lenght > 40) {
                    listListener.existLongSelect = true;
                    doListener(hoder, position);
                }
            }
        }
        return convertView;
    }

    /**
     * Registers a one-shot layout callback that folds this row's measured height into maxHeight.
     * Example: long rows measuring 120 and 180, then a last row of 90, leave maxHeight 180, so
     * setHeight becomes 180 and the redraw sizes every row to 180. Rows whose callbacks run after
     * the last row's are not counted.
     */
    private void doListener(final ViewHolder hoder, final int position) {
        ViewTreeObserver vto = hoder.textView_abcderf_layout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so each registration fires once; otherwise every later layout,
                // including the one the redraw below causes, would run it again.
                hoder.textView_abcderf_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                synchronized (QuesType18Listener.class) {
                    int heights = hoder.textView_abcderf_layout.getMeasuredHeight();
                    if (heights > listListener.maxHeight) {
                        listListener.maxHeight = heights;
                    }
                    if (position == QuesType18Adapter.this.getCount() - 1) {
                        if (listListener.maxHeight != listListener.lastmaxHeight && listListener.maxHeight != -99) {
                            // Setting lastmaxHeight in the same step keeps a later callback with
                            // the same maximum from redrawing again.
                            listListener.setHeight = listListener.lastmaxHeight = listListener.maxHeight;
                            QuesType18Adapter.this.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

    }

    private class ViewHolder {
        TextView textView_abcderg;
        TextView select;
        RelativeLayout textView_abcderf_layout;

        public void update() {
        }
    }

}
