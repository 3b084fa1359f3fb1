/*
 * Checks storage and phone-state permissions and forwards push events from the shared
 * PushServiceClient to a MiPushPermissionServerInterface. init registers with MiPushClient only in
 * the app's main process, using keys read from manifest meta-data. It fetches the client once into
 * a static field shared by all instances. start and stop add and remove this object as the
 * client's listener, so init must run first. After clear or destroy, the push callbacks do
 * nothing.
 */
package com.peldevia.paypkg.service.server;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 小米推送权限检测
 */
public class PermissionMiPushServer extends PermissionServer implements PushServiceClientListener {
    /**
     * These are requested together: if any one needs asking, all three go to the system dialog.
     */
    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    public static final int PERMISSON_REQUESTCODE = 0xf52;
    private MiPushPermissionServerInterface pushPermissionServer;
    /**
     * Because the field is static, one instance's destroy nulls it for every instance; the next
     * init fetches the singleton again.
     */
    private static PushServiceClient pushServiceClient = null;
    public PermissionMiPushServer(MiPushPermissionServerInterface pushPermissionServer) {
        super(pushPermissionServer, PERMISSON_REQUESTCODE);
        this.pushPermissionServer = pushPermissionServer;
    }

    @Override
    public void init() {
        if (shouldInit()) {
            // Index 0 is the app id and index 1 the app key, as getMetaInfo builds them.
            String[] appKey = getMetaInfo();
            MiPushClient.registerPush(pushPermissionServer.getActivity().getApplicationContext(), appKey[0], appKey[1]);
        }
        if (pushServiceClient == null) {
            pushServiceClient = PushServiceClient.getClient().init(pushPermissionServer.getActivity());
        }
    }

    public String[] getMetaInfo() {
        String[] ss;
        try {
            ApplicationInfo appInfo = pushPermissionServer.getActivity().getPackageManager()
                    .getApplicationInfo(pushPermissionServer.getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            String APP_ID = appInfo.metaData.getString("MIPUSH_APP_ID");
            String APP_KEY = appInfo.metaData.getString("MIPUSH_APP_KEY");
            ss = new String[]{
                    APP_ID,
                    APP_KEY,
            };
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ss = new String[]{
                    "metaInfo",
                    "metaInfo",
            };
        }
        return ss;
    }

    /**
     * Returns true only when a running process has this pid and a name equal to the package name.
     * Other processes of the app skip MiPush registration.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) pushPermissionServer.getActivity().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = pushPermissionServer.getActivity().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void start() {
        if (pushServiceClient != null) {
            pushServiceClient.setOnPushServiceClientListener(this);
        }

    }

    @Override
    public void stop() {
        if (pushServiceClient != null) {
            pushServiceClient.setCancelPushServiceClientListener(this);
        }
    }

    @Override
    public void clear() {
        // super.clear nulls the permission checker, so later permission checks and results are
        // ignored. Removing the listener before nulling pushPermissionServer stops any further
        // forwarding.
        super.clear();
        stop();
        if (pushPermissionServer != null) {
            pushPermissionServer = null;
        }
    }

    @Override
    public void destroy() {
        clear();
        if (pushServiceClient != null) {
            pushServiceClient = null;
        }
    }


    /**
     * Runs a non-forced check: it requests all three permissions when any is missing, and
     * otherwise reports the result at once.
     */
    public void checPushPermissions() {
        checkPermissions(false, needPermissions);
    }

    @Override
    public void onReceiveClientId(Context context, String pingTai, String regId) {
        if (pushPermissionServer != null) {
            pushPermissionServer.onReceiveClientId(context, pingTai, regId);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, String pingTai, String messageid, String data) {
        if (pushPermissionServer != null) {
            pushPermissionServer.onReceiveMessageData(context, pingTai, messageid, data);
        }
    }

    public interface MiPushPermissionServerInterface extends PermissionServerInterface {

        public void onReceiveClientId(Context context, String pingTai, String regId);

        public void onReceiveMessageData(Context context, String pingTai, String messageid, String data);
    }

}
