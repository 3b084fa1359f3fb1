/*
 * Adapter for an on-screen keyboard that switches between symbol, lowercase, uppercase and
 * fixed-uppercase key sets. initKeyBoardListDate fills the key list for a mode from the static
 * lists in QuestionTypes and hands it to setList. getView colours each key by its label and
 * attaches a click handler. The handler either rebuilds the list for another mode or forwards
 * text, delete and confirm actions to the listener. The type string passed at construction can
 * block all presses or only delete, and setTisSave turns the save key red.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.bean.M3_KeyBoardBean;
import com.zalrino.sunnytask.bean.QuestionTypes;
import com.zalrino.sunnytask.utils.StringUtils;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;
import java.util.List;

/*****
 * 底部键盘区，适配器
 *
 */
public class EnglishKeyBoardAdapter extends S_ListItemAdapter<M3_KeyBoardBean> {
    /**
     * Scratch bean used while building key lists. getView uses its own local bean instead.
     */
    private M3_KeyBoardBean bean;
    private List<M3_KeyBoardBean> keyBoardList = null;
    KeyBordOnClikListener keyBordOnClikListener = null;
    /**
     * Screen context. StuDetails and TeaDetail ignore every key press, and hightWrongLook ignores
     * only delete.
     */
    String type;
    /**
     * When true, the save key is drawn red instead of orange. It is changed only through
     * setTisSave.
     */
    boolean isTisSave;
    /**
     * Current mode tag. While it is 固定大写, the symbol and lowercase keys do nothing.
     */
    private String mTag;

    public EnglishKeyBoardAdapter(Context context, String type, KeyBordOnClikListener keyBordOnClikListener) {
        super(context);
        this.type = type;
        this.keyBordOnClikListener = keyBordOnClikListener;
        // The keyboard starts in lowercase mode, and isTisSave is still false at this point.
        initKeyBoardListDate("小写", isTisSave);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final KeyBoardHolder keyBoardHolder;
        if (convertView == null) {
            keyBoardHolder = new KeyBoardHolder();
            convertView = View.inflate(context, R.layout.s_m3_keyboard_item, null);
            keyBoardHolder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
            keyBoardHolder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
            keyBoardHolder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
            keyBoardHolder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
            convertView.setTag(keyBoardHolder);
        } else {
            keyBoardHolder = (KeyBoardHolder) convertView.getTag();
        }
        // The bean is final and captured by the new click listener, so a recycled row always acts
        // on the key it now shows.
        final M3_KeyBoardBean bean = myList.get(position);
        keyBoardHolder.keyboard_tv.setText(bean.getName());


        // The background is reset on every bind because rows are recycled. Keys with empty labels
        // get no background, control keys are orange, and save is orange or red.
        keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_green);
        if (StringUtils.isEmpty(bean.getName())) {//文字为空
            keyBoardHolder.keyboard_ll.setBackground(null);
        }

        //设置背景色
        if (bean.getName().equals("delete") || bean.getName().equals("符号") || bean.getName().equals("字母") ||
                bean.getName().equals("小写") || bean.getName().equals("大写") || bean.getName().equals("确定")) {
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
        }
        // The save key's colour follows isTisSave: orange when false, red when true.
        if (bean.getName().equals("保存") && isTisSave == false) {//保存
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_orange);
        } else if (bean.getName().equals("保存") && isTisSave == true) {//提示保存时显示红色背景
            keyBoardHolder.keyboard_ll.setBackgroundResource(R.drawable.s_m3_bg_red);
        }
        //显示图片
        if (bean.getName().equals("delete")) {//删除
            // Recycled rows are restored to show text after showing the delete icon, so a
            // non-delete key never reuses a hidden label.
            keyBoardHolder.keyboard_tv.setVisibility(View.GONE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
        } else {
            keyBoardHolder.keyboard_tv.setVisibility(View.VISIBLE);
            keyBoardHolder.keyboard_ll_iv.setVisibility(View.GONE);
        }
        //点击事件
        keyBoardHolder.keyboard_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detail screens show the keyboard read-only, so the press is dropped before any
                // mode switch or listener call.
                if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {//详情中的键盘不做点击操作处理
                    return;
                }
                if (bean.getName().equals("符号")) {//符号
                    if (!"固定大写".equals(mTag)) {
                        initKeyBoardListDate("符号", isTisSave);
                    }
                } else if (bean.getName().equals("字母")) {//字母
                    initKeyBoardListDate("字母", isTisSave);
                } else if (bean.getName().equals("delete")) {//delete
                    // Delete is forwarded unless type is hightWrongLook.
                    if (!"hightWrongLook".equals(type)) {
                        keyBordOnClikListener.delete();
                    }
                } else if (bean.getName().equals("小写")) {//小写
                    if (!"固定大写".equals(mTag)) {
                        initKeyBoardListDate("小写", isTisSave);
                    }
                } else if (bean.getName().equals("大写")) {//大写
                    initKeyBoardListDate("大写", isTisSave);
                } else if (bean.getName().equals("空格")) {//空格
                    keyBordOnClikListener.add(" ", view);
                } else if (bean.getName().equals("保存")) {//保存
                    keyBordOnClikListener.sure();
                } else if (bean.getName().equals("确定")) {//确定
                    keyBordOnClikListener.sure();
                } else {//大小写字母，符号
                    keyBordOnClikListener.add(bean.getName(), view);
                }
            }
        });

        return convertView;
    }

    //按键列表的切换(符号、字母、大写、小写、固定大写)
    public void initKeyBoardListDate(String tag, boolean isTisSave) {
        mTag = tag;
        keyBoardList = new ArrayList<M3_KeyBoardBean>();
        if (tag.equals("符号")) {
            for (int i = 0; i < QuestionTypes.KBSymbolArrayList.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBSymbolArrayList.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("大写")) {
            for (int i = 0; i < QuestionTypes.KBCapitalData.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBCapitalData.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("小写") || tag.equals("字母")) {
            for (int i = 0; i < QuestionTypes.KBLowlerArrayList.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBLowlerArrayList.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        } else if (tag.equals("固定大写")) {//键盘只显示大写
            for (int i = 0; i < QuestionTypes.KBCapitalData.size(); i++) {
                bean = new M3_KeyBoardBean();
                bean.setName(QuestionTypes.KBCapitalData.get(i));
                bean.setType("0");
                keyBoardList.add(bean);
            }
        }
        setList(keyBoardList);
    }

    //设置提示保存
    public void setTisSave(boolean booleanTis) {
        this.isTisSave = booleanTis;
        notifyDataSetChanged();
    }

    /**
     * Holder cached in each row's tag. It holds the label, the clickable key background, the icon
     * container and the delete icon.
     */
    class KeyBoardHolder {
        private TextView keyboard_tv;
        private LinearLayout keyboard_ll;
        private LinearLayout keyboard_ll_iv;
        private ImageView keyboard_iv;
    }

    /**
     * Receives key actions: add gets the text and the pressed view, delete is the backspace key,
     * and sure is called by both save and 确定.
     */
    public interface KeyBordOnClikListener {
        void add(String s, View v);

        void delete();

        void sure();
    }
}
