/*
 * Shows the list of essays a user may pick for reading. When the view is built it requests the
 * list through HopeStarActionDo and parses the JSON reply into EssayBean objects for
 * ChoiceToReadAdp. It titles the screen with the first essay's period. Tapping a row asks
 * HopeStarActionDo for that essay by its ID. The fragment is registered with EventBus while
 * attached and closes its host activity when a ChoiceToReadFinishEvent arrives.
 */
package com.king.sysclearning.act.hopestar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.king.sysclearning.act.hopestar.entity.ChoiceToReadFinishEvent;
import com.king.sysclearning.act.hopestar.entity.EssayBean;
import com.king.sysclearning.act.hopestar.net.HopeStarActionDo;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 自主选文朗读
public class ChoiceToReadFragment extends SpeakModuleFragmentRenJiao implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ChoiceToReadActivity choiceToReadActivity;
    @InV(id = R.id.ltview)
    private ListView ltview;

    private ChoiceToReadAdp adp;
    public ArrayList<EssayBean> essayBeans;

    @InV(id = R.id.ib_account_manager_back, on = true)
    private ImageButton back;
    @InV(id = R.id.tv_account_manager_title)
    private TextView title;

    public ChoiceToReadFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only attach to ChoiceToReadActivity. The EventBus
        // registration here is undone in onDetach, so no events reach a detached fragment.
        choiceToReadActivity = (ChoiceToReadActivity) activity;
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        adp = new ChoiceToReadAdp(choiceToReadActivity);
        // The request starts before the list gets its listener and adapter. The adapter already
        // exists, so the reply can fill it whenever it arrives.
        new HopeStarActionDo(choiceToReadActivity).setListener(new NetSuccessFailedListener() {
            @Override
            public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                Gson gson = new GsonBuilder().setPrettyPrinting().create();
                Type type = new TypeToken<ArrayList<EssayBean>>() {
                }.getType();
                // msg is parsed as a JSON array of essays. An empty array leaves the title
                // unchanged, and a null result from fromJson is ignored by setDate.
                essayBeans = gson.fromJson(msg, type);
                adp.setDate(essayBeans);
                if(essayBeans != null && essayBeans.size()!=0){
                    title.setText(essayBeans.get(0).getAPeriod());
                }
             
            }

            @Override
            public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
                // Concatenating with "" shows the text "null" instead of failing when msg is null.
                Toast.makeText(choiceToReadActivity, ""+msg, Toast.LENGTH_SHORT).show();
            }
        }).getQuetionList();
        ltview.setOnItemClickListener(this);
        ltview.setAdapter(adp);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_fragment_hopestair_choice_text_read;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter returns the bean at the tapped position of its current list.
        EssayBean essagBean = (EssayBean) adp.getItem(position);
        doGoSeletQuestion(essagBean);
    }


    private void doGoSeletQuestion(EssayBean essagBean) {
        // The essay ID is turned into a string for the by-ID request; this fragment does not
        // handle the reply itself.
        new HopeStarActionDo(rootActivity).GetArticleById("" + essagBean.getID());
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    public void onMessageEvent(ChoiceToReadFinishEvent moduuleId) {
        rootActivity.finish();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the whole host activity, not just this fragment.
        if (v.getId() == R.id.ib_account_manager_back) {
            rootActivity.finish();
        }
    }

}
