/*
 * Feeds a list view with one of two row kinds, fixed by the type passed to the constructor: type 0
 * shows class names from a list of class entries, and any other type shows students with a display
 * name and a round avatar loaded through Universal Image Loader. The two lists are held separately
 * and filled through setDate and setStuDate. getCount, getItem and getView read only the list
 * matching type, so filling the other list changes nothing shown. Rows are recycled through a
 * KingSoftInfo holder stored as the view tag.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.ClassStuBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.TeacherInfoBeanRenJiao;
import com.valrelio.sysclearning.dub.weight.RoundImageViewRenJiao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvolio.syslearning.R;

import java.util.ArrayList;

public class JoinTeacherClassAdpRenJiao extends KingSoftAdpRenJiao {
    private Context context;
    /**
     * Chooses the row kind for the adapter's whole life; since it never changes after
     * construction, a recycled row always has the layout and holder fields of the current type.
     */
    private int type;
    private LayoutInflater listContainer;
    private ArrayList<TeacherInfoBeanRenJiao.ClassInfo>beans;
    private ArrayList<ClassStuBeanRenJiao.stuInfoBean>stuBeans;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    public JoinTeacherClassAdpRenJiao(Context tcontext,int type) {
        context=tcontext;
        this.type=type;
        listContainer = LayoutInflater.from(context);
        // Avatar options: the man drawable stands in while loading, for an empty URI and on
        // failure, and loaded images are cached in memory and on disc.
        imageLoader= SysApplicationRenJiao.initImageLoader(tcontext, 1);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.man)
                .showImageForEmptyUri(R.drawable.man)
                .showImageOnFail(R.drawable.man)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }
    /**
     * A null list is ignored, leaving the previous data and skipping the redraw; a non-null one is
     * kept by reference and the rows are redrawn.
     */
    public void setDate(ArrayList<TeacherInfoBeanRenJiao.ClassInfo>tbean){
        if(tbean!=null){
            beans=tbean;
            this.notifyDataSetChanged();
        }
    }
    public void setStuDate(ArrayList<ClassStuBeanRenJiao.stuInfoBean>tbean){
        if(tbean!=null){
            stuBeans=tbean;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int num=0;
        // Counts only the list for the current type; an unset list gives 0 rows.
        if(type==0) {
            if (beans != null) {
                num = beans.size();
            }
        }else{
            if(stuBeans!=null){
                num = stuBeans.size();
            }
        }
        return num;
    }

    @Override
    public Object getItem(int position) {
        Object ob=null;
        if(type==0) {
            if (beans != null) {
                ob = beans.get(position);
            }
        }else{
            if(stuBeans!=null){
                ob = stuBeans.get(position);
            }
        }
        return ob;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KingSoftInfo info=null;
        if(convertView==null){
            info=new KingSoftInfo();
            if(type==0){
                convertView = listContainer.inflate(R.layout.join_teacher_text, null);
            }else{
                convertView = listContainer.inflate(R.layout.teacher_class_info, null);
                // Only the student layout gets an avatar view; in class rows img stays null and is
                // never read.
                info.img=(RoundImageViewRenJiao)convertView.findViewById(R.id.img_photo);
            }

            info.tv_num=(TextView)convertView.findViewById(R.id.tv_num);
            convertView.setTag(info);
        }else{
            info=(KingSoftInfo)convertView.getTag();
        }
        if(type==0){
            TeacherInfoBeanRenJiao.ClassInfo bean=beans.get(position);
            if(bean!=null){
                info.tv_num.setText(""+bean.getClassName());
            }
        }else{
            ClassStuBeanRenJiao.stuInfoBean bean=stuBeans.get(position);
            if(bean!=null){
                // Picks the first name that isNull does not reject, trying true name, then nick
                // name, then user name; if all three are rejected the text is empty.
                String name="";
                if(!isNull(bean.getTrueName())){
                    name=bean.getTrueName();
                }else if(!isNull(bean.getNickName())){
                    name=bean.getNickName();
                }else if(!isNull(bean.getUserName())){
                    name=bean.getUserName();
                }
                info.tv_num.setText(""+name);
                imageLoader.displayImage(bean.getHeadImage(), info.img,options);
            }
        }
        return convertView;
    }

    public final class KingSoftInfo
    {
        private TextView tv_num;
        private RoundImageViewRenJiao img;
    }
}
