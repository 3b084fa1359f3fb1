/*
 * Sends a periodic heartbeat. On each timer tick from the base service it reads settings from the
 * application, loads the stored user number and id, and encrypts them together with the current
 * time. It then issues a GET to the status URL with the ciphertext appended. Each response line is
 * parsed as a hex status code, and one bit pattern broadcasts ReLogin. Timeout or connect failures
 * go to handlerError, which counts down ErrorCount and broadcasts ReLogin when it drops below
 * zero.
 */
package com.peldevia.paypkg.service;

import Decoder.BASE64Encoder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.peldevia.paypkg.FileOperate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HeartIntentService extends RecyclingService {

    public  static  final String ReLogin = "com.peldevia.paypkg.service."+".relogin";
    public static final String ReLoginAuto = "com.peldevia.paypkg.service.reLoginAuto" ;
    String sharedPreferencesName ;
    String userid ;
    String usernum ;
    String urlState;
    /**
     * Error budget, restored to 20 after each fully read response and lowered by handlerError.
     */
    int ErrorCount = 20;




    HeartIntentEntity heartEntity ;
    HeartIntentInterface heartIntentInterface;



    protected static final String name = "HeartIntentService";

    public HeartIntentService () {
        super(name);
    }

    @Override
    public void handlerWork() {


        Context contxt =getApplicationContext();

        // Without this interface on the application, each tick only logs and returns.
        if(!(contxt instanceof HeartIntentInterface )){
            Log.e("HeartIntentService","Application not impl HeartIntentInterface Interface ");
            return;
        }

        heartIntentInterface = (HeartIntentInterface)contxt;

        heartEntity = heartIntentInterface.getHeartIntentEntity();
        if(heartEntity == null){
            Log.e("HeartIntentService","HeartIntentEntity is null");
            return;
        }
        sharedPreferencesName = heartEntity.sharedPreferencesName ;
        userid  = heartEntity.userid ;
        usernum = heartEntity.usernum;
        urlState = heartEntity.urlState;



        // The request is made only when both preference keys have stored values; the values are
        // read again below.
        if(  FileOperate.sharePreGet(sharedPreferencesName,getApplicationContext() , userid )!=null  &&  FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), usernum) != null) {
            HttpURLConnection httpUrlConn = null;

            try {

                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                String date = sDateFormat.format(new Date());

                // The plaintext has the form usernum value|userid value|yyyy-MM-dd HH:mm:ss in
                // local time.
                String original = FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), usernum) + "|" + FileOperate.sharePreGet(sharedPreferencesName, getApplicationContext(), userid) + "|" + date;
                // Base64 output has +, / and = percent-encoded here, and URLEncoder below encodes
                // the % again, so "+" becomes "%2B" and then "%252B".
                String EncryptData = Encrypt(original, "AES_KEY_16_CHARS", "1234567890abcdef").replace("+", "%2B")
                        .replace("/", "%2F").replace("=", "%3D");
                // When offline, nothing is sent and ErrorCount is not touched.
                if(FileOperate.isNetworkAvailable(getApplicationContext())) {

                    // urlState is used as a prefix, and the encoded ciphertext is appended
                    // directly.
                    URL url = new URL(urlState+ URLEncoder.encode(EncryptData, "UTF-8"));


                    httpUrlConn = (HttpURLConnection) url.openConnection();
                    httpUrlConn.setRequestMethod("GET");
                    httpUrlConn.setDoOutput(true);
                    httpUrlConn.setDoInput(true);
                    httpUrlConn.setUseCaches(false);
                    httpUrlConn.setConnectTimeout(5000);
                    String str_Response = new String();
                    BufferedReader  bufferReader  = new BufferedReader(new InputStreamReader(httpUrlConn.getInputStream()));
                    // Each line of the body is handled as a separate status code.
                    while((str_Response = bufferReader.readLine())!=null){

                        handlerResponseOk(str_Response);
                    }

                    // Reached only if every line was read and parsed without an exception.
                    ErrorCount = 20 ;

                    bufferReader.close();
                }
            } catch (Exception e) {
                // Only exceptions whose text contains "Timeout" or "Connect" count against
                // ErrorCount. Others, including a bad hex line, are only printed, because this
                // catch keeps them from reaching the base class handler.
                if(e.toString().contains("Timeout")|| e.toString().contains("Connect")){
                    handlerError(new Exception("服务连接超时"));
                }
                e.printStackTrace();
                if(httpUrlConn!=null) {
                    try {
                        if ( httpUrlConn.getOutputStream() != null )
                            httpUrlConn.getOutputStream().close();
                        if(httpUrlConn.getInputStream()!=null)
                            httpUrlConn.getInputStream().close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }


            } finally {
                // The connection is disconnected on both the success and the failure path.
                if (httpUrlConn != null) {
                    httpUrlConn.disconnect();
                }
            }

        }
    }
    /**
     * The line is parsed as hex. The top two bits (mask 0xC000) must be zero, and the next two
     * (0x3000) equal to 2 broadcast ReLogin. Examples: "2000" gives 0x2000 and a broadcast, "1000"
     * gives nothing, and "A000" has a top bit set and is ignored.
     */
    private void handlerResponseOk( String str_Response) {
        Integer stateCode = Integer.valueOf(str_Response,16)   ;
        if((stateCode&0xC000)==0x0000){
            if((stateCode&0x3000)==0x1000){
            }
            if((stateCode&0x3000)==0x2000){
                sendBroadcast(new Intent(ReLogin));
            }
        }
    }











    @Override
    public void handlerError(Exception e) {
        ErrorCount-- ;
        if (ErrorCount < 0 ) {
            sendBroadcast(new Intent(ReLogin));
        }
                if(FileOperate.isNetworkAvailable(getApplicationContext())){
                     ErrorCount ++ ;
                }


            }

    /**
     * Uses AES/CBC/PKCS5Padding with key and IV taken from the strings' default-charset bytes, and
     * returns Base64 text. A key that is not exactly 16 characters returns null without
     * encrypting. An IV that is not 16 bytes makes init throw.
     */
    public   static String  Encrypt(String encData, String secretKey, String vector) throws Exception{
        String cnVal = null;
        if (null == secretKey || secretKey.length() !=16){
            return null;
        }


        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] raw = secretKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        IvParameterSpec iv = new IvParameterSpec(vector.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);


        byte[] encrypted = cipher.doFinal(encData.getBytes("utf-8"));

        BASE64Encoder encoder = new BASE64Encoder();
        cnVal = encoder.encode(encrypted);

        return cnVal;

    }


}
