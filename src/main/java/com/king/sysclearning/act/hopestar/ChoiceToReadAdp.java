/*
 * Supplies list rows for essays. Each row shows a one-based number and the essay title over a
 * background image whose colour cycles through five drawables by position. Data arrives through
 * setDate, and rows reuse their views with the KingInfo holder stored as the view tag.
 */
package com.king.sysclearning.act.hopestar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.act.hopestar.entity.EssayBean;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class ChoiceToReadAdp extends BaseAdapter {

    private LayoutInflater listContainer;
    private Context context;
    private ArrayList<EssayBean> beans;

    public ChoiceToReadAdp(Context tcontext) {
        this.context = tcontext;
        listContainer = LayoutInflater.from(context);  //创建视图容器并设置上下文
    }


    /**
     * A null list is ignored and the previous data stays. Otherwise the list is kept by reference
     * and the attached view is told to refresh.
     */
    public void setDate(ArrayList<EssayBean> tbean) {
        if (tbean != null) {
            this.beans = tbean;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // With no list set yet, the adapter reports zero rows, so getView is not asked for any.
        return beans != null ? beans.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return beans != null ? beans.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final KingInfo info;

        // A recycled view already carries its KingInfo tag, so the child lookups run only when a
        // row is first inflated.
        if (convertView == null) {
            info = new KingInfo();
            // 获取list_item布局文件的视图及控件对象
            convertView = listContainer.inflate(R.layout.act_fragment_hopestair_choice_adp, null);
            info.bgImage = (SimpleDraweeView) convertView.findViewById(R.id.sdv_main_bg);
            info.teView = (TextView) convertView.findViewById(R.id.module_title);
            convertView.setTag(info);
        } else {
            info = (KingInfo) convertView.getTag();
        }

        // For example, position 0 with the title "Spring" shows "1.Spring".
        info.teView.setText((position + 1) + "." + beans.get(position).getATitle());

        // Colours repeat every five rows: position 7 gives 7 % 5 = 2, the thinblue background, and
        // position 5 wraps back to blue.
        if (position % 5 == 0) {
            info.bgImage.setBackgroundResource(R.drawable.act_hopestar_blue_itembg);
        } else if (position % 5 == 1) {
            info.bgImage.setBackgroundResource(R.drawable.act_hopestar_orange_itembg);
        } else if (position % 5 == 2) {
            info.bgImage.setBackgroundResource(R.drawable.act_hopestar_thinblue_itembg);
        } else if (position % 5 == 3) {
            info.bgImage.setBackgroundResource(R.drawable.act_hopestar_red_itembg);
        } else if (position % 5 == 4) {
            info.bgImage.setBackgroundResource(R.drawable.act_hopestar_purple_itembg);
        }
        return convertView;
    }

    /**
     * 信息集合类
     */
    public final class KingInfo {
        SimpleDraweeView bgImage;
        TextView teView;
    }
}
