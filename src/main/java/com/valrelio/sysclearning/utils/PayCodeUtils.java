/*
 * Decides whether content can be opened without payment. When it can, it calls the listener's
 * NoPay; otherwise it starts the activation-key check in PayActionDoNewRenJiao. It first looks for
 * a stored key record for the current course and user, read from shared preferences. With a
 * record, an unexpired key or a free ID allows access; without one, stored indices that are both 0
 * allow access for a non-free ID. For a free ID with no record, it uses the static pchKey if one
 * is held, or else fetches a key over the network, decrypts it and stores it.
 */
package com.valrelio.sysclearning.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.utils.EnAndDescryptionUtlisRenJiao;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import org.json.JSONObject;

/**
 * PchKey 获取的逻辑类
 */

public class PayCodeUtils {
    /**
     * Static, so a key fetched by one instance is seen by all instances. It is set from the stored
     * record or from the free-module reply, and it is checked for free IDs before any network
     * fetch.
     */
    public static String pchKey;
    /**
     * Loaded on the first JudeNeedPayCode call and kept after that. An instance that has a record
     * does not reload it on later calls.
     */
    DownloadKeyInfoRenJiao downloadKeyInfo;
    Context mContext;

    public PayCodeUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void JudeNeedPayCode(final Listener listener, String ID) {
        if (downloadKeyInfo == null) {
            String currentCourseId = UtilsRenJiao.sharePreGet(mContext, "CurrentCourseID");
            String userId = UtilsRenJiao.sharePreGet(mContext, "UserID");
            downloadKeyInfo = new DownloadKeyInfoDaoRenJiao().getByCourseAndUser(currentCourseId, userId);
        }

        boolean isFree = false;
        // These three IDs are treated as free modules.
        if ("52".equals(ID) || "63".equals(ID) || "58".equals(ID)) {
            isFree = true;
        }
        if (downloadKeyInfo != null) {
            pchKey = downloadKeyInfo.PchKey;
            // With a record, access is allowed when the key is not out of date or the ID is free.
            // For example, an expired key with ID 52 still calls NoPay.
            if (!UtilsRenJiao.isOutTime(downloadKeyInfo)||isFree) { //未过期
                listener.NoPay();
            } else {
                // The context is cast to Activity here and for every other request, so this class
                // needs an Activity context.
                PayActionDoNewRenJiao payAction = new PayActionDoNewRenJiao((Activity) mContext);
                payAction.getUseVerifyCourseActivateKey(true, (Activity) mContext);
            }
        } else {
            // Without a record, these indices are read again on every call and overwrite the
            // public fields.
            currStairIndex = UtilsRenJiao.sharePreGetInteger(mContext, "currStairIndex");
            currSecondaryIndex = UtilsRenJiao.sharePreGetInteger(mContext, "currSecondaryIndex");
            // For example, indices 0 and 0 with ID 10 give NoPay. Indices 0 and 1 with ID 10 start
            // the activation check. ID 58 with no key held fetches one.
            if (currStairIndex == 0 && currSecondaryIndex == 0&&!isFree) {
                listener.NoPay();
            } else {
                if (isFree) {
                    if (pchKey!=null)
                        listener.NoPay();
                    else
                        doFreeModuleNet(listener);
                } else {
                    PayActionDoNewRenJiao payAction = new PayActionDoNewRenJiao((Activity) mContext);
                    payAction.getUseVerifyCourseActivateKey(true, (Activity) mContext);
                }
            }
        }
    }

    public static interface Listener {

        void NoPay();

        void NeedPay();
    }

    /**
     * Public, so callers can read the last values loaded from preferences. Only JudeNeedPayCode
     * writes them here.
     */
    public int currStairIndex = 0;
    public int currSecondaryIndex = 0;

    /**
     * The reply is JSON that wraps an encrypted payload. It is decrypted with the private key
     * string and parsed into the receiver's entity type, and its PchKey is stored before NoPay is
     * called.
     */
    public void doFreeModuleNet(final Listener listener) {
        PayActionDoNewRenJiao payAction = new PayActionDoNewRenJiao((Activity) mContext);
        payAction.setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier netRecevier, String url,
                                  String jsonStr) {
                if (netRecevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting()
                            .create();
                    DownloadKeyRenJiao json = gson.fromJson(jsonStr,
                            new TypeToken<DownloadKeyRenJiao>() {
                            }.getType());

                    EnAndDescryptionUtlisRenJiao encry = new EnAndDescryptionUtlisRenJiao();
                    String key = EnAndDescryptionUtlisRenJiao.mPrivateKeyString;
                    JSONObject objec = encry.handleEncryptMessage(json, key);
                    TestNetRecevier<DownloadKeyInfoRenJiao> recevet = (TestNetRecevier<DownloadKeyInfoRenJiao>) netRecevier;
                    // If decryption yields null, neither listener method is called and no message
                    // is shown.
                    if (objec != null) {
                        DownloadKeyInfoRenJiao data = gson.fromJson(
                                objec.toString(), recevet
                                        .getEntity().type);
                        pchKey=data.PchKey;
                        listener.NoPay();
                    }
                } else {
                    // An unsuccessful reply shows the server's error message as a short toast, and
                    // NoPay is not called.
                    String ErrorCode = netRecevier.ErrorCode;
                    String ErrorMsg = netRecevier.ErrorMsg;
                    Toast.makeText(mContext, ErrorMsg + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(AbstractNetRecevier netRecevier, String url,
                                  String msg) {
                Toast.makeText(mContext, "网络连接异常", Toast.LENGTH_SHORT).show();

            }
        });

        // Sends the request. Its outcome arrives in the listener set above, through onSuccess or
        // onFailed.
        payAction.getUseVerifyCourseActivateKeyCanFree(true, (Activity) mContext,true);
    }

}
