/*
 * Sends course, coupon and activation-code requests on behalf of an Activity and handles their
 * replies. All request methods except doGetClasses read the saved UserID from preferences and skip
 * the request when it is null. Each builds a TestNetEntity with a JSON body and an expected result
 * type, then runs a TestNetRecevier that reports back to this object. Activation-code requests
 * encrypt their body with EnAndDescryptionUtlisRenJiao and keep that helper's private key in
 * mPrivateKeyString. onSuccess later uses that key to decrypt the reply, saves it through
 * DownloadKeyInfoDaoRenJiao and toasts the device usage. When an outside listener is set, both
 * callbacks forward to it instead.
 */
package com.valrelio.sysclearning.module.pay.net;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.bean.CourseInforRenJiao;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.pay.PayFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoDaoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyInfoRenJiao;
import com.valrelio.sysclearning.module.pay.entity.DownloadKeyRenJiao;
import com.valrelio.sysclearning.module.pay.entity.PayMessageRenJiao;
import com.valrelio.sysclearning.module.pay.utils.EnAndDescryptionUtlisRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.PageWidgetRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * Implements NetSuccessFailedListener itself, so every receiver started here reports to onSuccess
 * and onFailed of this same instance. That shared instance is what links each reply to the private
 * key kept from its request.
 */
public class PayActionDoNewRenJiao implements NetSuccessFailedListener {
    /**
     * Private key from the helper used by the most recent encrypted request. Each activation
     * method overwrites it, so a reply must be decrypted before another such request starts on
     * this instance, or it is handled with the newer key.
     */
    String mPrivateKeyString;

    /**
     * Use this form when the module information is needed; the other constructor leaves infor
     * null.
     */
    public PayActionDoNewRenJiao(Activity root, ModularInforRenJiao infor) {
        super();
        this.rootActivity = root;
        this.infor = infor;
    }

    /**
     * Leaves infor and listener null, so replies get the built-in handling in onSuccess and
     * onFailed.
     */
    public PayActionDoNewRenJiao(Activity root) {
        super();
        this.rootActivity = root;
    }

    Activity rootActivity;
    ModularInforRenJiao infor;
    /**
     * When non-null, it takes over both callbacks and the built-in reply handling is skipped
     * entirely.
     */
    NetSuccessFailedListener listener;

    /**
     * Returns this so a caller can chain it straight into one of the request methods.
     */
    public PayActionDoNewRenJiao setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Posts only the app's AppID and expects a list of CourseInforRenJiao. Unlike the other
     * requests, it needs no logged-in user.
     */
    public void doGetClasses(boolean canShowDialog) {
        TestNetEntity entity = new TestNetEntity("班级选择弹框-获取班级列表信息", "http://sync.example/Api/DataHand/GetCourseList", "post");

        JsonObject data = new JsonObject();
        data.addProperty("AppID", ConfigureRenJiao.AppID);
        entity.setData(data);
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so the reply
        // can be parsed as a typed list rather than raw maps.
        entity.setType(new TypeToken<ArrayList<CourseInforRenJiao>>() {

        }.getType());

        // Routes the getDataNothing case through getDataSuccess with an empty JSON array, so the
        // listener is reached through onSuccess with an empty list.
        TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
            @Override
            protected void getDataNothing(String ErrorMsg) {
                getDataSuccess("[]");
            }
        };
        // With false, no loading dialog is configured here, and the receiver's own settings apply.
        if (canShowDialog) {
            rec.setShowDialog(true);
            rec.setLoadingDialog(new DefaultDialogLoading());

        }
        rec.setListener(this).run();
    }

    /**
     * Fetches all of the user's coupons for the personal centre, sending UserID, AppId and the
     * fixed version "V1". The reply type is a list of YHMessageEntityRenJiao.
     */
    public void doGetYHMessages(boolean canShowDialog) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        String AppId = ConfigureRenJiao.AppID;
        String Version = "V1";
        // The request is sent only when a UserID is saved; otherwise the method returns without
        // calling either callback.
        if (UserID != null) {
            TestNetEntity netEntity = new TestNetEntity("获取个人中心的我的优惠券的全部信息", "http://sync.example/api/Ticket/GetUserTicketListByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("UserID", UserID);
            data.addProperty("AppId", AppId);
            data.addProperty("Version", Version);
            netEntity.setData(data);
            netEntity.setType(new TypeToken<ArrayList<YHMessageEntityRenJiao>>() {
            }.getType());
            // An empty result is passed on as "[]" through the success path, matching the list
            // type set above.
            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, netEntity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {

                    getDataSuccess("[]");
                }
            };
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setShowDialog(true).setListener(this).run();
        }

    }

    /**
     * Asks the activation service for the activation code of the current course. The reply comes
     * back encrypted and is decrypted and saved in onSuccess.
     */
    public void getUseVerifyCourseActivateKey(boolean canShowDialog, Activity activity) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");

        if (UserID != null) {
            String CourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
            TestNetEntity entity = new TestNetEntity("课程查找激活码接口", "http://activation.example/CourseActivateAPI/API/CourseActivate/UseVerifyCourseActivateKey");
            EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
            // The Key field carries the output of getEncryptMessageByPublicKey; Info carries the
            // encrypted user details built below.
            String mEncryptString = enAndDescryptionUtlis.getEncryptMessageByPublicKey();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A fresh timestamp in "yyyy-MM-dd HH:mm:ss" form is built on each call and passed
            // into the encrypted Info payload.
            String time = df.format(new java.util.Date());
            // Combines the timestamp, UserID, activity and the CurrentCourseID preference into the
            // encrypted Info string.
            String mBeEncrypt = enAndDescryptionUtlis.getInfoUserInfo(time + "", UserID, activity, CourseID);
            // Copied from the same helper instance that built this request, so onSuccess can pass
            // it to handleEncryptMessage when the reply arrives.
            mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
            JsonObject data = new JsonObject();
            data.addProperty("Key", mEncryptString);
            data.addProperty("Info", mBeEncrypt);
            entity.setData(data);
            // This type is not used for the raw reply, which onSuccess parses as
            // DownloadKeyRenJiao. It is read back through rec.getEntity().type to parse the
            // decrypted JSON.
            entity.setType(new TypeToken<DownloadKeyInfoRenJiao>() {
            }.getType());

            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {
                    // Single-object requests substitute "{}" rather than "[]", since their result
                    // type is an object.
                    getDataSuccess("{}");
                }
            };
            rec.setDataWrap(false);
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            // Carried on the receiver so onSuccess can read it with getObj and stamp the saved
            // DownloadKeyInfoRenJiao with the course it was requested for.
            rec.setObj(CourseID);
            rec.setListener(this).run();
        }

    }

    /**
     * Same request and reply handling as getUseVerifyCourseActivateKey, except that the Info
     * payload is built by getInfoUserInfoCanFree with the extra isDown flag.
     */
    public void getUseVerifyCourseActivateKeyCanFree(boolean canShowDialog, Activity activity, boolean isDown) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");

        if (UserID != null) {
            String CourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
            TestNetEntity entity = new TestNetEntity("课程查找激活码接口", "http://activation.example/CourseActivateAPI/API/CourseActivate/UseVerifyCourseActivateKey");
            EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
            String mEncryptString = enAndDescryptionUtlis.getEncryptMessageByPublicKey();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = df.format(new java.util.Date());
            // isDown is passed only into the encrypted payload; it changes nothing else in the
            // request or in how the reply is handled.
            String mBeEncrypt = enAndDescryptionUtlis.getInfoUserInfoCanFree(time + "", UserID, activity, CourseID, isDown);
            mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
            JsonObject data = new JsonObject();
            data.addProperty("Key", mEncryptString);
            data.addProperty("Info", mBeEncrypt);
            entity.setData(data);
            entity.setType(new TypeToken<DownloadKeyInfoRenJiao>() {
            }.getType());

            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {
                    getDataSuccess("{}");
                }
            };
            rec.setDataWrap(false);
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setObj(CourseID);
            rec.setListener(this).run();
        }

    }

    /**
     * Builds the same request as getUseVerifyCourseActivateKey with the same encrypted payload.
     * Its URL also contains "UseVerifyCourseActivateKey", so onSuccess and onFailed treat its
     * reply the same way.
     */
    public void getUseVerifyCourseActivateKey2(boolean canShowDialog, Activity activity, PageWidgetRenJiao view) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");

        if (UserID != null) {
            String CourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
            TestNetEntity entity = new TestNetEntity("课程查找激活码接口", "http://activation.example/CourseActivateAPI/API/CourseActivate/UseVerifyCourseActivateKey");
            EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
            String mEncryptString = enAndDescryptionUtlis.getEncryptMessageByPublicKey();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = df.format(new java.util.Date());
            String mBeEncrypt = enAndDescryptionUtlis.getInfoUserInfo(time + "", UserID, activity, CourseID);
            mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
            JsonObject data = new JsonObject();
            data.addProperty("Key", mEncryptString);
            data.addProperty("Info", mBeEncrypt);
            entity.setData(data);
            entity.setType(new TypeToken<DownloadKeyInfoRenJiao>() {
            }.getType());

            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {
                    getDataSuccess("{}");
                }
            };
            rec.setDataWrap(false);
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setObj(CourseID);
            rec.setListener(this).run();
        }

    }


    /**
     * Submits an activation code together with the price and Coid in the encrypted payload. The
     * reply is handled by the last branch of onSuccess, which finishes rootActivity after a
     * successful decrypt.
     */
    public void getVerifyCourseActivateKey(boolean canShowDialog, Activity activity, String AtvivateCode, String courseID, String CoursePrice, String Coid) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");

        if (UserID != null) {
            // The CourseID sent comes from the CurrentCourseID preference. No setObj call is made
            // for this request.
            String CourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
            TestNetEntity entity = new TestNetEntity("课程激活加密解密—", "http://activation.example/CourseActivateAPI/API/CourseActivate/VerifyCourseActivateKey");
            EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
            String mEncryptString = enAndDescryptionUtlis.getEncryptMessageByPublicKey();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = df.format(new java.util.Date());
            // The activation code, course price and Coid are encrypted together with the
            // timestamp, user and course identifiers.
            String mBeEncrypt = enAndDescryptionUtlis.getVerifyCourseActivateKey(time + "", UserID, activity, CourseID, AtvivateCode, CoursePrice, Coid);
            mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
            JsonObject data = new JsonObject();
            data.addProperty("Key", mEncryptString);
            data.addProperty("Info", mBeEncrypt);
            entity.setData(data);
            entity.setType(new TypeToken<DownloadKeyInfoRenJiao>() {
            }.getType());

            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {
                    getDataSuccess("{}");
                }
            };
            rec.setDataWrap(false);
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setListener(this).run();
        }

    }


    /**
     * Requests an activation code after payment. Its URL contains "PayVerifyCourseActivateKey", so
     * onSuccess handles it in the second branch and finishes rootActivity once the key is saved.
     */
    public void getPayVerifyCourseActivateKey(boolean canShowDialog, Activity activity, String courseID) {

        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");

        if (UserID != null) {
            String CourseID = UtilsRenJiao.sharePreGet(rootActivity, "CurrentCourseID");
            TestNetEntity entity = new TestNetEntity("课程支付激活码接口", "http://activation.example/CourseActivateAPI/API/CourseActivate/PayVerifyCourseActivateKey");
            EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
            String mEncryptString = enAndDescryptionUtlis.getEncryptMessageByPublicKey();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = df.format(new java.util.Date());
            // Here the payload holds only the timestamp, user, activity and course; the courseID
            // argument is not part of it.
            String mBeEncrypt = enAndDescryptionUtlis.getPayVerifyCourseActivateKey(time + "", UserID, activity, CourseID);
            mPrivateKeyString = enAndDescryptionUtlis.mPrivateKeyString;
            JsonObject data = new JsonObject();
            data.addProperty("Key", mEncryptString);
            data.addProperty("Info", mBeEncrypt);
            entity.setData(data);
            entity.setType(new TypeToken<DownloadKeyInfoRenJiao>() {
            }.getType());

            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {
                    getDataSuccess("{}");
                }
            };
            rec.setDataWrap(false);
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setListener(this).run();
        }

    }


    /**
     * Fetches the coupon shown on the payment screen for this user, sending AppID, UserID and
     * "V1".
     */
    public void doGetCoupon(boolean canShowDialog) {
        String UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
        if (UserID != null) {
            TestNetEntity entity = new TestNetEntity("获取支付界面优惠券信息", "http://sync.example/api/Ticket/GetUserTicketByUserId", "post");
            JsonObject data = new JsonObject();
            data.addProperty("AppID", ConfigureRenJiao.AppID);
            data.addProperty("UserID", UserID);
            data.addProperty("Version", "V1");
            entity.setData(data);
            // The result type is a single YHMessageEntityRenJiao, not a list, which is why the
            // empty case below uses "{}".
            entity.setType(new TypeToken<YHMessageEntityRenJiao>() {

            }.getType());
            TestNetRecevier rec = new TestNetRecevier(this.rootActivity, entity) {
                @Override
                protected void getDataNothing(String ErrorMsg) {

                    getDataSuccess("{}");

                }
            };
            if (canShowDialog) {
                rec.setShowDialog(true);
                rec.setLoadingDialog(new DefaultDialogLoading());
            }
            rec.setListener(this).run();
        }
    }

    /**
     * type holds the reply body as a JSON string, not a type name; it is what each branch parses.
     * Which branch runs is chosen by matching substrings of dataUrl.
     */
    @Override
    public void onSuccess(AbstractNetRecevier abstractNetRecevier, String dataUrl, String type) {
        // Once a listener is set, it receives every reply unchanged, and no decrypting, saving or
        // toasting happens here.
        if (listener != null) {
            listener.onSuccess(abstractNetRecevier, dataUrl, type);
        } else {
            // Branch order matters. "UseVerifyCourseActivateKey" and "PayVerifyCourseActivateKey"
            // both contain "VerifyCourseActivateKey", so those two are tested first and the last
            // branch catches only the plain verify URL. Replies from the class and coupon URLs
            // match no branch and are ignored without a listener.
            if (dataUrl.indexOf("UseVerifyCourseActivateKey") != -1) {
                if (abstractNetRecevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    // The body is first read as the encrypted wrapper DownloadKeyRenJiao; only
                    // after decryption is it parsed into the entity's own type.
                    DownloadKeyRenJiao entity = gson.fromJson(type, new TypeToken<DownloadKeyRenJiao>() {
                    }.getType());
                    EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
                    // Uses the private key saved when the request was built. A null result means
                    // nothing is saved and no toast is shown.
                    JSONObject info_state = enAndDescryptionUtlis.handleEncryptMessage(entity, mPrivateKeyString);
                    TestNetRecevier rec = (TestNetRecevier) abstractNetRecevier;
                    if (info_state != null) {
                        // Parses the decrypted JSON with the type set on the request's entity,
                        // here DownloadKeyInfoRenJiao.
                        DownloadKeyInfoRenJiao entity2 = gson.fromJson(info_state.toString(), rec.getEntity().type);
                        // The user and course are stamped locally before saving; the course comes
                        // from the CourseID passed to setObj when the request was built.
                        entity2.UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
                        entity2.CourseID = (String) rec.getObj();
                        new DownloadKeyInfoDaoRenJiao().save(entity2);
                        String mess = abstractNetRecevier.ErrorMsg;
                        int DeviceCount = 0, TotalDeviceCount = 0;
                        // On success, ErrorMsg is reused as a JSON object carrying DeviceCount and
                        // TotalDeviceCount as strings.
                        PayMessageRenJiao entity3 = new Gson().fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                        }.getType());
                        // A count that cannot be parsed leaves both values at whatever they held
                        // when the exception was thrown, starting from 0.
                        try {
                            DeviceCount = Integer.valueOf(entity3.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(entity3.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Remaining uses are the total minus the used count, floored at 0. For
                        // example, 3 used of 5 gives 2, and 6 used of 5 gives -1, which becomes 0.
                        // If either count fails to parse, the result shown is 0.
                        int nums = TotalDeviceCount - DeviceCount;
                        if (nums < 0) {
                            nums = 0;
                        }
                        Toast.makeText(rootActivity, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String code = abstractNetRecevier.ErrorCode;
                    String mess = abstractNetRecevier.ErrorMsg;

                    // A 402 code always goes to PayActionDoRenJiao.doPayOptionResult("Main"). A
                    // 112 code does so only when rootActivity is not a PayFragmentActivityRenJiao,
                    // so on that screen a 112 is toasted like any other error.
                    if ("402".equalsIgnoreCase(code) || ("112".equalsIgnoreCase(code) && !(rootActivity instanceof PayFragmentActivityRenJiao))) {
                        new PayActionDoRenJiao(rootActivity).doPayOptionResult("Main");
                    } else {
                        Toast.makeText(rootActivity, mess + "", Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (dataUrl.indexOf("PayVerifyCourseActivateKey") != -1) {
                // Same decrypt-and-save steps as the branch above. Failure codes here are never
                // routed to doPayOptionResult; they are only toasted.
                if (abstractNetRecevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    DownloadKeyRenJiao entity = gson.fromJson(type, new TypeToken<DownloadKeyRenJiao>() {
                    }.getType());
                    EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
                    JSONObject info_state = enAndDescryptionUtlis.handleEncryptMessage(entity, mPrivateKeyString);
                    TestNetRecevier rec = (TestNetRecevier) abstractNetRecevier;
                    if (info_state != null) {
                        DownloadKeyInfoRenJiao entity2 = gson.fromJson(info_state.toString(), rec.getEntity().type);
                        entity2.UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
                        entity2.CourseID = (String) rec.getObj();
                        new DownloadKeyInfoDaoRenJiao().save(entity2);


                        String mess = abstractNetRecevier.ErrorMsg;
                        int DeviceCount = 0, TotalDeviceCount = 0;
                        PayMessageRenJiao entity3 = new Gson().fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                        }.getType());
                        try {
                            DeviceCount = Integer.valueOf(entity3.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(entity3.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int nums = TotalDeviceCount - DeviceCount;
                        if (nums < 0) {
                            nums = 0;
                        }
                        Toast.makeText(rootActivity, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                        // Unlike the UseVerifyCourseActivateKey branch, a successful decrypt here
                        // closes rootActivity after the toast.
                        rootActivity.finish();
                    }
                } else {
                    String code = abstractNetRecevier.ErrorCode;
                    String mess = abstractNetRecevier.ErrorMsg;
                    // Failures of the payment verify request only show the server message; the
                    // code is read but does not change the outcome.
                    Toast.makeText(rootActivity, mess, Toast.LENGTH_SHORT).show();
                }
            } else if (dataUrl.indexOf("VerifyCourseActivateKey") != -1) {
                // Reached only by URLs that contain "VerifyCourseActivateKey" but neither the
                // "Use" nor the "Pay" prefix, which among the requests here means
                // getVerifyCourseActivateKey.
                if (abstractNetRecevier.Success) {
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    DownloadKeyRenJiao entity = gson.fromJson(type, new TypeToken<DownloadKeyRenJiao>() {
                    }.getType());
                    EnAndDescryptionUtlisRenJiao enAndDescryptionUtlis = new EnAndDescryptionUtlisRenJiao();
                    JSONObject info_state = enAndDescryptionUtlis.handleEncryptMessage(entity, mPrivateKeyString);
                    TestNetRecevier rec = (TestNetRecevier) abstractNetRecevier;
                    if (info_state != null) {
                        DownloadKeyInfoRenJiao entity2 = gson.fromJson(info_state.toString(), rec.getEntity().type);
                        entity2.UserID = UtilsRenJiao.sharePreGet(rootActivity, "UserID");
                        entity2.CourseID = (String) rec.getObj();
                        new DownloadKeyInfoDaoRenJiao().save(entity2);
                        String mess = abstractNetRecevier.ErrorMsg;
                        int DeviceCount = 0, TotalDeviceCount = 0;
                        PayMessageRenJiao entity3 = new Gson().fromJson(mess, new TypeToken<PayMessageRenJiao>() {
                        }.getType());
                        try {
                            DeviceCount = Integer.valueOf(entity3.DeviceCount);
                            TotalDeviceCount = Integer.valueOf(entity3.TotalDeviceCount);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        int nums = TotalDeviceCount - DeviceCount;
                        if (nums < 0) {
                            nums = 0;
                        }
                        Toast.makeText(rootActivity, "当前激活码已使用" + DeviceCount + "次，还有" + nums + "次使用机会", Toast.LENGTH_SHORT).show();
                        // Closes rootActivity after a successful decrypt; if info_state is null,
                        // the activity stays open and nothing is shown.
                        rootActivity.finish();
                    }
                } else {
                    String code = abstractNetRecevier.ErrorCode;
                    String mess = abstractNetRecevier.ErrorMsg;
                    // Appending "" turns a null message into the text "null" instead of passing
                    // null to makeText.
                    Toast.makeText(rootActivity, mess + "", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Mirrors onSuccess: a set listener receives the failure unchanged; otherwise failures get the
     * fallback handling below.
     */
    @Override
    public void onFailed(AbstractNetRecevier abstractNetRecevier, String dataUrl, String ErrorMsg) {
        if (listener != null) {
            listener.onFailed(abstractNetRecevier, dataUrl, ErrorMsg);
        } else {
            // Only the UseVerifyCourseActivateKey URLs, which cover the base, CanFree and 2
            // variants, trigger doPayOptionResult("Main"). The Pay and plain verify URLs do not
            // contain that substring.
            if (dataUrl.indexOf("UseVerifyCourseActivateKey") != -1) {
                PayActionDoRenJiao action = new PayActionDoRenJiao(rootActivity);
                action.doPayOptionResult("Main");

            }
            // The error text is toasted for every failure handled here, including after the
            // doPayOptionResult hand-off above.
            Toast.makeText(rootActivity, ErrorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
