/*
 * Sends POST requests for a teacher's learning-report and exam-paper data and turns the replies
 * into screens or failure toasts. Each request method fills a JSON body from a
 * MGradeGradeParamEntityRenJiao, puts the Gson target type on a TestNetEntity, and runs a
 * TestNetRecevier that has this object as its listener and the param stored as its obj. When
 * setListener has given a listener, onSuccess and onFailed hand every result to it. Otherwise
 * onSuccess matches the action string against endpoint paths, parses the reply with the stored
 * type, and starts MGradeMainActivityRenJiao with an "index" extra, the parsed data and the
 * original param. Debug reporting to TestNetFragmentRenJiao happens only while
 * ConfigureRenJiao.isEDebug is set.
 */
package com.valrelio.sysclearning.module.mgrade.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.valrelio.sysclearning.module.mgrade.MGradeMainActivityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeBooletEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeClassResultEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeCourseResultEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeGradeParamEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleAssignmentEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingDetailEntityRenJiao;
import com.valrelio.sysclearning.module.mgrade.entity.MGradeUnitModuleDubbingEntityRenJiao;
import com.valrelio.sysclearning.module.speak.TestNetFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;

/**
 * Receiver实现层
 */

public class MGradeActionDoRenJiao implements NetSuccessFailedListener {

    /**
     * Serves as the receiver's context, the source of every Intent started in onSuccess, and the
     * context for the toasts in onFailed.
     */
    Activity rootActivity;

    public MGradeActionDoRenJiao(Activity rootActivity) {
        this.rootActivity = rootActivity;
    }

    /**
     * When non-null, this takes over all result handling, so the built-in navigation and toasts
     * below are skipped. When null, this class handles results itself.
     */
    NetSuccessFailedListener listener;

    /**
     * Returns this so that it can be chained, e.g. new
     * MGradeActionDoRenJiao(activity).setListener(l).doQuActionInUnit(param, true).
     */
    public MGradeActionDoRenJiao setListener(NetSuccessFailedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 根据老师userId获取班级列表
     */
    public void doGetUserClassByUserId(MGradeGradeParamEntityRenJiao param, boolean showdialog) {
        String userId = param.UserId;
        // With a null UserId no request is built or sent, and no success or failure callback
        // follows, so the caller gets no signal at all.
        if (userId != null) {
            TestNetEntity entity = new TestNetEntity("通过老师Id获取老师拥有的班级列表",
                    "http://api.learnreport.example/api/NewLearningReport/GetClassInfoByTeacherId", "post");

            JsonObject data = new JsonObject();
            data.addProperty("UserId", param.UserId);
            data.addProperty("AppID", ConfigureRenJiao.AppID);
            data.addProperty("Version", "V1");

            // The anonymous TypeToken subclass keeps the generic type at runtime. onSuccess reads
            // it back through getEntity().type to parse the reply.
            entity.setType(new TypeToken<MGradeClassResultEntityRenJiao>() {
            }.getType());

            entity.setData(data);

            TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
                // An empty reply is replaced by an object with an empty ClassList and passed on as
                // a normal success, so the class screen can still open with no classes.
                @Override
                protected void getDataNothing(String msg) {
                    getDataSuccess("{\"ClassList\":[]}");
                }
            };
            recevier.setMonitor(false, "fuction/learn/GetUserClassByUserId.json");
            if (showdialog) {
                recevier.setShowDialog(true);//此处不应去除，注意
                recevier.setLoadingDialog(new DefaultDialogLoading());
            }

            // Routes the receiver's outcome into onSuccess/onFailed of this class. Those methods
            // then either forward it or handle it by action path.
            recevier.setListener(this);

            // The param travels with the receiver so that onSuccess can cast getObj() back and put
            // it into the Intent for the next screen.
            recevier.setObj(param);

            // Called last, after the type, body, dialog and listener are all set on the receiver.
            recevier.run();
        }
    }

    /**
     * 获取某班级下课程册次学习情况
     */
    public void doGetStuCourseStudyCountByCondition(MGradeGradeParamEntityRenJiao param, boolean showdialog) {
        // The UserId check guards the call even though UserId is not sent in this body. A param
        // with a null UserId but a valid ClassId therefore sends nothing.
        String userId = param.UserId;
        if (userId != null) {
            TestNetEntity entity = new TestNetEntity("获取某一天某班级下课程册次学习情况",
                    "http://api.learnreport.example/api/NewLearningReport/GetJuniorGradeNumByClassId", "post");

            JsonObject data = new JsonObject();
            data.addProperty("AppID", ConfigureRenJiao.AppID);
            data.addProperty("ClassId", param.ClassId);
            data.addProperty("Version", "V1");

            // The list type must agree with the ArrayList<LearnCourseEntity> cast in the matching
            // onSuccess branch, or that cast fails at runtime.
            entity.setType(new TypeToken<ArrayList<MGradeCourseResultEntityRenJiao.LearnCourseEntity>>() {
            }.getType());

            entity.setData(data);

            TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
                @Override
                protected void getDataNothing(String msg) {
                    // An empty reply becomes an empty JSON array, which parses to an empty list,
                    // so the course screen opens with no entries.
                    getDataSuccess("[]");
                }
            };
            recevier.setMonitor(false, "fuction/learn/GetStuCourseStudyCountByCondition.json");
            if (showdialog) {
                recevier.setShowDialog(true);//此处不应去除，注意
                recevier.setLoadingDialog(new DefaultDialogLoading());
            }

            recevier.setListener(this);

            recevier.setObj(param);

            recevier.run();
        }
    }

    /**
     * 根据班级Id、册别获取各级目录学习情况
     */
    public void doGetDubbingUnitCount(MGradeGradeParamEntityRenJiao param, int pageNumber, boolean showdialog) {
        // Unlike the first two requests, this one has no null guard. It is sent whatever the param
        // holds, and the caller's pageNumber goes out unchanged.
        TestNetEntity entity = new TestNetEntity("根据班级Id、册别统计各级目录学习情况  考虑数据分页",
                "http://api.learnreport.example/api/NewLearningReport/GetUnitLearningByBookId", "post");

        JsonObject data = new JsonObject();
        data.addProperty("ClassId", param.ClassId);
        data.addProperty("BookId", param.BookId);
        data.addProperty("Version", "V1");
        data.addProperty("pageNumber", pageNumber);

        entity.setType(new TypeToken<ArrayList<MGradeBooletEntityRenJiao.LearnBooletUnitEntity>>() {
        }.getType());

        entity.setData(data);

        TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                getDataSuccess("[]");
            }
        };
        recevier.setMonitor(false, "fuction/learn/GetDubbingUnitCount.json");
        if (showdialog) {
            recevier.setShowDialog(true);//此处不应去除，注意
            recevier.setLoadingDialog(new DefaultDialogLoading());
        }

        recevier.setListener(this);

        recevier.setObj(param);

        recevier.run();
    }

    /**
     * 获取期末报告列表
     */
    public void doQiMoActionAssignmentInUnit(MGradeGradeParamEntityRenJiao param, int nextPageIndex, boolean showdialog) {
        TestNetEntity entity = new TestNetEntity("期末报告列表功能描述...",
                "http://api.learnreport.example/api/ExamPaper/GetExamPaperList", "post");

        JsonObject data = new JsonObject();
        // The server key here is ClassShortID, but it carries the same param.ClassId that the
        // other requests send as ClassId.
        data.addProperty("ClassShortID", param.ClassId);
        data.addProperty("BookId", param.BookId);
        data.addProperty("pageNumber", nextPageIndex);
        data.addProperty("Version", "V1");

        entity.setType(new TypeToken<ArrayList<MGradeUnitModuleAssignmentEntityRenJiao>>() {
        }.getType());

        entity.setData(data);

        TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                // Like the unit-count request, this list endpoint has no branch in onSuccess or
                // onFailed. Only a listener set by setListener acts on its result.
                getDataSuccess("[]");
            }
        };
        recevier.setMonitor(false, "fuction/learn/QiMoActionInUnit.json");
        if (showdialog) {
            recevier.setShowDialog(true);//此处不应去除，注意
            recevier.setLoadingDialog(new DefaultDialogLoading());
        }

        recevier.setListener(this);

        recevier.setObj(param);

        recevier.run();
    }

    /**
     * 获取期末测试做题统计情况
     */
    public void doQiMoDetailActionInUnit(MGradeGradeParamEntityRenJiao param, int pageNumber, boolean showdialog) {
        TestNetEntity entity = new TestNetEntity("期末报告功能描述...",
                "http://api.learnreport.example/api/ExamPaper/GetUserExamInfo", "post");

        JsonObject data = new JsonObject();
        data.addProperty("ClassId", param.ClassId);
        data.addProperty("CatalogID", param.CatalogID);
        data.addProperty("Version", "V1");
        data.addProperty("pageNumber", pageNumber);

        // The reply is a single object, so a plain Class is enough as the type. An empty reply is
        // replaced with "{}" rather than "[]".
        entity.setType(MGradeUnitModuleAssignmentDetailEntityRenJiao.class);

        entity.setData(data);

        TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                getDataSuccess("{}");
            }
        };
        recevier.setMonitor(false, "fuction/learn/doQiMoDetailActionInUnit.json");
        if (showdialog) {
            recevier.setShowDialog(true);//此处不应去除，注意
            recevier.setLoadingDialog(new DefaultDialogLoading());
        }

        recevier.setListener(this);

        recevier.setObj(param);

        recevier.run();
    }

    /**
     * 获取模块下视频学习情况
     */
    public void doQuActionInUnit(MGradeGradeParamEntityRenJiao param, boolean showdialog) {
        TestNetEntity entity = new TestNetEntity("功能描述...",
                "http://api.learnreport.example/api/NewLearningReport/GetVideoDetailsByModuleId", "post");

        JsonObject data = new JsonObject();
        data.addProperty("ClassId", param.ClassId);
        data.addProperty("BookId", param.BookId);
        // The catalog path is narrowed by two title ids from the param.
        data.addProperty("FirstTitleID", param.FirstTitleID);
        data.addProperty("SecondTitleID", param.SecondTitleID);
        data.addProperty("Version", "V1");

        entity.setType(new TypeToken<ArrayList<MGradeUnitModuleDubbingEntityRenJiao>>() {
        }.getType());

        entity.setData(data);

        TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                getDataSuccess("[]");
            }
        };
        recevier.setMonitor(false, "fuction/learn/QuActionInUnit.json");
        if (showdialog) {
            recevier.setShowDialog(true);//此处不应去除，注意
            recevier.setLoadingDialog(new DefaultDialogLoading());
        }

        recevier.setListener(this);

        recevier.setObj(param);

        recevier.run();
    }

    /**
     * 获取班级学生学习详情
     */
    public void doQuDetailActionInUnit(MGradeGradeParamEntityRenJiao param, int pageNumber, boolean showdialog) {
        TestNetEntity entity = new TestNetEntity("功能描述...",
                "http://api.learnreport.example/api/NewLearningReport/GetClassStudyDetailsByClassId", "post");

        JsonObject data = new JsonObject();
        data.addProperty("ClassId", param.ClassId);
        data.addProperty("BookId", param.BookId);
        // VideoNumber picks which video's per-student details come back, together with the class,
        // book and page.
        data.addProperty("VideoNumber", param.VideoNumber);
        data.addProperty("Version", "V1");
        data.addProperty("pageNumber", pageNumber);

        entity.setType(MGradeUnitModuleDubbingDetailEntityRenJiao.class);

        entity.setData(data);

        TestNetRecevier recevier = new TestNetRecevier(rootActivity, entity) {
            @Override
            protected void getDataNothing(String msg) {
                getDataSuccess("{}");
            }
        };
        recevier.setMonitor(false, "fuction/learn/doQuDetailActionInUnit.json");
        if (showdialog) {
            recevier.setShowDialog(true);//此处不应去除，注意
            recevier.setLoadingDialog(new DefaultDialogLoading());
        }

        recevier.setListener(this);

        recevier.setObj(param);

        recevier.run();
    }

    /**
     * The action is matched by substring against endpoint paths. An action matching none of the
     * four branches starts no screen and only reaches doDebug.
     */
    @Override
    public void onSuccess(AbstractNetRecevier recevier, String action, String result) {
        // A set listener receives the raw result string unparsed. The debug hook still runs, and
        // return skips the built-in navigation.
        if (this.listener != null) {
            listener.onSuccess(recevier, action, result);
            doDebug(recevier, action, result);
            return;
        }
        // The cast holds for the receivers built by the request methods above, since each one
        // creates a TestNetRecevier.
        TestNetRecevier testrecevier = (TestNetRecevier) recevier;
        // Pretty printing only affects serialization. Parsing with this Gson is the same as with a
        // default instance.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        try {
            if (action.indexOf("/api/NewLearningReport/GetClassInfoByTeacherId") != -1) {
                MGradeGradeParamEntityRenJiao param = (MGradeGradeParamEntityRenJiao) testrecevier.getObj();
                MGradeClassResultEntityRenJiao obj = new MGradeClassResultEntityRenJiao();
                // Only an exactly empty string keeps the default object with no ClassList set. For
                // example, "{\"ClassList\":[]}" from getDataNothing parses to an object whose
                // ClassList is empty.
                if (!"".equals(result)) {
                    obj = gson.fromJson(result, ((TestNetRecevier) recevier).getEntity().type);
                }
                Intent confongintent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                // The "index" values 1, 6, 4 and 5 used in these branches tell
                // MGradeMainActivityRenJiao which payload extra it has been given.
                confongintent.putExtra("index", 1);
                // The extra is keyed by the canonical name of the element class, LearnClassEntity,
                // while the value is the whole ClassList.
                confongintent.putExtra(MGradeClassResultEntityRenJiao.LearnClassEntity.class.getCanonicalName(),
                        obj.ClassList);
                confongintent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), param);
                rootActivity.startActivity(confongintent);
            } else if (action.indexOf("/api/NewLearningReport/GetJuniorGradeNumByClassId") != -1) {
                MGradeGradeParamEntityRenJiao param = (MGradeGradeParamEntityRenJiao) testrecevier.getObj();
                ArrayList<MGradeCourseResultEntityRenJiao.LearnCourseEntity> obj = new ArrayList<>();
                if (!"".equals(result)) {
                    obj = (ArrayList<MGradeCourseResultEntityRenJiao.LearnCourseEntity>) gson.fromJson(result, ((TestNetRecevier) recevier).getEntity().type);
                }
                // Every parsed course gets the string "true" in IsStudy before the list is handed
                // on. An empty list passes through untouched.
                for (int i = 0; i < obj.size(); i++) {
                    obj.get(i).IsStudy = "true";
                }
                Intent confongintent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                confongintent.putExtra("index", 6);
                confongintent.putExtra(MGradeCourseResultEntityRenJiao.LearnCourseEntity.class.getCanonicalName(), obj);
                confongintent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), param);
                rootActivity.startActivity(confongintent);
            } else if (action.indexOf("/api/NewLearningReport/GetClassStudyDetailsByClassId") != -1) {
                MGradeGradeParamEntityRenJiao param = (MGradeGradeParamEntityRenJiao) testrecevier.getObj();
                MGradeUnitModuleDubbingDetailEntityRenJiao obj = new MGradeUnitModuleDubbingDetailEntityRenJiao();
                if (!"".equals(result)) {
                    // An exactly empty result keeps the new default instance. Otherwise the Class
                    // set as the entity type drives parsing.
                    obj = gson.fromJson(result, ((TestNetRecevier) recevier).getEntity().type);
                }
                Intent confongintent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                confongintent.putExtra("index", 4);
                confongintent.putExtra(MGradeUnitModuleDubbingDetailEntityRenJiao.class.getCanonicalName(), obj);
                confongintent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), param);
                rootActivity.startActivity(confongintent);
            } else if (action.indexOf("/api/ExamPaper/GetUserExamInfo") != -1) {
                MGradeGradeParamEntityRenJiao param = (MGradeGradeParamEntityRenJiao) testrecevier.getObj();
                MGradeUnitModuleAssignmentDetailEntityRenJiao obj = new MGradeUnitModuleAssignmentDetailEntityRenJiao();
                if (!"".equals(result)) {
                    obj = gson.fromJson(result, ((TestNetRecevier) recevier).getEntity().type);
                }
                Intent confongintent = new Intent(rootActivity, MGradeMainActivityRenJiao.class);
                confongintent.putExtra("index", 5);
                confongintent.putExtra(MGradeUnitModuleAssignmentDetailEntityRenJiao.class.getCanonicalName(), obj);
                confongintent.putExtra(MGradeGradeParamEntityRenJiao.class.getCanonicalName(), param);
                rootActivity.startActivity(confongintent);
            }
        } catch (Exception e) {
            if (!ConfigureRenJiao.isEDebug) {
                onFailed(recevier, action, e.getMessage());
            }
        }
        // Runs after both the normal path and a caught exception. In debug mode a parse error
        // therefore still reaches the debug fragment as a success.
        doDebug(recevier, action, result);
    }

    @Override
    public void onFailed(AbstractNetRecevier recevier, String action, String result) {
        // As in onSuccess, a set listener gets the failure instead of the toasts, and the debug
        // hook still runs.
        if (this.listener != null) {
            listener.onFailed(recevier, action, result);
            doDebugFailed(recevier, action, result);
            return;
        }
        // Each matched endpoint gets its own short toast. The unit-count and exam-list endpoints
        // match no branch and fail with no toast.
        if (action.indexOf("/api/NewLearningReport/GetClassInfoByTeacherId") != -1) {
            Toast.makeText(rootActivity, "无法获取班级信息", Toast.LENGTH_SHORT).show();
        } else if (action.indexOf("/api/NewLearningReport/GetJuniorGradeNumByClassId") != -1) {
            Toast.makeText(rootActivity, "无法获取册次信息", Toast.LENGTH_SHORT).show();
        } else if (action.indexOf("/api/NewLearningReport/GetVideoDetailsByModuleId") != -1) {
            Toast.makeText(rootActivity, "无法获取模块统计信息", Toast.LENGTH_SHORT).show();
        } else if (action.indexOf("/api/NewLearningReport/GetClassStudyDetailsByClassId") != -1) {
            Toast.makeText(rootActivity, "无法获取学生学习统计信息", Toast.LENGTH_SHORT).show();
        } else if (action.indexOf("/api/ExamPaper/GetUserExamInfo") != -1) {
            Toast.makeText(rootActivity, "无法获取学生期末测试学习统计信息", Toast.LENGTH_SHORT).show();
        }
        doDebugFailed(recevier, action, result);
    }

    /**
     * 执行DEBUG
     */
    public void doDebug(AbstractNetRecevier receiver, String action, String result) {
        // Debug output is gated on the static flag, so in release mode this call has no effect.
        if (ConfigureRenJiao.isEDebug) {
            TestNetFragmentRenJiao.onSuccess(rootActivity, receiver, action, result);
        }
    }

    /**
     * 执行DEBUG
     */
    private void doDebugFailed(AbstractNetRecevier receiver, String action, String result) {
        // Mirrors doDebug for failures. It is private because only onFailed reports through it.
        if (ConfigureRenJiao.isEDebug) {
            TestNetFragmentRenJiao.onFailed(rootActivity, receiver, action, result);
        }
    }
}
