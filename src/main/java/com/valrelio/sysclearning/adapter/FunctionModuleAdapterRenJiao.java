/*
 * Shows a book's function modules as list rows and keeps their download progress current. The
 * constructor removes modules whose ID is not in ConstantRenJiao.MODULAR_ID from the caller's list
 * itself, and renames some modules for two app IDs. Each row is paired with a large-module entry
 * found by lDatas.indexOf on a key built from module ID and book ID. Rows currently bound are
 * tracked in displayHolders: getView adds them and onMovedToScrapHeap removes them. The two
 * download callbacks walk that list and post progress updates to each matching row's view.
 */
package com.valrelio.sysclearning.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.valrelio.sysclearning.bean.LargeModularInfoRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.controler.ModularDownloadManagerRenJiao;
import com.valrelio.sysclearning.controler.StartActivityListenerRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;

import java.util.ArrayList;
import java.util.List;

public class FunctionModuleAdapterRenJiao extends BaseAdapter implements ModularDownloadManagerRenJiao.ModularDownloadObserver, AbsListView.RecyclerListener{
    /**
     * Holders bound to on-screen rows; download callbacks update only these. Rows are added once
     * when bound and removed only when moved to the scrap heap.
     */
    private List<FunctionModuleHolderRenJiao> displayHolders = new ArrayList<FunctionModuleHolderRenJiao>();

    /**
     * The caller's list, filtered in place by managerDatas, so the caller also sees the removed
     * modules gone.
     */
    private List<ModularInforRenJiao> datas;
    /**
     * Large-module entries; a row with no matching entry gets null.
     */
    private List<LargeModularInfoRenJiao> lDatas;
    private Activity context;
    private ReadingEventMsgRenJiao eventMsg;
    private StartActivityListenerRenJiao listener;


    /**
     * 按键字体样式
     */
    private Typeface normal;

    public FunctionModuleAdapterRenJiao(Activity context, List<ModularInforRenJiao> datas, List<LargeModularInfoRenJiao> lDatas, ReadingEventMsgRenJiao eventMsg, StartActivityListenerRenJiao listener){
        this.context = context;
        this.datas = datas;
        this.lDatas = lDatas;
        this.eventMsg = eventMsg;
        this.listener = listener;

        // The font is loaded from assets once and the same Typeface is passed to every holder.
        normal = Typeface.createFromAsset(context.getAssets(), "fonts/module_name.TTF");

        //过滤要显示的模块并按应用调整模块名称
        managerDatas();
    }


    /**
     * 管理显示的模块
     */
    private void managerDatas() {
        // Removing at i shifts later items down, so i-- rechecks the same index. For example, with
        // IDs [a, x, b] where x is not allowed, x is removed at index 1 and b is then checked at
        // index 1.
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                if (!belongToModuleNames(datas.get(i))) {
                    datas.remove(i);
                    i--;
                    continue;
                }
                //按应用ID修改模块显示名称
                if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_1")) {
                    if (datas.get(i).getModuleID().equals("66")) {
                        datas.get(i).setModuleName("同步听");
                    } else if(datas.get(i).getModuleID().equals("60")){
                        datas.get(i).setModuleName("同步说");
                    }else if(datas.get(i).getModuleID().equals("63")){
                        datas.get(i).setModuleName("练习册");
                    }
                }
                if (ConfigureRenJiao.AppID.equals("APP_ID_PLACEHOLDER_2")) {
                    if (datas.get(i).getModuleID().equals("66")){
                        datas.get(i).setModuleName("随身听");
                    }
                }
            }
        }
    }

    /**
     * 模块名称判断
     * @return 所要显示就返回true，不显示就返回false
     */
    private boolean belongToModuleNames(ModularInforRenJiao infor){
        //在现有模块ID内的都直接显示
        boolean temp = false;
        // A module with a null ID never matches and is dropped.
        if (infor.getModuleID() != null) {
            for (int i = 0; i < ConstantRenJiao.MODULAR_ID.length; i++) {
                if (infor.getModuleID().equals(ConstantRenJiao.MODULAR_ID[i])) {
                    temp = true;
                    return temp;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LargeModularInfoRenJiao l = null;
        // The match depends on LargeModularInfoRenJiao's equals for the key built from module ID
        // and book ID; -1 leaves l null.
        int lIndex = lDatas.indexOf(new LargeModularInfoRenJiao(datas.get(position).getModuleID(), datas.get(position).getBookID()));
        if(lIndex != -1){
            l = lDatas.get(lIndex);
        }


        FunctionModuleHolderRenJiao holder = null;
        if(convertView == null){
            // A new holder, which builds its own root view, is created only when no view is
            // recycled; a recycled view's holder is rebound with setData instead. The wrapper
            // forwards start requests to the adapter's listener.
            holder = new FunctionModuleHolderRenJiao(l, datas.get(position), context, eventMsg, new StartActivityListenerRenJiao(){

                @Override
                public void startEbookActivity(ModularInforRenJiao msg, ReadingEventMsgRenJiao eventMsg) {
                    listener.startEbookActivity(msg, eventMsg);
                }
        },normal);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        }else{
            holder = (FunctionModuleHolderRenJiao)convertView.getTag();
            holder.setData(l, datas.get(position), eventMsg);
        }

        // A holder bound again while still listed is not added a second time, so it gets one
        // update per event.
        if (!displayHolders.contains(holder)) {
            displayHolders.add(holder);
        }

        return convertView;
    }

    /**
     * The tagged holder of a view leaving the screen is dropped, so download callbacks stop
     * updating a row that may be rebound to another module.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        if (view != null){
            FunctionModuleHolderRenJiao holder = (FunctionModuleHolderRenJiao)view.getTag();
            displayHolders.remove(holder);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FunctionModuleHolderRenJiao> getDisplayHolders() {
        return displayHolders;
    }

    /**
     * 回调当进度条显示范围内有下载项状态改变时
     */
    @Override
    public void onDownloadStateChanged(final ModularInforRenJiao info) {
        // Rows match by identity with the holder's current data object, so only a row bound to
        // this exact ModularInforRenJiao instance updates. The update is posted to the row's view
        // so setProgress runs on the UI thread.
        List<FunctionModuleHolderRenJiao> displayItems = getDisplayHolders();
        for(int i = 0; i < displayItems.size(); ++i) {
            final FunctionModuleHolderRenJiao holder = displayItems.get(i);
            if(info == holder.getData()) {
                holder.getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        holder.setProgress();
                    }
                });
            }
        }
    }

    /**
     * 回调当进度条显示范围内有下载项状态改变时
     */
    @Override
    public void onLargeDownloadStateChanged(LargeModularInfoRenJiao largeInfo) {
        // Large entries match by equal module ID rather than identity, so every listed row with
        // that module ID is updated, again through a post to its view.
        List<FunctionModuleHolderRenJiao> displayItems = getDisplayHolders();
        for(int i = 0; i < displayItems.size(); ++i) {
            final FunctionModuleHolderRenJiao holder = displayItems.get(i);
            if(largeInfo.getModuleID().equals(holder.getData().getModuleID())) {
                holder.getRootView().post(new Runnable() {
                    @Override
                    public void run() {
                        holder.setLargeProgress();
                    }
                });
            }
        }
    }
}
