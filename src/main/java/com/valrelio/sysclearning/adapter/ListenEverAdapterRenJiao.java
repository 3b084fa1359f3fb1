/*
 * Drives a two-level expandable list of chapters (groups) and their sections (children), built
 * from catalogueInfors, with a check box, a title and an animated indicator on each row. A row can
 * be checked only if its page range has at least one page with button configs in pageConfigs,
 * whose first entry is page startPage. Every row except the first (a childless group 0, or child 0
 * of group 0) also needs a stored download key that is not out of time; otherwise a click calls
 * doNet, which asks the server to verify the course key, saves the result and replaces
 * downloadKeyInfo. refreshTrumpet sets which row shows the playing animation. Selection changes
 * and network results are reported to the caller's handler as message 1048641.
 */
package com.valrelio.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.CatalogueInforRenJiao;
import com.valrelio.sysclearning.bean.PageConfigRenJiao;
import com.valrelio.sysclearning.bean.SecondCatalogueInforRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayMessageRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.utils.EnAndDescryptionUtlisRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.ExtGifImageViewRenJiaoRenJiao;
import com.valrelio.sysclearning.widght.PinnedHeaderExpandableListViewRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 随身听页面的ExpandableListView的Adapter
 */
public class ListenEverAdapterRenJiao extends BaseExpandableListAdapter implements PinnedHeaderExpandableListViewRenJiao.HeaderAdapter {

    /**
     * Used to inflate rows, read shared preferences and show toasts; doNet casts it to Activity,
     * so it must be one when a paid row is clicked.
     */
    private Context context;
    /**
     * A group whose status was never set reads as 0, so the first title click on it collapses the
     * group and stores 1; the next click expands it and stores 0.
     */
    private SparseIntArray groupStatusMap; // 存放组项目的展开状态，下标为组位置，值在0,1中
    private LayoutInflater inflater; // 用来装载你的View的Layout

    /**
     * -1 matches no row, so no animation is shown until refreshTrumpet sets a real position.
     */
    private int stairPosition = -1; // 正在播放的一级目录位置
    private int secondaryPosition = -1; // 正在播放的二级目录位置

    /**
     * Both lists start empty so every count and loop still works when the constructor is passed
     * null.
     */
    private List<CatalogueInforRenJiao> catalogueInfors = new ArrayList<CatalogueInforRenJiao>();
    private List<PageConfigRenJiao> pageConfigs = new ArrayList<PageConfigRenJiao>();

    /**
     * Needed to query and change the expanded state of groups, both for header states and for
     * title clicks.
     */
    private ExpandableListView listView;
    // 是否全选或全为空
    private boolean isAll;

    /**
     * Used both to delay doNet's request and to send message 1048641 to the owner.
     */
    private Handler handler;

    // 播放声音的页面偏移量
    private int startPage = 0;

    /**
     * Header state by position: 2 for the last child of the group, 0 for the group row itself
     * (childPosition -1) while the group is collapsed, 1 otherwise. Example: a group with 3
     * children gives 2 for child 2 and 1 for child 0. For a group with no children, childCount - 1
     * is -1, so the group row returns 2 before the expansion check is reached.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {

        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {

    }

    /**
     * Stores the value as given; no check limits it to 0 or 1.
     */
    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey is checked first so that a group never stored gives 0 explicitly.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    @Override
    public void headerViewClickCheck(int groupPosition, int childPosition) {

    }

    /**
     * Null lists leave the empty defaults in place. The download key is looked up once here by the
     * course and user ids saved in shared preferences; a null result means "no key" to both click
     * handlers until doNet stores one.
     */
    public ListenEverAdapterRenJiao(Context context,
                                    ExpandableListView listView, List<CatalogueInforRenJiao> catalogueInfors,
                                    List<PageConfigRenJiao> pageConfigs, int startPage,
                                    Handler handler) {
        this.context = context;
        this.listView = listView;
        this.handler = handler;

        if (catalogueInfors != null) {
            this.catalogueInfors = catalogueInfors;
        }
        if (pageConfigs != null) {
            this.pageConfigs = pageConfigs;
        }
        this.startPage = startPage;

        // The inflater comes from the context's system service, so the context must be set before
        // this line.
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The group list size is used only as the starting capacity; the map grows when more
        // groups are stored.
        if (catalogueInfors != null) {
            groupStatusMap = new SparseIntArray(catalogueInfors.size());
        } else {
            groupStatusMap = new SparseIntArray();
        }
        String courseId = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
        String userId = UtilsRenJiao.sharePreGet(context, "UserID");
        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao=new DownloadKeyInfoDaoRenJiao();
        downloadKeyInfo = downloadKeyInfoDao.getByCourseAndUser(courseId,userId);

    }

    @Override
    public int getGroupCount() {
        return catalogueInfors.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups or the group has a null configlist. It still indexes
        // groupPosition, so a position outside a non-empty list throws.
        return catalogueInfors.size() > 0 && catalogueInfors.get(groupPosition).getConfiglist() != null ? catalogueInfors.get(groupPosition).getConfiglist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return catalogueInfors.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the group has a non-null configlist; only call this for positions counted by
        // getChildrenCount.
        return catalogueInfors.get(groupPosition).getConfiglist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {

        // The id is the position itself, so it changes if the list is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {

        // Child ids are the child position only, so the same id occurs in every group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }


    /**
     * Records the playing group and child, then redraws so each bind compares its own position
     * against them. For a childless group only stairPosition is checked; secondaryPosition is
     * ignored.
     */
    public void refreshTrumpet(int stairPosition, int secondaryPosition) {
        this.stairPosition = stairPosition;
        this.secondaryPosition = secondaryPosition;
        this.notifyDataSetChanged();
    }


    /**
     * 设置gif动画的显示
     *
     * @param view      显示Gif动画控件
     * @param visiable  true 显示Gif动画 false 不显示Gif动画
     */
    private void setGifDisplay(ExtGifImageViewRenJiaoRenJiao view, boolean visiable) {
        // The gif resource is loaded only when the view has no drawable yet, so recycled rows are
        // not reloaded on every bind; hiding uses GONE, so it also takes no space.
        if (visiable) {
            if (view.getDefaultDrawable() == null) {
                view.setGif(R.drawable.gif_listenever_play_renjiao);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder holder;
        // View holder reuse: findViewById runs only for newly inflated rows, and recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_suishenting_stair, null);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_ck_stair_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.tv_ck_stair_title);
            holder.arrows = ((ImageView) convertView.findViewById(R.id.iv_ck_stair_arrows));
            holder.sound = (ImageView) convertView.findViewById(R.id.iv_ck_secondary_sound);
            holder.gifSound = (ExtGifImageViewRenJiaoRenJiao) convertView.findViewById(R.id.egiv_stair_sound);
            holder.line = convertView.findViewById(R.id.view_ck_stair_bottomline_default);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.title.setText(catalogueInfors.get(groupPosition).getFirstTitle());


        // A row without sound is always shown unchecked, even if its model is still marked
        // selected.
        if (isExistSound(catalogueInfors.get(groupPosition).getStartingPage(), catalogueInfors.get(groupPosition).getEndingPage())) {
            holder.check.setSelected(catalogueInfors.get(groupPosition).isSelected());
        } else {
            holder.check.setSelected(false);
        }

        // Every group but the last shows the bottom divider.
        if (groupPosition < catalogueInfors.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // A group with children shows the arrow and never the animation, which then goes on the
        // child rows; a childless group is itself playable and animates when it is stairPosition.
        if (catalogueInfors.get(groupPosition).getConfiglist() != null && catalogueInfors.get(groupPosition).getConfiglist().size() != 0) {
            holder.arrows.setVisibility(View.VISIBLE);
            setGifDisplay(holder.gifSound, false);
        } else {
            holder.arrows.setVisibility(View.GONE);
            if (stairPosition == groupPosition) {
                setGifDisplay(holder.gifSound, true);
            } else {
                setGifDisplay(holder.gifSound, false);
            }
        }
        // Listeners are set again on every bind because a recycled view would otherwise keep the
        // position of the row it showed before.
        holder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The player position is cleared before any selection or payment step, whichever
                // branch follows.
                MediaPlayerUtilRenJiao.clearPosition();

                // With no stored key, a paid group starts the network check and a free group
                // toggles its selection. With a key, a paid group toggles only if the key is not
                // out of time, otherwise it also goes to doNet. Any toggle needs sound in the page
                // range; otherwise a tip toast is shown and nothing changes.
                if (downloadKeyInfo == null) {
                    if (isPayLocation(groupPosition)) {
                        doNet();
                    } else {
                        if (isExistSound(catalogueInfors.get(groupPosition).getStartingPage(), catalogueInfors.get(groupPosition).getEndingPage())) {
                            catalogueInfors.get(groupPosition).setSelected(!catalogueInfors.get(groupPosition).isSelected());
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641);
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                } else {
                    if (isPayLocation(groupPosition)) {
                        boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                        if (isO) {
                            doNet();
                        } else {
                            if (isExistSound(catalogueInfors.get(groupPosition).getStartingPage(), catalogueInfors.get(groupPosition).getEndingPage())) {
                                catalogueInfors.get(groupPosition).setSelected(!catalogueInfors.get(groupPosition).isSelected());
                                notifyDataSetChanged();
                                handler.sendEmptyMessage(1048641);
                            } else {
                                Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                            }
                        }
                    } else {
                        if (isExistSound(catalogueInfors.get(groupPosition).getStartingPage(), catalogueInfors.get(groupPosition).getEndingPage())) {
                            catalogueInfors.get(groupPosition).setSelected(!catalogueInfors.get(groupPosition).isSelected());
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641);
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                }

            }
        });

        // A final copy of the holder so that the listeners below can reach the arrow and title
        // views.
        final GroupViewHolder groupHolder = holder;
        holder.title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The arrow icon is set here as well as the list state, so the icon follows the
                // user's clicks, not a rebind.
                if (getGroupClickStatus(groupPosition) == 1) {
                    groupHolder.arrows
                            .setImageResource(R.drawable.icon_suishenting_arrows_expand);
                    listView.expandGroup(groupPosition);

                    setGroupClickStatus(groupPosition, 0);
                } else {
                    groupHolder.arrows
                            .setImageResource(R.drawable.icon_suishenting_arrows_collapse);
                    listView.collapseGroup(groupPosition);

                    setGroupClickStatus(groupPosition, 1);
                }

            }
        });

        // Clicking the arrow performs the title click, so both views share one toggle path and one
        // state map.
        holder.arrows.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                groupHolder.title.performClick();
            }
        });

        return convertView;
    }

    /**
     * Only group 0 with a null or empty configlist is free. Example: group 0 with no sections
     * returns false, group 0 with two sections returns true, and any group above 0 returns true.
     */
    private boolean isPayLocation(int grouption) {
        List<SecondCatalogueInforRenJiao> secondCatalogueInforRenJiaos = catalogueInfors.get(grouption).getConfiglist();
        if (grouption == 0 && (secondCatalogueInforRenJiaos == null || catalogueInfors.get(grouption).getConfiglist().size() == 0)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Binds one section row; the holder, check, divider and animation logic mirror getGroupView
     * but read the section's own pages and selection.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_suishenting_secondary, null);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_ck_secondary_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.tv_ck_secondary_title);
            holder.sound = (ImageView) convertView.findViewById(R.id.iv_ck_secondary_sound);
            holder.gifSound = (ExtGifImageViewRenJiaoRenJiao) convertView.findViewById(R.id.egiv_secondary_sound);
            holder.shadow = convertView.findViewById(R.id.view_ck_unfold_shadow);
            holder.line = convertView.findViewById(R.id.view_ck_stair_bottomline_default);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The section is captured once for the sound checks, but the selection is read and toggled
        // through the list itself.
        final SecondCatalogueInforRenJiao secondCatalogueInfor = catalogueInfors.get(groupPosition)
                .getConfiglist()
                .get(childPosition);

        if (isExistSound(secondCatalogueInfor.getStartingPage(), secondCatalogueInfor.getEndingPage())) {
            holder.check.setSelected(catalogueInfors.get(groupPosition)
                    .getConfiglist()
                    .get(childPosition).isSelected());
        } else {
            holder.check.setSelected(false);
        }

        holder.title.setText(catalogueInfors.get(groupPosition).getConfiglist()
                .get(childPosition).getSecondTitle());

        // Only the first child shows the shadow view.
        if (childPosition == 0) {
            holder.shadow.setVisibility(View.VISIBLE);
        } else {
            holder.shadow.setVisibility(View.GONE);
        }

        // The divider is hidden on the last child of each group, judged by that group's configlist
        // size.
        if (childPosition < catalogueInfors.get(groupPosition).getConfiglist().size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // Both positions must match, so the same child index in another group stays without the
        // animation.
        if (childPosition == secondaryPosition && groupPosition == stairPosition) {
            setGifDisplay(holder.gifSound, true);
        } else {
            setGifDisplay(holder.gifSound, false);
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                MediaPlayerUtilRenJiao.clearPosition();

                // Only child 0 of group 0 is free; every other section counts as paid, whether or
                // not its page range has sound.
                boolean isPay = false;
                if (childPosition > 0 || groupPosition > 0) { //判断是否付费位置
                    isPay = true;
                }

                if (downloadKeyInfo == null) {
                    if (isPay) {
                        doNet();
                    } else {
                        if (isExistSound(secondCatalogueInfor.getStartingPage(), secondCatalogueInfor.getEndingPage())) {
                            catalogueInfors.get(groupPosition).getConfiglist()
                                    .get(childPosition)
                                    .setSelected(!catalogueInfors.get(groupPosition)
                                            .getConfiglist()
                                            .get(childPosition).isSelected());

                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641);
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                } else {
                    if (isPay) {//是付费位置
                        // A paid section with an out-of-time key goes back to the network check
                        // instead of toggling.
                        boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                        if (isO) {
                            doNet();
                        } else {

                            if (isExistSound(secondCatalogueInfor.getStartingPage(), secondCatalogueInfor.getEndingPage())) {
                                catalogueInfors.get(groupPosition).getConfiglist()
                                        .get(childPosition)
                                        .setSelected(!catalogueInfors.get(groupPosition)
                                                .getConfiglist()
                                                .get(childPosition).isSelected());
                                notifyDataSetChanged();
                                handler.sendEmptyMessage(1048641);
                            } else {
                                Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                            }
                        }

                    } else {
                        if (isExistSound(secondCatalogueInfor.getStartingPage(), secondCatalogueInfor.getEndingPage())) {
                            catalogueInfors.get(groupPosition).getConfiglist()
                                    .get(childPosition)
                                    .setSelected(!catalogueInfors.get(groupPosition)
                                            .getConfiglist()
                                            .get(childPosition).isSelected());
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641);
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                }

            }
        });

        return convertView;
    }


    /**
     * 根据页数来判断章节目录是否有录音<br>
     * 获取该章节的最大页数和最小页数，用来判断这两页之间有没有设置播放按钮
     *
     * @param sPage 起始页
     * @param ePage 结束页
     * @return 是否有播放录音
     */
    private boolean isExistSound(int sPage, int ePage) {
        // Maps each page number to a pageConfigs index by subtracting startPage and skips pages
        // outside the list. Example: startPage 5, pages 6 to 8 check indexes 1 to 3. Returns true
        // as soon as the count of pages with a non-empty button config list is above zero. If
        // sPage is greater than ePage the loop never runs and the result is false.
        boolean isExist = false;
        int num = 0;
        for (int i = sPage; i <= ePage; i++) {
            int index = i - startPage;
            if (index >= 0 && index < pageConfigs.size()) {
                PageConfigRenJiao pageConfig = pageConfigs.get(index);
                if (pageConfig.getButtonConfigs() != null && pageConfig.getButtonConfigs().size() > 0) {
                    num++;
                }
            }
        }
        if (num > 0) {
            isExist = true;
        }
        return isExist;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Holds the row views found once per inflated group row; stored as the view's tag.
     */
    private class GroupViewHolder {
        ImageView check;
        ImageView arrows;
        TextView title;
        ExtGifImageViewRenJiaoRenJiao gifSound;
        ImageView sound;
        View line;
    }

    /**
     * Same role as GroupViewHolder for section rows, plus the shadow shown on the first child.
     */
    private class ChildViewHolder {
        ImageView check;
        TextView title;
        ExtGifImageViewRenJiaoRenJiao gifSound;
        ImageView sound;
        View shadow;
        View line;
    }

    /**
     * Package-private and shared by both click paths; null when nothing is stored for the current
     * course and user.
     */
    DownloadKeyInfoRenJiao downloadKeyInfo;
    long time;

    /**
     * The request runs 200 ms later on the handler's thread and uses a new pay action object each
     * time, so repeated clicks start separate requests.
     */
    public void doNet() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final PayActionDoNewRenJiao payActionDoNew = new PayActionDoNewRenJiao((Activity) context);
                payActionDoNew.setListener(new NetSuccessFailedListener() {

                    @Override
                    public void onSuccess(AbstractNetRecevier recevier, String action, String prefix) {

                        // Sent before Success is checked, so the owner is notified on every
                        // success callback, whatever the result.
                        handler.sendEmptyMessage(1048641);

                        if (recevier.Success) {
                            // The raw response in prefix is parsed as a DownloadKeyRenJiao and
                            // then passed with the private key string to handleEncryptMessage.
                            Gson gson = new GsonBuilder().setPrettyPrinting().create();
                            DownloadKeyRenJiao downloadKey = gson.fromJson(prefix, new TypeToken<DownloadKeyRenJiao>() {
                            }.getType());

                            String mPrivateKeyString = EnAndDescryptionUtlisRenJiao.mPrivateKeyString;
                            EnAndDescryptionUtlisRenJiao iAes = new EnAndDescryptionUtlisRenJiao();
                            JSONObject resData = iAes.handleEncryptMessage(downloadKey, mPrivateKeyString);
                            TestNetRecevier recevier1 = (TestNetRecevier) recevier;

                            // A null result from handleEncryptMessage skips the save and the toast
                            // with no message.
                            if (resData != null) {
                                // The entity type comes from the receiver, so the cast above
                                // assumes the receiver is a TestNetRecevier.
                                DownloadKeyInfoRenJiao info = gson.fromJson(resData.toString(), recevier1.getEntity().type);
                                // The user id is read from preferences and the course id is taken
                                // from the receiver's object, then the key is saved and also kept
                                // in memory so later clicks see it without another lookup.
                                info.UserID = UtilsRenJiao.sharePreGet(context, "UserID");
                                info.CourseID = (String) recevier1.getObj();
                                DownloadKeyInfoDaoRenJiao dao = new DownloadKeyInfoDaoRenJiao();
                                dao.save(info);
                                downloadKeyInfo = info;
                                // On success ErrorMsg carries JSON with the device counts.
                                String mess = recevier.ErrorMsg;
                                Gson gson1 = new Gson();
                                PayMessageRenJiao payMessageRenJiao = gson1.fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                                }.getType());
                                int DeviceCount = 0;
                                int TotalDeviceCount = 0;
                                // A count that fails to parse stays 0; if the used count parses
                                // and the total fails, the difference is negative and is clamped
                                // to 0. Example: DeviceCount "3" and TotalDeviceCount "5" gives 2
                                // remaining uses.
                                try {
                                    DeviceCount = Integer.valueOf(payMessageRenJiao.DeviceCount);
                                    TotalDeviceCount = Integer.valueOf(payMessageRenJiao.TotalDeviceCount);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                int nums = TotalDeviceCount - DeviceCount;
                                if (nums < 0) nums = 0;
                                Toast.makeText(context, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();

                            }


                        } else {
                            // error + "" turns a null message into the text "null" instead of
                            // failing in makeText.
                            String code = recevier.ErrorCode;
                            String error = recevier.ErrorMsg;
                            // 402 和 112 时转到付费选项页面，其他错误直接提示
                            if ("402".equalsIgnoreCase(code) || "112".equalsIgnoreCase(code)) {
                                PayActionDoRenJiao payActionDo = new PayActionDoRenJiao((Activity) context);
                                payActionDo.doPayOptionResult("Main");
                                handler.sendEmptyMessage(1048641);
                            } else {
                                Toast.makeText(context, error + "", Toast.LENGTH_SHORT).show();
                            }


                        }
                    }

                    @Override
                    public void onFailed(AbstractNetRecevier recevier, String action, String prefix) {
                        // Any failure notifies the owner and shows a generic network error toast;
                        // downloadKeyInfo is left as it was.
                        handler.sendEmptyMessage(1048641);
                        Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
                    }
                });
                // Starts the request; its result comes back through the listener set above.
                payActionDoNew.getUseVerifyCourseActivateKey(true, (Activity) context);
            }
        }, 200);
    }


}
