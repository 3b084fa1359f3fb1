/*
 * Concrete receiver driven by a TestNetEntity: the entity's methodName selects get, post, upload
 * or ossUpload, and getUrl builds the address those requests use. In monitor mode run skips the
 * network and feeds JSON text read from a local path straight into the inherited handler, so
 * listeners are called the same way.
 */
package com.peldevia.paypkg.network.wrap;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.google.gson.JsonElement;
import com.peldevia.paypkg.Constant;
import com.peldevia.paypkg.FileOperate;
import com.peldevia.paypkg.TestNetEntity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TestNetRecevier<T> extends AbstractNetRecevier {
    protected TestNetEntity entity;
    boolean showDialog;

    public TestNetRecevier setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
        return this;
    }


    /**
     * Dialogs are shown unless setShowDialog(false) is called before run.
     */
    public TestNetRecevier(Context context, TestNetEntity entity) {
        this.entity = entity;
        this.context = context;
        this.showDialog = true;
    }

    /**
     * Only a get with data differs, gaining a query string; every other method name, known or not,
     * yields netAddress unchanged.
     */
    @Override
    public String getUrl() {

        // Method names are compared ignoring case here, as they are in run.
        if ("get".equalsIgnoreCase(entity.methodName)) {
            if (entity.data != null) {
                return getMethodUrl();
            } else {
                return entity.netAddress;
            }
        } else if ("post".equalsIgnoreCase(entity.methodName)) {
            return entity.netAddress;
        } else if("upload".equalsIgnoreCase(entity.methodName)){
            return entity.netAddress;
        }else if("ossUpload".equalsIgnoreCase(entity.methodName)){
            return entity.netAddress;
        }

        return entity.netAddress;
    }

    /**
     * Keys are added as they are and values pass through Uri.encode, in the JsonObject's iteration
     * order. Example: netAddress "base" with data {a: 1, b: "x y"} gives "base?a=1&b=x%20y". A
     * value that is an object, an array or null makes getAsString throw.
     */
    private String getMethodUrl() {
        boolean first = true;
        String netparams = "";
        for (Map.Entry<String, JsonElement> value : entity.data.entrySet()) {
            String key = value.getKey();
            String keyValue = Uri.encode(value.getValue().getAsString());
            if (first) {
                netparams = "?" + key + "=" + keyValue;
                first = false;
            } else {
                netparams += "&" + key + "=" + keyValue;
            }
        }
        return entity.netAddress + netparams;
    }

    Context context;

    boolean isMonitor = false;
    String assetPath;

    public TestNetRecevier setMonitor(boolean isMonitor, String assetPath) {
        this.isMonitor = isMonitor;
        this.assetPath = assetPath;
        return this;
    }

    /**
     * A post with neither data nor serilData, or a method name not listed, starts no request, so
     * the listener is never called.
     */
    @Override
    public void run() {
        if (isMonitor) {
            doMonitor();
        } else {
            if ("get".equalsIgnoreCase(entity.methodName)) {
                doGet(context, showDialog);
            } else if ("post".equalsIgnoreCase(entity.methodName)) {
                if (entity.data != null) {
                    doPost(context, entity.data, showDialog);
                } else if (entity.serilData != null) {
                    doPost(context, entity.serilData, showDialog);
                }
            } else if("upload".equalsIgnoreCase(entity.methodName)){
                doUpload(context, entity.file, showDialog);
            }else if("ossUpload".equalsIgnoreCase(entity.methodName)){
                doOssUpload(context, entity.file, showDialog);
            }
        }
    }

    /**
     * Runs synchronously, but the message is delivered later through the handler. On success
     * msg.obj is the value under the lowercase data key; on failure it is null. No Bundle is set,
     * so the result fields are reset to defaults. Invalid JSON, a missing Success key or a missing
     * data key on success sends REQUEST_ANALYSIS_ERROR, and a null read sends nothing.
     */
    private void doMonitor() {
        String result = FileOperate.readFileToString(context, assetPath);
        try {
            if (result != null) {
                JSONObject object = new JSONObject(result);
                final Message msg = new Message();
                if (object.getBoolean("Success")) {
                    msg.what = Constant.REQUEST_POST_SUCCESS;
                    msg.obj = object.getString("data");
                } else {

                    msg.what = Constant.REQUEST_POST_FAILED;
                }

                handler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(Constant.REQUEST_ANALYSIS_ERROR);
        }
    }

    public TestNetEntity getEntity() {
        return entity;
    }
}
