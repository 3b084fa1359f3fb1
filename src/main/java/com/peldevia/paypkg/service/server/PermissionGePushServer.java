/*
 * Fits the push SDK into the PermissionServer lifecycle. init starts the SDK with its service
 * classes and creates the shared PushServiceClient once. start and stop register and remove this
 * object as the client's listener, and received client ids and messages are relayed to the host.
 * clear stops and drops the host reference, so later callbacks go nowhere; destroy also nulls the
 * static client so a later init builds it again. Storage and phone-state permissions are requested
 * through checPushPermissions.
 */
package com.peldevia.paypkg.service.server;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.io.File;

public class PermissionGePushServer extends PermissionServer implements PushServiceClientListener {


    /**
     * Request code kept distinct from the location server's 0xF51 so permission results can be
     * matched.
     */
    public static final int PERMISSON_REQUESTCODE = 0x00000F50;

    protected String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Static, so every instance shares one client and only the first init after a destroy creates
     * it.
     */
    private static PushServiceClient pushServiceClient = null;
    private GePushPermissionServerInterface pushPermissionServer;
    private Class userPushService = GeTuiPushService.class ;

    public PermissionGePushServer(GePushPermissionServerInterface pushserver){
        super(pushserver, PERMISSON_REQUESTCODE);
        this. pushPermissionServer = pushserver;
    }


    @Override
    public void init() {

        PushManager.getInstance().initialize(pushPermissionServer.getActivity().getApplicationContext(),userPushService);
        PushManager.getInstance().registerPushIntentService(pushPermissionServer.getActivity().getApplicationContext(), GeTuiIntentService.class);

        // SUPPORTED_ABIS exists from API 21; older devices fall back to CPU_ABI. This line only
        // logs.
        Log.d("PermissionPush","cpu arch = " + ((Build.VERSION.SDK_INT < 21) ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));// CPU架构
        // Logs only whether the native library file is present in nativeLibraryDir.
        File file = new File(pushPermissionServer.getActivity().getApplicationInfo().nativeLibraryDir + File.separator + "libgetuiext2" +".so");
        Log.e("PermissionPush","libgetuiext2.so exist = " + file.exists());

        if(pushServiceClient == null) {
            pushServiceClient = PushServiceClient.getClient().init(pushPermissionServer.getActivity().getApplicationContext());
        }
    }

    @Override
    public void start() {
        if(pushServiceClient!=null){
            pushServiceClient.setOnPushServiceClientListener(this);
        }
    }

    @Override
    public void stop() {
        if(pushServiceClient!=null){
            pushServiceClient.setCancelPushServiceClientListener(this);
        }
    }

    @Override
    public void clear() {
        super.clear();
        stop();
        if(pushPermissionServer!=null){
            pushPermissionServer = null;
        }
    }

    @Override
    public void destroy() {
        clear();
        if(pushServiceClient!=null){
            pushServiceClient=null;
        }
    }


    @Override
    public void onReceiveClientId(Context context,String pingTai, String regId) {
        // The host is null after clear, so ids arriving later are dropped.
        if (pushPermissionServer != null) {
            pushPermissionServer.onReceiveClientId(context,pingTai, regId);
        }
    }


    @Override
    public void onReceiveMessageData(Context context,String pingTai, String messageid, String data) {


        if(pushPermissionServer!=null){
            pushPermissionServer.onReceiveMessageData(context,pingTai, messageid, data);
        }

    }

    /**
     * Passes force=false with the storage and phone-state permissions.
     */
    public  void checPushPermissions(){
        checkPermissions(false,needPermissions);
    }


    public interface GePushPermissionServerInterface extends PermissionServerInterface {

        void onReceiveClientId(Context context,String pingTai, String regId);
        void onReceiveMessageData(Context context, String pingTai, String messageid, String data);

    }


}
