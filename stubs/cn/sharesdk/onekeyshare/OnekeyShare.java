/*
 * Shows a dialog of the platforms that are not hidden and, on a pick, reports onError to the
 * callback or shows a toast. ShareSDK's OnekeyShare instead sends the set title, text, image and
 * URL to the chosen platform and reports onComplete on success; here the setters only store their
 * values and nothing is shared.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Stand-in for the ShareSDK social-share service's one-key share sheet. show() lists the
 * platforms that are not hidden; no social network is reachable here, so picking one reports to
 * the callback that the platform is not available (onError), or shows that as a toast when no
 * callback was set. A share never completes.
 */
public class OnekeyShare {

    private static final String[] PLATFORMS = {
            Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME
    };

    private final Set<String> hiddenPlatforms = new HashSet<String>();
    private boolean ssoDisabled;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private String site;
    private String siteUrl;
    private PlatformActionListener callback;

    public void addHiddenPlatform(String platformName) {
        hiddenPlatforms.add(platformName);
    }

    /**
     * Only sets a flag that nothing here reads. In ShareSDK this makes authorization skip the
     * platform's own client app.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Opens the platform list; closing it without a pick reports nothing, as no share began. */
    public void show(final Context context) {
        final List<String> names = new ArrayList<String>();
        for (String name : PLATFORMS) {
            if (!hiddenPlatforms.contains(name)) {
                names.add(name);
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names.toArray(new String[names.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(context, createPlatform(context, names.get(which)));
                    }
                })
                .show();
    }

    private void share(Context context, Platform platform) {
        String reason = platform.getName() + " is not available: no social network can be reached";
        if (callback != null) {
            callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException(reason));
        } else {
            Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
        }
    }

    private static Platform createPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        } else if (QQ.NAME.equals(name)) {
            return new QQ(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        }
        return new SinaWeibo(context);
    }
}
