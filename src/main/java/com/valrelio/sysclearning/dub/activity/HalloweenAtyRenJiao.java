/*
 * Shows three buttons that slide in and out one after another in an endless loop, fetches a list
 * of items from the server, and opens MyVoiceAtyRenJiao for the item tied to the tapped button.
 * The request is posted through KingSoftHttpManagerRenJiao, and its onComplete callbacks either
 * replace liBeans with the parsed list or show a toast. Buttons 1 to 3 map to list indices 0 to 2,
 * and taps do nothing until the list holds at least three items. startAni drives the animation
 * chain by reassigning listeners on two Animation objects that all buttons share; onPause stops
 * the chain and onResume restarts it at the stored index.
 */
package com.valrelio.sysclearning.dub.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.king.percent.support.PercentRelativeLayout;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.utils.DialogUtilRenJiao;
import com.ixvolio.syslearning.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HalloweenAtyRenJiao  extends BaseActivityRenJiao implements View.OnClickListener{

    private PercentRelativeLayout back_layout;
    private TextView tv_notic4;
    private Button img_item1,img_item2,img_item3;
    /**
     * The "url" extra, passed through unchanged to the next screen.
     */
    private String fileUrl="";

    /**
     * The "in" animation plays first and the "out" animation second on whichever button is active;
     * all three buttons share both objects.
     */
    private Animation slide_item1_in = null;
    private Animation slide_item1_out = null;

    private KingSoftHttpManagerRenJiao mHttpClient;
    /**
     * Empty until the request succeeds, which keeps getDate from opening anything.
     */
    private ArrayList<VoiceItemBeanRenJiao> liBeans=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.halloween);
        SysApplicationRenJiao app = (SysApplicationRenJiao) getApplication();
        app.addActivity(this);
        fileUrl = getIntent().getStringExtra("url");
        initView();
        initDate();
    }


    private void initView() {
        mHttpClient = new KingSoftHttpManagerRenJiao(this);
        // The listener is attached before initDate posts, so no result can be missed.
        mHttpClient.setOnQueueCompleteListener(onComplete);


        slide_item1_in = AnimationUtils.loadAnimation(this, R.anim.linerlayout_out);
        slide_item1_out = AnimationUtils.loadAnimation(this, R.anim.linerlayout_in);

        back_layout = (PercentRelativeLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);

        tv_notic4 = (TextView)findViewById(R.id.tv_notic4);
        tv_notic4.setOnClickListener(this);

        img_item1 = (Button)findViewById(R.id.img_item1);
        img_item1.setOnClickListener(this);

        img_item2 = (Button)findViewById(R.id.img_item2);
        img_item2.setOnClickListener(this);

        img_item3 = (Button)findViewById(R.id.img_item3);
        img_item3.setOnClickListener(this);

        startAni(1);
    }

    private void initDate() {
        String url= HttpLocRenJiao.HTTP_HEAD+ HttpLocRenJiao.HALLOWEENLIST;
        Map<String,String> mapPost=new HashMap<>();
        // Posts Type=1 with tag 1; the progress dialog is dismissed in both the success and the
        // failure callback.
        mapPost.put("Type","1");
        S_DialogUtilRenJiao.showProgressDialog(this);
        mHttpClient.startQueuePost(url, mapPost, 1);
    }


    /**
     * Set only by onPause, so the first onResume after onCreate does not start a second animation
     * chain.
     */
    private boolean isPause;

    @Override
    protected void onResume() {
        super.onResume();
        if (isPause){
            isPause = false;
            // Restarts with the button that was animating when the screen paused.
            startAni(index);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // index only ever holds 1, 2 or 3, and every branch clears all three buttons; only the
        // order differs.
        if (index>4){
            img_item3.clearAnimation();
            img_item1.clearAnimation();
            img_item2.clearAnimation();
        }else if (index>2){
            img_item2.clearAnimation();
            img_item3.clearAnimation();
            img_item1.clearAnimation();
        }else {
            img_item1.clearAnimation();
            img_item2.clearAnimation();
            img_item3.clearAnimation();
        }

        // Stops the paused end state of the animations from being kept on the buttons.
        slide_item1_in.setFillAfter(false);
        slide_item1_out.setFillAfter(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        img_item1.clearAnimation();
        img_item2.clearAnimation();
        img_item3.clearAnimation();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                CheckActivityOut();
                break;
            case R.id.img_item1:
                // Button n opens list item n-1.
                getDate(0);
                break;
            case R.id.img_item2:
                getDate(1);
                break;
            case R.id.img_item3:
                getDate(2);
                break;
            case R.id.tv_notic4:
                DialogUtilRenJiao.createNoticDialog(this);
                break;
        }
    }

    private int index = 1;
    private void startAni(int index) {
        // Stored so onResume can restart the chain at this button.
        this.index = index;


        switch (index){
            case 1:
                img_item1.startAnimation(slide_item1_in);
                // Each step replaces the listeners of both shared animations: "in" ending starts
                // "out" on the same button, and "out" ending moves to the next index, cycling 1,
                // 2, 3, 1.
                slide_item1_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        img_item1.startAnimation(slide_item1_out);
                    }
                });
                slide_item1_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        startAni(2);
                    }
                });

                break;
            case 2:
                // Button 2 reuses the same two animation objects, so the listeners set for button
                // 1 are replaced here.
                img_item2.startAnimation(slide_item1_in);
                slide_item1_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        img_item2.startAnimation(slide_item1_out);
                    }
                });
                slide_item1_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {


                        startAni(3);
                    }
                });


                break;
            case 3:
                // After button 3, the "out" listener goes back to startAni(1), so the chain never
                // ends while the screen is shown.
                img_item3.startAnimation(slide_item1_in);
                slide_item1_in.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        img_item3.startAnimation(slide_item1_out);
                    }
                });
                slide_item1_out.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        startAni(1);
                    }
                });


                break;
        }


    }

    /**
     * 处理Http网络请求结果
     */
    KingSoftHttpManagerRenJiao.OnQueueComplete onComplete=new KingSoftHttpManagerRenJiao.OnQueueComplete() {
        @Override
        public void onCompleteSu(KingSoftResultBeanRenJiao result,int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            if (result!=null){
                if (result.Success){
                    if (liBeans!=null){
                        liBeans.clear();
                    }
                    // The cleared list is discarded and replaced by the list parsed from
                    // result.data.
                    liBeans = KingSoftParasJsonRenJiao.getListByJson(result.data, VoiceItemBeanRenJiao.class);

                }else {
                    // The server's own message is shown when it reports failure.
                    ShowToast(HalloweenAtyRenJiao.this, ""+ result.Message);
                }
            }else {
                ShowToast(HalloweenAtyRenJiao.this, getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onCompleteFail(VolleyError volleryError,int tag) {
            S_DialogUtilRenJiao.dismissDialog();
            // A network error is shown when no response arrived at all; a failure carrying a
            // server response shows the data-load error.
            if (volleryError.networkResponse == null) {
                // Having no networkResponse means the request got no answer at all.
                ShowToast(HalloweenAtyRenJiao.this,getResources().getString(R.string.network_error));
            } else {
                ShowToast(HalloweenAtyRenJiao.this,getResources().getString(R.string.getdata_error));
            }
        }

        @Override
        public void onQueueStart(int tag) {
            // Shows the same progress dialog that initDate opened before posting.
            S_DialogUtilRenJiao.showProgressDialog(HalloweenAtyRenJiao.this);
        }
    };

    public void getDate(int index) {
        //万圣节视频点击量
        MobclickAgent.onEvent(this, "click_halloween_vedio");

       if (liBeans==null){
           return;
       }

        // Index 2 is the highest one used, so fewer than three items would make get(index) fail.
        if (liBeans.size()<3){
            return;
        }

        String id = liBeans.get(index).getID();
        Intent intent = new Intent(this,MyVoiceAtyRenJiao.class);
        Bundle bundle = new Bundle();
        // The next screen receives the whole item as a Serializable, its ID, Type 1, and the url
        // this screen was opened with.
        bundle.putSerializable("Bean",liBeans.get(index));
        bundle.putString("id",id);
        bundle.putInt("Type", 1);
        bundle.putString("url",fileUrl);
        intent.putExtras(bundle);
        startActivity(intent);
    }





}
