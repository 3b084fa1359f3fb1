/*
 * Builds one view per reading page. For each position it finds the page number and builds paths to
 * that page's background image and button-config XML under sourcePath. It obtains decrypted copies
 * of both through AppCipherRenJiao, using a key looked up in the local key table by current course
 * and user ID. It then hands the parsed button configs to the page view. Page events from every
 * page view are forwarded to the one listener given to setPageOperateListener, which must be set
 * before any page raises an event. The configs list and the path fields are shared by all getView
 * calls and rewritten on each call.
 */
package com.valrelio.sysclearning.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valrelio.sysclearning.bean.DialogButtonConfigRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.utils.AppCipherRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.XmlOperateRenJiao;
import com.valrelio.sysclearning.widght.PageViewGroupRenJiao;
import com.valrelio.sysclearning.widght.PageWidgetRenJiao;
import com.ixvolio.syslearning.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 点读页面适配器
 */
public class DianduPageAdapterRenJiao extends BaseAdapter {
    private final String TAG = "DianduPageAdapter";

    /** 布局加载工具 */
    private LayoutInflater inflater;

    /** 上下文 */
    private Context context;

    /** 页面点击动作回调 */
    private PageViewGroupRenJiao.PageOperateListener pageOperateListener;

    /** 页面上需要的数据 */
    private List<DialogButtonConfigRenJiao> configs = new ArrayList<DialogButtonConfigRenJiao>();

    /** 页面正常显示大小 */
    private PageWidgetRenJiao pageWidget;

    /** 标识免费页码索引 */
    private int freeEndPage;

    /** 页面资源文件根目录 */
    private String sourcePath;

    /** 页码索引 */
    private int[] pageIndexs;

    /** 页面文件夹 */
    private String pageFolder;

    /** 资源图片地址 */
    private String imgPath;

    /** 页面配置地址 */
    private String configPath;
    /**选择的课程的ID*/
    String courseId;
    /**当前使用的登录账户的ID*/
    String userId;
    /** 解密密钥 */
    public String pchkey;

    /**
     * 构造器
     * @param context
     * @param pageWidget
     * @param pageIndexs 页码索引
     * @param freeEndPage ≤该页的免费
     * @param sourcePath 资源根目录
     */
    public DianduPageAdapterRenJiao(Context context, PageWidgetRenJiao pageWidget, int[] pageIndexs, int freeEndPage, String sourcePath){
        this.context = context;
        this.pageWidget = pageWidget;
        this.pageIndexs = pageIndexs;
        this.freeEndPage = freeEndPage;
        this.sourcePath = sourcePath;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //按课程和用户ID从本地数据库获取解密密钥
        courseId = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
        userId = UtilsRenJiao.sharePreGet(context, "UserID");
        DownloadKeyInfoDaoRenJiao downloadKeyInfoDaoRenJiao = new DownloadKeyInfoDaoRenJiao();
        DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDaoRenJiao.getByCourseAndUser(courseId, userId);

        // If no key row exists, pchkey stays null and getView looks it up again on its next call.
        if(downloadKeyInfo !=null) {
            pchkey = downloadKeyInfo.PchKey;
        }
    }



    @Override
    public int getCount() {
        // One item per entry in pageIndexs.
        return pageIndexs.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; each page's data is built inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DianduPageHolderRenJiao holder = null;

        // 页面通用配置资源载入
        if(convertView == null){
            holder = new DianduPageHolderRenJiao();
            convertView = (ViewGroup) inflater.inflate(R.layout.item_diandu_page, parent);
            holder.page = (PageViewGroupRenJiao) convertView.findViewById(R.id.pvg_item_reading_page);
            holder.bg = (SimpleDraweeView) convertView.findViewById(R.id.sdv_item_reading_page);
            convertView.setTag(holder);
        }else{
            holder = (DianduPageHolderRenJiao) convertView.getTag();
        }

        // 本页的配置资源载入
        // 获取本页页码
        int pageIndex = UtilsRenJiao.getPageWithPosition(position, pageIndexs);
        // The page number is zero-padded to three digits, and no separator is added, so sourcePath
        // must end with one; for example sourcePath "/x/" and page 7 give "/x/page007".
        pageFolder = sourcePath + "page" + String.format("%03d", pageIndex);
        imgPath = pageFolder + "/bg.png";
        configPath = pageFolder + "/DialogButtonConfig.xml";

        //用AppCipherRenJiao的getDecryptedPath方法获取解密后的文件路径

        if(pchkey == null || "".equals(pchkey)){//密钥为空时按课程和用户ID重新从数据库查询

            DownloadKeyInfoDaoRenJiao downloadKeyInfoDaoRenJiao = new DownloadKeyInfoDaoRenJiao();
            DownloadKeyInfoRenJiao downloadKeyInfo = downloadKeyInfoDaoRenJiao.getByCourseAndUser(courseId, userId);

            if(downloadKeyInfo !=null) {
                pchkey = downloadKeyInfo.PchKey;
            }
        }
        // Both files are decrypted with the same "DianDu" tag and key, and the returned paths are
        // used from here on instead of the original ones.
        String newImgPath = AppCipherRenJiao.getDecryptedPath("DianDu", imgPath, pchkey);
        String newConfigPath = AppCipherRenJiao.getDecryptedPath("DianDu", configPath, pchkey);

        try {
            Log.e(TAG, "configPath: " + configPath);
            // Emptied before loading so buttons of the page bound earlier are not carried over; if
            // parsing throws IOException, the page receives an empty list.
            if(configs != null && configs.size() > 0){
                configs.clear();
            }
            configs.addAll(XmlOperateRenJiao.getDialogButtonConfigs(context, newConfigPath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The decrypted image is shown through a file URI built from the decrypted path.
        Uri imageUri = Uri.parse("file://" + newImgPath);
        holder.bg.setImageURI(imageUri);
        // The page view gets the original sourcePath, not the decrypted path, together with the
        // page number, the free-page limit and the list position.
        holder.page.setConfigs(configs, sourcePath, pageIndex, freeEndPage, position);
        // A new forwarding listener is set on every bind. It reads the pageOperateListener field
        // only when an event occurs, so a listener set after binding is still used.
        holder.page.setPageOperateListener(new PageViewGroupRenJiao.PageOperateListener() {
            @Override
            public void changePlayBtnState(boolean isReady) {
                pageOperateListener.changePlayBtnState(isReady);
            }

            @Override
            public void changePlayBtnVisiable(int visiable) {
                pageOperateListener.changePlayBtnVisiable(visiable);
            }

            @Override
            public void displayTranslate(int position) {
                pageOperateListener.displayTranslate(position);
            }

            @Override
            public void onInterrupt() {
                pageOperateListener.onInterrupt();
            }

            @Override
            public void TurnPage() {
                pageOperateListener.TurnPage();
            }
            @Override
            public void setPageTouchable(boolean state) {
                pageOperateListener.setPageTouchable(state);
            }
            @Override
            public void setFuduTips(String tips, int page) {
                pageOperateListener.setFuduTips(tips, page);
            }

            @Override
            public void setPurchaseTips() {
                pageOperateListener.setPurchaseTips();
            }
        });

        return convertView;
    }

    /**
     * Must be called before any page raises an event, because the forwarding listeners call this
     * field without a null check.
     */
    public void setPageOperateListener(PageViewGroupRenJiao.PageOperateListener pageOperateListener) {
        this.pageOperateListener = pageOperateListener;
    }


}
