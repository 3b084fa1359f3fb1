/*
 * Hosts the workbook screens in one activity whose mode comes from the launching intent: index 1
 * shows the title list fragment and index 2 the main workbook fragment. During view setup it reads
 * hdsc_config.json from the directory in ResPath and parses it with Gson into eStairs, which
 * callers fetch through geteStairs. Switching modes means starting a fresh instance with new
 * extras and finishing the current one. ResPath is therefore passed along each time, and it is
 * also kept in a static field that the title adapter reads.
 */
package com.valrelio.sysclearning.module.workbook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.activity.BaseFragmentActivityRenJiao;
import com.valrelio.sysclearning.module.workbook.bean.EStairRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class WorkBookActivityRenJiao extends BaseFragmentActivityRenJiao {
    /**
     * Mode from the "index" extra. 1 shows the title list and 2 the main workbook; any other value
     * switches in no fragment.
     */
    public int indexId = 1;
    public int FirstIitle = -1;
    public int SecondIitle = -1;
    private TextView tv_exercise_title;
    private ImageButton ib_exercise_back;
    List<EStairRenJiao> eStairs;
    PercentRelativeLayout prl_content;
    /**
     * Static so WorkBookListTitleAdapterRenJiao can forward it when relaunching. It is used as a
     * plain prefix, so it must end with a separator for the config path to resolve.
     */
    public static String ResPath;

    public List<EStairRenJiao> geteStairs() {
        return eStairs;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fuction_workbook_renjiao;
    }

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_content;
    }

    @Override
    protected void initParams() {
        super.initParams();
        indexId = getIntent().getIntExtra("index", 1);
        FirstIitle = getIntent().getIntExtra("FirstIitle", -1);
        SecondIitle = getIntent().getIntExtra("SecondIitle", -1);
        ResPath = getIntent().getStringExtra("ResPath");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (indexId == 1) {
            WorkBookListTitleFragmentRenJiao workBookListFragment = new WorkBookListTitleFragmentRenJiao();
            switchFragment(workBookListFragment);
            HelperUtil.initSetText(tv_exercise_title, "");
        } else if (indexId == 2) {
            WorkBookMainFragmentRenJiao workBookMainFragment = new WorkBookMainFragmentRenJiao();
            switchFragment(workBookMainFragment);
            HelperUtil.initSetText(tv_exercise_title, "");
        }
    }

    @Override
    protected void initView() {
        readFromAssets();
        MediaPlayerUtilRenJiao.clearPosition();
    }

    @Override
    protected void onKeyCaccel() {
        MediaPlayerUtilRenJiao.clearPosition();
        // From the title list the activity just closes. From mode 2 it stops playback and reopens
        // itself in mode 1 with the same ResPath, so leaving a workbook lands back on the list.
        if (indexId == 1) {
            finish();
        } else {
            MediaPlayerUtilRenJiao.stop();
            Intent intent = new Intent();
            intent.setClass(mContext, WorkBookActivityRenJiao.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            bundle.putString("ResPath", ResPath);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
            mContext.finish();
        }
    }

    @Override
    protected void initFragment() {

    }


    @Override
    protected void createHandler() {
    }

    public String readStream() {
        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        try {
            String path = ResPath + "hdsc_config.json";
            is = new FileInputStream(path);
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = "";
            while ((line = bufferReader.readLine()) != null)
                sb.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString().trim();
    }

    // 从ResPath目录中读取配置Json串
    public void readFromAssets() {
        ResPath = getIntent().getStringExtra("ResPath");
        Gson gson = new Gson();
        String ss = readStream();
        // Gson returns null for blank input, so eStairs is null when nothing was read;
        // getGroupCount in the title adapter treats that as zero groups.
        eStairs = gson.fromJson(ss, new TypeToken<List<EStairRenJiao>>() {
        }.getType());
    }
}
