/*
 * Shows one row per page number from startPage to endPage inclusive, each with a caption number
 * looked up in pageToNums and a PNG loaded into a Fresco SimpleDraweeView from a folder under
 * sourcePath named after the page. The row position is offset by startPage before both lookups,
 * and getItem and getItemId return null and 0.
 */
package com.valrelio.sysclearning.dub.adpter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.bean.PageImageNumRenJiao;
import com.valrelio.sysclearning.bean.PageToNumRenJiao;
import com.valrelio.sysclearning.utils.FileOperateRenJiao;
import com.ixvolio.syslearning.R;

import java.util.List;

public class MyAdpRenJiao extends BaseAdapter {
    private LayoutInflater listContainer;
    private Context context;
    private int startPage=0;
    private int endPage=0;
    private String pageFolder;
    private String sourcePath;
    private List<PageToNumRenJiao>pageToNums;
    public MyAdpRenJiao(Context tcontext,int startPage, int endPage,String sourcePath,List<PageToNumRenJiao>pageToNums){
        context=tcontext;
        listContainer=LayoutInflater.from(context);
        this.startPage=startPage;
        this.endPage=endPage;
        this.sourcePath=sourcePath;
        this.pageToNums=pageToNums;
    }
    @Override
    public int getCount() {
        // Inclusive range: startPage 3 and endPage 7 give 5 rows.
        return endPage-startPage+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        KingSoftInfo info = null;
        if(convertView==null){
            info=new KingSoftInfo();
            convertView = listContainer.inflate(R.layout.my_adp_item, null);
            info.img_connect=(SimpleDraweeView)convertView.findViewById(R.id.img_view);
            info.tv_content=(TextView)convertView.findViewById(R.id.tv_content);
            convertView.setTag(info);
        }else{
            info=(KingSoftInfo)convertView.getTag();
        }
        info.tv_content.setText(""+currentPositionToPage(startPage+position));
        // Page numbers are zero-padded to three digits: with startPage 3 at position 2 the folder
        // is sourcePath followed by page005, with no separator added between them.
        pageFolder = sourcePath + "page" + String.format("%03d", startPage + position);
        String imgPath=FileOperateRenJiao.getFilePathBySuffix(pageFolder,".png");
        Uri imageUri = Uri.parse("file://" +imgPath);
        info.img_connect.setImageURI(imageUri);
        return convertView;
    }
    /**
     * Returns the page of the entry whose nums contain num, or 0 when none does; break leaves only
     * the inner loop, so when several entries contain num the last one in list order wins.
     */
    private int currentPositionToPage(int num){
        int p=0;
        for (int i = 0; i < pageToNums.size(); i++) {
            for (int j = 0; j < pageToNums.get(i).getNums().size(); j++) {
                if(pageToNums.get(i).getNums().get(j).getNum()==num){
                    p=pageToNums.get(i).getPage();
                    break;
                }

            }
        }
        return p;
    }
    public final class KingSoftInfo
    {
        private SimpleDraweeView img_connect;
        private TextView tv_content;
    }
}
