/*
 * Binds a two-level list of FirstRenJiao groups and their SecondaryRenJiao children to an
 * expandable list with a pinned header. Each row shows a checkbox, a title, a divider and an
 * animated "playing" marker. Tapping a checkbox or a child row flips that item's selected flag.
 * Before the flip, most positions check the activation key that the constructor loaded for the
 * current course and user; if there is no key or it has expired, doNet requests one instead. All
 * row bindings read the same shared state: the list (whose selection flags live on the caller's
 * objects), the key, and the playing ids set by refreshTrumpet. Every change is reported to the
 * owning handler with message 1048641.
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
import com.valrelio.sysclearning.dao.FirstRenJiao;
import com.valrelio.sysclearning.dao.SecondaryRenJiao;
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
 * Implements the pinned-list header contract, so the list can ask each group for its header state
 * and its stored expand/collapse status.
 */
public class ListenEverAdapter2RenJiao extends BaseExpandableListAdapter implements PinnedHeaderExpandableListViewRenJiao.HeaderAdapter {
  
    long time;
    /**
     * Starts empty so the counts are 0 when the constructor gets null. A non-null list is kept by
     * reference, so selection toggles write straight into the caller's objects.
     */
    private List<FirstRenJiao> firsts = new ArrayList<FirstRenJiao>();
    private ExpandableListView listView;
    private LayoutInflater inflater;
    private Context context;
    private Handler  handler;
    private int       startPage         = 0;
    /**
     * Holds a group's Id parsed as an int, not a list position, and is matched against Id values
     * when binding rows. -1 means no group is marked.
     */
    private int       stairPosition     = -1;    // 喇叭所在的一级分类
    /**
     * Holds the playing child's Id parsed as an int. A child shows the marker only when this and
     * stairPosition both match.
     */
    private int       secondaryPosition = -1;
    /**
     * Keyed by group position. A value of 1 means the next title tap expands the group; 0, or no
     * entry, means it collapses.
     */
    private SparseIntArray      groupStatusMap;           // 存储每个一级节点展开状态的容器
    /**
     * Null when no key is stored for this course and user. doNet replaces it after a successful
     * activation, so later taps pass the key check.
     */
    DownloadKeyInfoRenJiao downloadKeyInfo;

    /**
     * @param listView ExpandableListView
     * @param list     list
     */
    public ListenEverAdapter2RenJiao(Context context, ExpandableListView listView, List<FirstRenJiao> list,Handler  handler) {
        this.context = context;
        this.listView = listView;
        this.handler=handler;
        if (list != null) {
            this.firsts = list;
        }
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (list != null) {
            // The list size is only a capacity hint; entries are added lazily by
            // setGroupClickStatus.
            groupStatusMap = new SparseIntArray(list.size());
        } else {
            groupStatusMap = new SparseIntArray();
        }
        // Course and user ids are read from shared preferences once. The key lookup is not
        // repeated if they change while this adapter lives; only doNet refreshes it.
        String cuourseid = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
        String userid = UtilsRenJiao.sharePreGet(context, "UserID");

        downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(cuourseid, userid);
    }

    // 获取组个数
    @Override
    public int getGroupCount() {
        return firsts.size();
    }

    // 获取每个组下的子项个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Checks firsts.size() > 0 and a null Secondaries, so a group without children reports 0
        // rather than throwing.
        return firsts.size() > 0 && firsts.get(groupPosition).Secondaries != null ? firsts.get(groupPosition).Secondaries.size() : 0;
    }

    // 获取组项显示
    @Override
    public Object getGroup(int groupPosition) {
        return firsts.get(groupPosition);
    }

    // 获取子项显示
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Expects childPosition to be below getChildrenCount for this group.
        return firsts.get(groupPosition).Secondaries.get(childPosition);
    }

    // 获取组项id
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups (the first child of every
        // group has id 0).
        return groupPosition;
    }

    // 获取子项id
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Takes group and child Id values, not positions. notifyDataSetChanged makes every visible row
     * rebind, and rebinding recomputes which one shows the GIF.
     */
    public void refreshTrumpet(int stair,int secondary) {
        this.stairPosition = stair;
        this.secondaryPosition=secondary;
        notifyDataSetChanged();
    }
    /**
     * @param gifImageView 随身听GIF显示组件
     * @param visiable     是否展示随身听符号
     */
    private void setGifDisplay(ExtGifImageViewRenJiaoRenJiao gifImageView, boolean visiable) {
        if (visiable) {
            // The GIF is loaded only when the view has no drawable yet, so a recycled row does not
            // decode it again on every bind.
            if (gifImageView.getDefaultDrawable() == null) {
                gifImageView.setGif(R.drawable.gif_listenever_play_renjiao);
            }
            gifImageView.setVisibility(View.VISIBLE);
        } else {
            gifImageView.setVisibility(View.GONE);
        }

    }

    // 组和子项的处理和单击事件
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            // Inflated with a null parent and then cached in a GroupViewHolder set as the view
            // tag. Recycled rows reuse the cached lookups.
            convertView = inflater.inflate(R.layout.item_suishenting_stair, null);
            holder.check = (ImageView) convertView.findViewById(R.id.iv_ck_stair_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.tv_ck_stair_title);
            holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ck_stair_arrows);
            holder.sound = (ImageView) convertView.findViewById(R.id.iv_ck_secondary_sound);
            holder.gifSound = (ExtGifImageViewRenJiaoRenJiao) convertView.findViewById(R.id.egiv_stair_sound);
            holder.line = convertView.findViewById(R.id.view_ck_stair_bottomline_default);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.title.setText(firsts.get(groupPosition).Title);
        // A group can show a checked state only if it has children or a non-empty Sound; otherwise
        // the box is always drawn unchecked.
        if (isExistSoundGroup(firsts.get(groupPosition))) { // 判断是否可选中
            holder.check.setSelected(firsts.get(groupPosition).isSelected());
        } else {
            holder.check.setSelected(false);
        }
        // The bottom divider is hidden only for the last group.
        if (groupPosition < firsts.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // A leaf group carries its own marker. Its Id is parsed here; on NumberFormatException
        // currid stays -1.
        if (firsts.get(groupPosition).Secondaries == null || firsts.get(groupPosition).Secondaries.size() == 0) {
            holder.arrows.setVisibility(View.GONE);
            int currid = -1;
            try {
                currid = Integer.valueOf(firsts.get(groupPosition).Id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // 当前位置组
            if (stairPosition == currid) {
                setGifDisplay(holder.gifSound, true);
            } else {
                setGifDisplay(holder.gifSound, false);
            }
        } else {
            // Groups with children never show the marker on the header; it is drawn on the
            // matching child instead.
            holder.arrows.setVisibility(View.VISIBLE);
            setGifDisplay(holder.gifSound, false);
        }


        // 处理列表项上的多选按钮
        holder.check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored playback position is cleared on every checkbox tap, whichever branch
                // follows.
                MediaPlayerUtilRenJiao.clearPosition(); // 清除位置信息
                // isPayLocation decides whether the key is needed. A missing key, or an expired
                // one as judged by isOutTime, sends the user to doNet and the toggle does not
                // happen.
                if (downloadKeyInfo == null&&isPayLocation(groupPosition)) {
                    doNet();
                } else if (downloadKeyInfo != null&&isPayLocation(groupPosition)) {
                    boolean isOut = UtilsRenJiao.isOutTime(downloadKeyInfo);
                    if(isOut){
                        doNet();
                    }else{
                        if (isExistSoundGroup(firsts.get(groupPosition))) {
                            boolean boo = firsts.get(groupPosition).isSelected();
                            // Inverts the flag on the shared FirstRenJiao object, then redraws and
                            // notifies the handler so the owner can re-read the selection.
                            firsts.get(groupPosition).setSelected(boo ? false : true);
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641); // 通知选中数据已改变
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                } else {
                    if (isExistSoundGroup(firsts.get(groupPosition))) { // 判断是否可以点击多选按钮
                        boolean boo = firsts.get(groupPosition).isSelected();
                        firsts.get(groupPosition).setSelected(boo ? false : true);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(1048641); // 通知选中数据已改变
                    } else {
                        Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                    }
                }

            }

        });

        // 处理一级目录下的单击事件
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Status 1 expands the group and stores 0; anything else collapses it and stores
                // 1. An unset group reads as 0, so the first tap on a group collapses it.
                if (getGroupClickStatus(groupPosition) == 1) {
                    holder.arrows.setImageResource(R.drawable.icon_suishenting_arrows_expand);
                    listView.expandGroup(groupPosition); // 关键代码,参数为第几个group
                    setGroupClickStatus(groupPosition, 0);
                } else {
                    holder.arrows.setImageResource(R.drawable.icon_suishenting_arrows_collapse);
                    listView.collapseGroup(groupPosition);
                    setGroupClickStatus(groupPosition, 1);
                }
            }
        });

        holder.arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The arrow has no logic of its own; it replays the title click so both share the
                // same toggle state.
                holder.title.performClick();
            }

        });
        return convertView;
    }
    /**
     * Group 0 needs the key only when it has children; every other group always does. For example,
     * group 0 with 3 children gives true, group 0 with none gives false, and group 2 gives true.
     */
    private boolean isPayLocation(int groupPosition){
        boolean boo=false;
        List<SecondaryRenJiao> secondCatalogueInforRenJiaos=firsts.get(groupPosition).Secondaries;
        if(groupPosition==0){
            if(secondCatalogueInforRenJiaos!=null&&firsts.get(groupPosition).Secondaries.size()!=0){
                boo=true;
            }
        }else{
            boo=true;
        }
        return  boo;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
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
        // Child rows assume Secondaries is non-null, which holds for any index that
        // getChildrenCount allowed.
        final SecondaryRenJiao secondary = firsts.get(groupPosition).Secondaries.get(childPosition);
        // A child can show a checked state only when it has a non-empty Sound.
        if (isExistSoundChild(firsts.get(groupPosition).Secondaries.get(childPosition))) { // 判断是否可选中
            holder.check.setSelected(firsts.get(groupPosition).Secondaries.get(childPosition).isSelected());
        } else {
            holder.check.setSelected(false);
        }
        holder.title.setText(secondary.Title);
        // 设置页面阴影
        if (childPosition == 0)
            holder.shadow.setVisibility(View.VISIBLE);
        else
            holder.shadow.setVisibility(View.GONE);

        // The divider is hidden only on a group's last child; the shadow above is shown only on
        // its first.
        if (childPosition < firsts.get(groupPosition).Secondaries.size() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }

        // Both the child Id and its group Id must match the stored pair. An empty or null Id maps
        // to -1 through traverseID.
        if (traverseID(secondary.Id) == secondaryPosition && traverseID(firsts.get(groupPosition).Id) == stairPosition) { // 设置标识
            setGifDisplay(holder.gifSound, true);
        } else {
            setGifDisplay(holder.gifSound, false);
        }

        // 单击子项，选中当前多选按钮
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayerUtilRenJiao.clearPosition(); // 清除位置信息
                boolean isPay=false;
                    // Only the first child of the first group skips the key check; any other child
                    // (for example group 0 child 1, or group 1 child 0) requires a valid key.
                    if(childPosition<=0&&groupPosition<=0){
                        isPay=false;
                    }else{
                        isPay=true;
                    }


                if (downloadKeyInfo == null&&isPay) {
                    doNet();
                } else if (downloadKeyInfo != null&&isPay) {
                    boolean isOut = UtilsRenJiao.isOutTime(downloadKeyInfo);
                    if(isOut){
                        doNet();
                    }else{
                        if (isExistSoundChild(secondary)) { // 判断是否可以点击多选按钮
                            boolean boo = firsts.get(groupPosition).Secondaries.get(childPosition).isSelected();
                            firsts.get(groupPosition).Secondaries.get(childPosition).setSelected(boo ? false : true);
                            notifyDataSetChanged();
                            handler.sendEmptyMessage(1048641); // 通知选中数据已改变
                        } else {
                            Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                        }
                    }
                } else {
                    if (isExistSoundChild(secondary)) { // 判断是否可以点击多选按钮
                        boolean boo = firsts.get(groupPosition).Secondaries.get(childPosition).isSelected();
                        firsts.get(groupPosition).Secondaries.get(childPosition).setSelected(boo ? false : true);
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(1048641); // 通知选中数据已改变
                    } else {
                        Toast_UtilRenJiao.ToastString(context, context.getResources().getString(R.string.str_listenever_select_tips));
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Notifies the handler first, then starts a course-key verification request. The context must
     * be an Activity because it is cast here and below. The result arrives later, through the
     * listener.
     */
    public void doNet() {
        handler.sendEmptyMessage(1048641); // 通知选中数据已改变
        PayActionDoNewRenJiao payActionDo = new PayActionDoNewRenJiao((Activity)context);
        payActionDo.setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier recevier, String tag, String msg) {
                // Success path: the body is parsed as a DownloadKeyRenJiao and decrypted with the
                // shared private key. The decrypted JSON is read as the receiver entity's type,
                // stamped with the user and course, saved, and stored in downloadKeyInfo.
                if (recevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    DownloadKeyRenJiao downloadKey = gson.fromJson(msg,
                            new TypeToken<DownloadKeyRenJiao>() {
                            }.getType());
                    new EnAndDescryptionUtlisRenJiao();
                    String mPrivateKeyString = EnAndDescryptionUtlisRenJiao.mPrivateKeyString;
                    EnAndDescryptionUtlisRenJiao ende = new EnAndDescryptionUtlisRenJiao();
                    JSONObject resData = ende.handleEncryptMessage(downloadKey, mPrivateKeyString);

                    // Assumes the receiver passed to this listener is a TestNetRecevier, since its
                    // entity type and attached object supply the result type and CourseID.
                    TestNetRecevier mrecevier = (TestNetRecevier) recevier;
                    // If decryption returns null, nothing is saved and no toast is shown;
                    // downloadKeyInfo keeps its previous value.
                    if (resData != null) {
                        DownloadKeyInfoRenJiao info = gson.fromJson(resData.toString(),
                          mrecevier.getEntity().type);
                        info.UserID = UtilsRenJiao.sharePreGet(context, "UserID");
                        info.CourseID = (String)mrecevier.getObj();
                        DownloadKeyInfoDaoRenJiao doko = new DownloadKeyInfoDaoRenJiao();
                        doko.save(info);
                        downloadKeyInfo = info;

                        // On success, ErrorMsg carries a JSON object with the device usage counts,
                        // which is parsed separately from the key.
                        String mess = recevier.ErrorMsg;
                        Gson gson1 = new Gson();

                        PayMessageRenJiao dd = gson1.fromJson(
                                mess,
                                new TypeToken<PayMessageRenJiao>() {
                                }.getType());
                        int DeviceCount = 0;
                        int TotalDeviceCount = 0;
                        try {
                            DeviceCount = Integer.valueOf(dd.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(dd.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Remaining uses are total minus used, clamped at 0. For example, Total 5
                        // and Device 3 give 2; Total 3 and Device 5 give -2, shown as 0. If
                        // parsing fails partway, the counts parsed before the failure are kept and
                        // the rest stay 0.
                        int nums = TotalDeviceCount - DeviceCount;
                        nums = nums < 0 ? 0 : nums;
                        Toast.makeText(context, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    String code = recevier.ErrorCode;
                    String error = recevier.ErrorMsg;
                    // Error codes 402 and 112 open the payment flow with the "Main" tag; any other
                    // code shows the server message as a toast.
                    if ("402".equalsIgnoreCase(code)
                          || "112".equalsIgnoreCase(code)) {
                        PayActionDoRenJiao mpayActionDo = new PayActionDoRenJiao((Activity)context);
                        mpayActionDo.doPayOptionResult("Main");
                    } else {
                        Toast.makeText(context, error + "", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onFailed(AbstractNetRecevier recevier, String tag, String msg) {
                // Network failure only shows a toast; the key and selections stay as they were.
                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
        // 执行具体操作
        payActionDo.getUseVerifyCourseActivateKey(true, (Activity)context);
    }
    /**
     * Turns an Id string into an int for the marker comparison. Null or empty gives -1, the same
     * value that means "none" in stairPosition and secondaryPosition.
     */
    private int traverseID(String id) {
        int asleep = -1;
        if (id != null && !id.isEmpty()) {
            asleep = Integer.valueOf(id);
        }
        return asleep;
    }

    /**
     * @param first 一级目录
     */
    private boolean isExistSoundGroup(FirstRenJiao first) {
        boolean isExist = false;
        // && binds tighter than ||, so this is true when the group has at least one child, or when
        // its Sound is non-null and non-empty.
        if (first.Secondaries != null && first.Secondaries.size() != 0||first.Sound != null && !"".equals(first.Sound)) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * @param secondary 二级目录
     */
    private boolean isExistSoundChild(SecondaryRenJiao secondary) {
        boolean isExist = false;
        // A child counts as playable only when its Sound string is non-null and non-empty.
        if (secondary.Sound != null && !"".equals(secondary.Sound)) {
            isExist = true;
        }
        return isExist;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so row clicks reach the listener set in getChildView.
        return true;
    }

    /**
     * Caches the group row's subviews and is stored as the view tag for reuse.
     */
    private class GroupViewHolder { // 一级标题viewholder
        ImageView arrows;         // 箭头
        ImageView check;         // 选择按钮
        TextView title;         // 标题
        ImageView sound;        // 移动播放标识
        ExtGifImageViewRenJiaoRenJiao gifSound;     //gif播放标识
        View line;
    }

    /**
     * Caches the child row's subviews, including the first-child shadow, and is stored as the view
     * tag.
     */
    private class ChildViewHolder { // 二级标题viewholder
        View shadow;
        ImageView check;        // 选择按钮
        TextView title;         // 标题
        ImageView sound;        // 移动播放标识
        ExtGifImageViewRenJiaoRenJiao gifSound;     //gif播放标识
        View line;
    }

    // 返回值: 0 隐藏, 1 显示, 2 被推上去
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // Worked cases: with 3 children, childPosition 2 returns 2 (header pushed up), and
        // childPosition 0 returns 1. For a collapsed group at childPosition -1, the result is 0. A
        // group with no children has childCount - 1 equal to -1, so its group row returns 2 before
        // the collapse check runs.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Called by the title click and by the pinned list. It overwrites any earlier status for
        // that position.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey tells "never set" apart from a stored value, and both fall back to 0.
        return groupStatusMap.indexOfKey(groupPosition) >= 0 ? groupStatusMap.get(groupPosition) : 0; // 如果没有设置过，返回0
    }

    /**
     * @param groupPosition    组索引
     * @param childXIndex      child索引
     */
    @Override
    public void headerViewClickCheck(int groupPosition, int childXIndex) {

    }


}
