/*
 * Drives the expandable chapter list on the workbook title screen, with the parsed chapters as
 * groups and their secondaries as children. Every entry except the first group header and the
 * first child of the first group is gated by a course activation key. If the stored key for the
 * current course and user is missing or out of time, a tap calls doNet, which asks the server to
 * verify the key, decrypts the reply, saves it and caches it in downloadKeyInfo. Taps that pass
 * the gate call doNextFragment, which restarts WorkBookActivityRenJiao in mode 2 for that
 * position. Group and child listeners share one time stamp, so a second tap within 2 seconds
 * anywhere in the list is ignored.
 */
package com.valrelio.sysclearning.module.workbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayMessageRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoRenJiao;
import com.valrelio.sysclearning.module.pay.utils.EnAndDescryptionUtlisRenJiao;
import com.valrelio.sysclearning.module.speak.ViewHolderRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EStairRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.List;

import org.json.JSONObject;

public class WorkBookListTitleAdapterRenJiao extends BaseExpandableListAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<EStairRenJiao> eStairs;
    /**
     * Time of the last accepted tap in milliseconds. The starting 0 lets the first tap through.
     */
    Long time = 0L;
    /**
     * Key record looked up at construction and replaced after a successful doNet. Group taps read
     * this cache, while child taps query the DAO again.
     */
    DownloadKeyInfoRenJiao downloadKeyInfo;

    public WorkBookListTitleAdapterRenJiao(Activity context, List<EStairRenJiao> eStairs) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.eStairs = eStairs;
        String CurrentCourseID = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
        String UserID = UtilsRenJiao.sharePreGet(context, "UserID");
        downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(CurrentCourseID, UserID);
    }

    @Override
    public int getGroupCount() {
        // A null or empty chapter list gives zero groups.
        return eStairs != null && eStairs.size() > 0 ? eStairs.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return eStairs.get(groupPosition).getSecondaries() != null && eStairs.get(groupPosition).getSecondaries().size() != 0 ? eStairs.get(groupPosition).getSecondaries().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return eStairs.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // When the group has no secondaries, the result is the Integer 0 rather than a child
        // entry.
        return eStairs.get(groupPosition).getSecondaries() != null && eStairs.get(groupPosition).getSecondaries().size() != 0 ? eStairs.get(groupPosition).getSecondaries().get(childPosition) : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_workbook_list_title_adapter_item_parent_renjiao, null);

        }
        TextView title = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_parent);
        HelperUtil.initSetText(title, eStairs.get(groupPosition).getTitle());
        // The listener is set again on every bind, so a recycled convertView captures the current
        // groupPosition.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("time", "" + (System.currentTimeMillis() - time));
                // Example: taps at 10000 ms and 11500 ms are 1500 ms apart, so the second is
                // dropped. A tap at 12100 ms passes and becomes the new stamp.
                if ((System.currentTimeMillis() - time) > 2000) {
                    time = System.currentTimeMillis();
                    // Group 0 is never gated; any later group needs a stored key.
                    if (downloadKeyInfo == null && groupPosition > 0) {
                        doNet();
                    } else if (downloadKeyInfo != null && groupPosition > 0) {
                        // An out-of-time key is handled like a missing one: verification starts
                        // and nothing opens on this tap.
                        boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                        if (isO) {
                            doNet();
                            return;
                        }
                        // Only a group with no secondaries opens the workbook, using child index
                        // 0. A group with secondaries does nothing more in this handler.
                        if (eStairs.get(groupPosition).getSecondaries() == null || eStairs.get(groupPosition).getSecondaries().size() == 0) {
                            doNextFragment(groupPosition, 0);
                        }
                    } else {
                        if (eStairs.get(groupPosition).getSecondaries() == null || eStairs.get(groupPosition).getSecondaries().size() == 0) {
                            doNextFragment(groupPosition, 0);
                        }
                    }


                }

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_fuction_workbook_list_title_adapter_item_son_renjiao, null);
        }
        TextView tv_son_content = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_son_content);
        TextView tv_pages = (TextView) ViewHolderRenJiao.findViewById(convertView, R.id.tv_pages);
        ImageView sound = (ImageView) ViewHolderRenJiao.findViewById(convertView, R.id.sound);
        RelativeLayout layout_son = (RelativeLayout) ViewHolderRenJiao.findViewById(convertView, R.id.layout_son);
        String title = " ";
        String pageNumber = "";
        if (eStairs.get(groupPosition).getSecondaries() != null && eStairs.get(groupPosition).getSecondaries().size() != 0) {
            title = eStairs.get(groupPosition).getSecondaries().get(childPosition).getTitle();
            // The page label shows the range of the secondary's first page.
            pageNumber = eStairs.get(groupPosition).getSecondaries().get(childPosition).getPages().get(0).getPageRange();
        } else {
            // Used when the group has no secondaries; the title and range then come from the
            // group's own pages list.
            title = eStairs.get(groupPosition).pages.get(childPosition).Title;
            pageNumber = eStairs.get(groupPosition).pages.get(childPosition).getPageRange();
        }

        // The sound icon is hidden on a group's last child and shown on all others.
        if (isLastChild) {
            sound.setVisibility(View.GONE);
        } else {
            sound.setVisibility(View.VISIBLE);
        }
        HelperUtil.initSetText(tv_pages, pageNumber + "页");
        HelperUtil.initSetText(tv_son_content, title);
        layout_son.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("time", this + ";");
                Log.e("time", "" + (System.currentTimeMillis() - time));
                if ((System.currentTimeMillis() - time) > 2000) {
                    time = System.currentTimeMillis();
                    String CurrentCourseID = UtilsRenJiao.sharePreGet(context, "CurrentCourseID");
                    String UserID = UtilsRenJiao.sharePreGet(context, "UserID");
                    // Looked up fresh on each accepted tap, so a key saved by doNet is seen here
                    // even though this lookup does not update the cached field.
                    DownloadKeyInfoRenJiao downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(CurrentCourseID, UserID);
                    // Only child 0 of group 0 opens without a key. For example, group 0 child 2
                    // and group 1 child 0 both need one.
                    if (downloadKeyInfo == null && (childPosition > 0 || groupPosition > 0)) {
                        doNet();
                    } else if (downloadKeyInfo != null && (childPosition > 0 || groupPosition > 0)) {
                        boolean isO = UtilsRenJiao.isOutTime(downloadKeyInfo);
                        if (isO) {
                            doNet();
                            return;
                        }
                        doNextFragment(groupPosition, childPosition);
                    } else {
                        doNextFragment(groupPosition, childPosition);
                    }
                }

            }
        });
        return convertView;
    }

    /**
     * Verification runs asynchronously and reports through the listener. The success path does not
     * open the tapped entry, so the user taps again once the key is saved.
     */
    public void doNet() {
        PayActionDoNewRenJiao payActionDo = new PayActionDoNewRenJiao(context);
        payActionDo.setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier receiver, String action, String des) {
                if (receiver.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    DownloadKeyRenJiao downloadKey = gson.fromJson(des, new TypeToken<DownloadKeyRenJiao>() {
                    }.getType());
                    EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
                    String mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
                    enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
                    // Decrypts the key in the reply with the private key string held by the
                    // utility. A null result skips saving and the toast.
                    JSONObject resData = enAndDescryptionUtlis.handleEncryptMessage(downloadKey, mPrivateKeyString);
                    TestNetRecevier entityNetReceiver = (TestNetRecevier) receiver;
                    if (resData != null) {
                        DownloadKeyInfoRenJiao downloadKeyInfo = gson.fromJson(resData.toString(), entityNetReceiver.getEntity().type);
                        // UserID and CourseID are filled in so the DAO lookup by course and user
                        // finds this record later.
                        downloadKeyInfo.UserID = UtilsRenJiao.sharePreGet(context, "UserID");
                        downloadKeyInfo.CourseID = (String) entityNetReceiver.getObj();
                        DownloadKeyInfoDaoRenJiao downloadKeyInfoDao = new DownloadKeyInfoDaoRenJiao();
                        downloadKeyInfoDao.save(downloadKeyInfo);
                        WorkBookListTitleAdapterRenJiao.this.downloadKeyInfo = downloadKeyInfo;
                        // On success, ErrorMsg carries JSON with the activation device counts,
                        // which is parsed as PayMessageRenJiao.
                        String mess = receiver.ErrorMsg;
                        Gson gsonM = new GsonBuilder().setPrettyPrinting().create();
                        PayMessageRenJiao payMessageRenJiao = gsonM.fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                        }.getType());
                        int DeviceCount = 0;
                        int TotalDeviceCount = 0;
                        // If DeviceCount fails to parse, both counts stay 0. If only
                        // TotalDeviceCount fails, the remainder goes negative and the clamp below
                        // turns it into 0.
                        try {
                            DeviceCount = Integer.valueOf(payMessageRenJiao.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(payMessageRenJiao.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int nums = TotalDeviceCount - DeviceCount;
                        // Example: 5 total and 3 used leaves 2; 3 total and 5 used gives -2, shown
                        // as 0.
                        nums = nums < 0 ? 0 : nums;
                        Toast.makeText(context, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    /*402、112 转到支付流程，其余提示错误信息*/
                    String code = receiver.ErrorCode;
                    String error = receiver.ErrorMsg;
                    // Codes 402 and 112 start the payment flow; any other code just shows its
                    // message.
                    if ("402".equalsIgnoreCase(code) || "112".equalsIgnoreCase(code)) {
                        new PayActionDoRenJiao(context).doPayOptionResult("Main");
                    } else {
                        Toast.makeText(context, error + "", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailed(AbstractNetRecevier receiver, String action, String des) {
                // Transport failures only show a toast. The stamp was already set, so a retry
                // works after 2 seconds.
                Toast.makeText(context, "网络连接异常", Toast.LENGTH_SHORT).show();
            }
        });
        payActionDo.getUseVerifyCourseActivateKey(true, context);

    }

    /**
     * Finishes the current activity and starts a new one in mode 2 with the chosen group and
     * child. It forwards the static ResPath so the next instance reads the same config.
     */
    public void doNextFragment(int groupPosition, final int childPosition) {
        Intent intent = new Intent();
        intent.setClass(context, WorkBookActivityRenJiao.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FirstIitle", groupPosition);
        bundle.putInt("SecondIitle", childPosition);
        bundle.putInt("index", 2);
        bundle.putString("ResPath", WorkBookActivityRenJiao.ResPath);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.finish();
    }
}
