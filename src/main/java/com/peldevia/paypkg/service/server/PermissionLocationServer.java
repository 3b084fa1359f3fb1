/*
 * Runs continuous location updates through a process-wide location client and stores in
 * preferences whether location was refused. start applies the options and this listener and begins
 * updates. Successful fixes go to the host and clear the refusal flag once. Error code 12 stops
 * updates and then either requests permissions or stores "reject", depending on hasP, which is set
 * just before permissions are requested. clear swaps in a no-op listener, and destroy also
 * destroys the static client.
 */
package com.peldevia.paypkg.service.server;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class PermissionLocationServer  extends PermissionServer  implements AMapLocationListener{
    private LocationPermissionServerInterface locationPermissionServer;
    public static final int PERMISSON_REQUESTCODE = 0x00000F51;

    /**
     * Static, so one client is shared by all instances; it is created in init and released only in
     * destroy.
     */
    private static  AMapLocationClient  locationClient = null;
    private AMapLocationClientOption  locationOption = null;
    private  String applicationSha1 ;

    /**
     * Becomes true once a permission request has started in this process, which changes how error
     * 12 is handled.
     */
    private static boolean  hasP = false;
    /**
     * Makes the clearing write after a success happen only once until an error 12 with hasP resets
     * it.
     */
    private static boolean  doChange = false;

    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public PermissionLocationServer(LocationPermissionServerInterface locationServerChecker){

        super(locationServerChecker,PERMISSON_REQUESTCODE);
        this.locationPermissionServer = locationServerChecker;
        locationOption = getDefaultOption();
        // getApplicationSha1 reads locationPermissionServer, so it must run after the assignment
        // above.
        applicationSha1= getApplicationSha1();
        Log.d("PermissionLocation",applicationSha1+"");
      }


    @Override
    public void onLocationChanged(AMapLocation location ) {

        if (null != location) {

            // The text built here is only logged; the real effects are the host callback and the
            // preference flag.
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功，其他的为定位失败
            if(location.getErrorCode() == 0){
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + location.getLocationType() + "\n");
                sb.append("经    度    : " + location.getLongitude() + "\n");
                sb.append("纬    度    : " + location.getLatitude() + "\n");
                sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                sb.append("提供者    : " + location.getProvider() + "\n");

                sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + location.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + location.getSatellites() + "\n");
                sb.append("国    家    : " + location.getCountry() + "\n");
                sb.append("省            : " + location.getProvince() + "\n");
                sb.append("市            : " + location.getCity() + "\n");
                sb.append("城市编码 : " + location.getCityCode() + "\n");
                sb.append("区            : " + location.getDistrict() + "\n");
                sb.append("区域 码   : " + location.getAdCode() + "\n");
                sb.append("地    址    : " + location.getAddress() + "\n");
                sb.append("兴趣点    : " + location.getPoiName() + "\n");
                //定位完成的时间
                sb.append("定位时间: " + location.getTime() + "\n");
                if(locationPermissionServer!=null) {
                    locationPermissionServer.onLocationChanged(location);
                }
                // The first success writes an empty flag, clearing an earlier "reject"; later
                // successes skip the write until doChange is reset.
                if(!doChange){
                    doChange = true ;
                    changeHasSysPermissionDesc();
                }

            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + location.getErrorCode() + "\n");
                sb.append("错误信息:" + location.getErrorInfo() + "\n");
                sb.append("错误描述:" + location.getLocationDetail() + "\n");
                // With no request made yet, permissions are requested (forced) only if the stored
                // flag is exactly "reject". With a fresh flag, getSysPermissionDesc is true and
                // nothing is requested. After a request, this error stores "reject" instead and
                // re-arms doChange so the next success clears it.
                if(location.getErrorCode()==12){
                    stop();
                    if(!hasP){
                        if(!getSysPermissionDesc() ) {
                            checkLocationPermissions(true);
                        }
                    }else {
                        doChange = false ;
                        changeSysPermissionDesc();
                    }
                }
            }

            sb.append("回调时间: " + System.currentTimeMillis() + "\n");

            String result = sb.toString();
            Log.d("Location",result+"");

        }
    }

    public void changeSysPermissionDesc(){
        if(locationPermissionServer!=null){
            SharedPreferences sharedPreferences = locationPermissionServer.getActivity().getSharedPreferences("location_permission", Context.MODE_PRIVATE);
            // commit writes synchronously, so the flag is on disk before this returns.
            sharedPreferences.edit().putString("location_permission","reject").commit();
        }
    }

    public void changeHasSysPermissionDesc(){
        if(locationPermissionServer!=null){
            SharedPreferences sharedPreferences = locationPermissionServer.getActivity().getSharedPreferences("location_permission", Context.MODE_PRIVATE);
            // An empty value reads as not rejected in getSysPermissionDesc.
            sharedPreferences.edit().putString("location_permission","").commit();
        }
    }

    /**
     * Returns false only when the stored value is exactly "reject"; a missing value, an empty
     * string or a null host all give true.
     */
    public boolean getSysPermissionDesc(){
        boolean desc = false;
        if(locationPermissionServer!=null){
            SharedPreferences sharedPreferences = locationPermissionServer.getActivity().getSharedPreferences("location_permission", Context.MODE_PRIVATE);
            String val = sharedPreferences.getString("location_permission",null);
            if("reject".equals(val)){
                desc = false ;
            }else {
                desc = true ;
            }
        }else{
            desc = true;
        }
        return desc;
    }

    @Override
    public void init() {

        // start does nothing until this runs, and later instances reuse the existing client.
        if(locationClient ==null) {
            locationClient = new AMapLocationClient(locationPermissionServer.getActivity().getApplicationContext());
        }

    }

    /**
     * High-accuracy mode, continuous fixes every 2000 ms, a 30 s HTTP timeout, address lookup,
     * Wi-Fi scan and cached fixes. setLocationProtocol is static and applies to all clients.
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();

        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //可选，设置是否gps优先
        mOption.setGpsFirst(false);
        //可选，设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        //可选，设置定位间隔
        mOption.setInterval(2000);
        //可选，设置是否返回逆地址信息
        mOption.setNeedAddress(true);
        //可选，设置是否单次定位
        mOption.setOnceLocation(false);
        //可选，设置是否等待wifi刷新
        mOption.setOnceLocationLatest(false);
        //可选，设置网络定位请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //可选，设置是否使用传感器
        mOption.setSensorEnable(false);
        //可选，设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //可选，设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);


        return mOption;
    }








    /**
     * Builds the SHA-1 of the first signing certificate as colon-separated uppercase hex; bytes
     * 0x0A, 0xFF give "0A:FF". Single-digit values get a leading zero. It returns null if the
     * package lookup or digest fails.
     */
    public String getApplicationSha1(){

        PackageInfo info = null;
        try {
            info = locationPermissionServer.getActivity().getPackageManager().getPackageInfo(locationPermissionServer.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);

            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("sha1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the trailing colon after the last byte.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null ;
    }


    @Override
    public void start() {
        // Without a prior init the client is null and no updates start.
        if(locationClient!=null) {
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(locationOption);
            //设置定位监听
            locationClient.setLocationListener(this);
            //启动定位
            locationClient.startLocation();
        }
    }

    @Override
    public void stop() {

        if(locationClient !=null){

            // The no-op listener goes in before stopping, so a fix delivered late does not reach
            // this server.
            locationClient.setLocationListener(new PermissionLocationListener());
            locationClient.stopLocation();

        }

    }

    @Override
    public void clear() {
        // After the host is dropped, onLocationChanged no longer forwards, the preference writers
        // do nothing, and getSysPermissionDesc returns true.
        super.clear();
        stop();
        if(locationPermissionServer!=null){
            locationPermissionServer = null;
        }
    }

    @Override
    public void destroy() {
        clear();
        // The options are nulled only when a client existed, and a new instance must call init
        // again to recreate the client.
        if(locationClient !=null) {
            // 关闭销毁AMapLocationClient
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }


    public void checkLocationPermissions(){
        checkLocationPermissions(false);
    }

    /**
     * force is passed unchanged to checkPermissions with the two location permissions.
     */
    public void checkLocationPermissions(boolean force){
        checkPermissions(force,needPermissions);
    }

    @Override
    protected void beforeRequestPermissions(int permisson_requestcode, String... permissions) {

        hasP = true;

    }

    public interface LocationPermissionServerInterface extends PermissionServerInterface{
        void onLocationChanged(AMapLocation location );
    }

}
