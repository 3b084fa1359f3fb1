/*
 * Builds and shows a one-tap share sheet for a dubbing clip. The SDK is initialised on every call,
 * then one share object is filled with a fixed title and text, the caller's local image path, and
 * vedioURL as the title link, page link and site link.
 */
package com.brinetec.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.example.sharesdkpro.R;

public class ShareSdkUtil {
    public static void showShare(final Context context, String ImagePath,
                                 String vedioURL, String SDcardImgurl) {

        System.out.println("vedioUrl ==>" + vedioURL);
        // 初始化ShareSDK分享功能

        ShareSDK.initSDK(context);
        // This object collects every field below, and Sina Weibo is removed from its platform list
        // before the sheet is shown.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.addHiddenPlatform(SinaWeibo.NAME);
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("金太阳同步学趣配音");
        // titleUrl是标题的网络链接，仅在Linked-in,QQ和QQ空间使用
        oks.setTitleUrl(vedioURL);
        // text是分享文本，所有平台都需要这个字段
        oks.setText("我在金太阳同步学趣配音配了一段配音，快来试听吧！");
        // imagePath是图片的本地路径，Linked-In以外的平台都支持此参数
        oks.setImagePath(ImagePath);//确保SDcard下面存在此张图片
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(vedioURL);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(context.getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(vedioURL);//分享视频的URL
        // 启动分享GUI
        oks.show(context);
    }
}
