/*
 * Opens a one-key share panel for a video link with a title, text and an image, and reports the
 * outcome to the caller's Handler. The image is the given network URL, or, when that is absent, a
 * local path set after a bundled asset is copied to storage. Each callback sends a fixed message
 * code to the Handler and records a statistics event for two platforms.
 */
package com.valrelio.sysclearning.module.pay;

import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.valrelio.sysclearning.dub.utils.AssetsCopyerRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.StatisticsRenJiao;

import java.io.File;
import java.util.HashMap;

import xl.kings.gif.R;

public class PayFragmentSharerRenJiao {
    PayFragmentActivityRenJiao activity;
    Handler handler;

    public PayFragmentSharerRenJiao(PayFragmentActivityRenJiao activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Hides three platforms from the panel and turns off single sign-on during authorization; the
     * video URL serves as title link, target URL and site URL.
     */
    public void share(String vedioUrl, String title, String content, String img) {
        ShareSDK.initSDK(activity);
        OnekeyShare oks = new OnekeyShare();
        oks.addHiddenPlatform(QQ.NAME);
        oks.addHiddenPlatform(QZone.NAME);
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(vedioUrl);
        oks.setText(content);

        // isNull treats null, "" and the literal "null" the same, so any of them makes the share
        // use the local image path.
        if (isNull(img)) {    //网络图（img）空
            saveImg();
            oks.setImagePath(ConfigureRenJiao.file_dub_share_img);
        } else { //网络图（img）不空
            oks.setImageUrl(img);
        }

        // Each outcome sends its own code to the handler: 334 on error, 336 on completion and 335
        // on cancel, and the handler's owner decides what they mean. Statistics are recorded in
        // all three cases.
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                handler.sendEmptyMessage(334);
                statics(platform);
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                handler.sendEmptyMessage(336);
                statics(platform);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                handler.sendEmptyMessage(335);
                statics(platform);
            }
        });

        oks.setUrl(vedioUrl);
        oks.setSite(activity.getResources().getString(R.string.app_name));
        oks.setSiteUrl(vedioUrl);
        oks.show(activity);
    }

    /**
     * Only names containing the Wechat or WechatMoments name are counted, checked in that order;
     * other platforms, or a null platform or name, record nothing.
     */
    private void statics(Platform platform) {
        if (platform != null && platform.getName() != null) {
            if (platform.getName().contains(Wechat.NAME)) {//微信
                StatisticsRenJiao.onEvent(activity, "btn_lingyuangou_share_weixin");
            } else if (platform.getName().contains(WechatMoments.NAME)) {//朋友圈
                StatisticsRenJiao.onEvent(activity, "btn_lingyuangou_share_pengyouquan");
            }
        }
    }


    /**
     * Creates the resource folder if needed, then copies the bundled share.png into it as
     * share_v2.png.
     */
    public void saveImg() {
        File path = new File(ConfigureRenJiao.folder_Res);
        if (!path.exists()) {
            path.mkdirs();
        }
        AssetsCopyerRenJiao.copy(activity, "share.png", ConfigureRenJiao.folder_Res, "share_v2.png");
    }


    public static boolean isNull(String info) {
        if (info == null || info.equals("") || info.equals("null")) {
            return true;
        } else {
            return false;
        }
    }
}
