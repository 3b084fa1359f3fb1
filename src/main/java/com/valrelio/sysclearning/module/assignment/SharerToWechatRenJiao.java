/*
 * Shows a dialog offering to share a web page to a WeChat chat or to WeChat Moments, then sends
 * the share through the WeChat SDK. The constructor keeps the activity for resources and
 * inflation, and creates the IWXAPI held in a static field shared by every instance. share()
 * builds the dialog and wires its three buttons. Either share button calls share2Wx with its scene
 * choice and then closes the dialog, while the close button only closes it. share2Wx packs a URL,
 * title, description and PNG thumbnail into a request and hands it to that API.
 */
package com.valrelio.sysclearning.module.assignment;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.ixvolio.syslearning.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class SharerToWechatRenJiao {
    PercentRelativeLayout prl_shared_weixin_friend, prl_shared_weixin_zone, prl_close;
    /**
     * Static, so each new instance replaces the API used by all instances.
     */
    public static IWXAPI api;
    public static String WX_APP_ID = ConfigureRenJiao.AppId_WX;
    AssignmentMainActivityRenJiao schoolMainActivity;


    public SharerToWechatRenJiao(Context context) {
        // Throws ClassCastException unless the context is an AssignmentMainActivityRenJiao.
        schoolMainActivity = (AssignmentMainActivityRenJiao) context;
        api = WXAPIFactory.createWXAPI(schoolMainActivity, WX_APP_ID, false);
    }

    public void share() {
        final AlertDialog dialog = new AlertDialog.Builder(schoolMainActivity, R.style.CustomDialog).create();

        dismissDialog(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View view = LayoutInflater.from(schoolMainActivity).inflate(R.layout.activity_fuction_school_endssigment_dialog_shared, null);
        prl_shared_weixin_friend = (PercentRelativeLayout) view.findViewById(R.id.prl_shared_weixin_friend);
        prl_shared_weixin_zone = (PercentRelativeLayout) view.findViewById(R.id.prl_shared_weixin_zone);
        prl_close = (PercentRelativeLayout) view.findViewById(R.id.prl_close);


        prl_shared_weixin_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 分享网页  Shared the Web page
                 */
                share2Wx(true);
                dismissDialog(dialog);
            }
        });

        prl_shared_weixin_zone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share2Wx(false);
                dismissDialog(dialog);
            }
        });

        prl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(dialog);
            }
        });

        dialog.setContentView(view);
    }

    private void share2Wx(boolean isShareFriend) {
        /**
         分享网页
         */
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://open.weixin.qq.com/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "网页标题";
        msg.description = "网页描述";
        Bitmap sharedBmp = BitmapFactory.decodeResource(schoolMainActivity.getResources(), R.drawable.ic_lanuch_address);
        // Scales the resource to a 150 by 150 pixel thumbnail; the full-size bitmap is recycled
        // next, since only the scaled copy is used.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(sharedBmp, 150, 150, true);
        sharedBmp.recycle();
        // Passing true makes bmpToByteArray recycle thumbBmp as well, so neither bitmap may be
        // touched after this line.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        // 构造一个Req
        SendMessageToWX.Req shareReq = new SendMessageToWX.Req();
        shareReq.transaction = buildTransaction("webPage");
        shareReq.message = msg;
        // True picks a one-to-one chat (WXSceneSession); false picks the Moments timeline.
        shareReq.scene = isShareFriend ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(shareReq);
    }

    private String buildTransaction(String type) {
        // Appends the current time in milliseconds to the type. For example, "webPage" at 1000 ms
        // gives "webPage1000", and a null type gives only the digits.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The bytes are safe to read after recycling, because compress has already written them
        // into the stream.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static void dismissDialog(AlertDialog dialog) {
        try {
            // The isShowing check makes this a no-op on a dialog that is not showing, as with the
            // call before show() in share().
            if (null != dialog && dialog.isShowing()) {
                // cancel() notifies any cancel listener and dismisses the dialog.
                dialog.cancel();
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
