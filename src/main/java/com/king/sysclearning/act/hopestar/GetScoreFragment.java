/*
 * Shows up to three of the host activity's reading results as score slots, plus the highest of
 * their scores, and plays a result's recording when its slot is tapped. initView takes the result
 * list from ChoiceToReadActivity and sorts it by Createtime. It keeps at most the first three,
 * writes the highest score and fills one slot per kept result. A tap uses the same sorted list by
 * index, so slot N plays the recording of the result whose score it shows. Playback goes through
 * the shared WebPlayer, which reports to the handler here, and that handler lets the looping wave
 * animation run out.
 */
package com.king.sysclearning.act.hopestar;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.king.sysclearning.act.hopestar.entity.EssayResultEntity;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetScoreFragment extends SpeakModuleFragmentRenJiao implements View.OnClickListener{
    @InV(id = R.id.tv_highest_title)
    private TextView title;

    @InV(id = R.id.ib_highest_back, on = true)
    private ImageButton baButton;

    @InV(id = R.id.wave1)
    private ImageView soundwave1;
    @InV(id = R.id.wave2)
    private ImageView soundwave2;
    @InV(id = R.id.wave3)
    private ImageView soundwave3;

    @InV(id = R.id.highestscore)
    private TextView highest;

    @InV(id = R.id.tv_score1)
    private TextView tvScore1;
    @InV(id = R.id.tv_score2)
    private TextView tvScore2;
    @InV(id = R.id.tv_score3)
    private TextView tvScore3;

    @InV(id = R.id.bg_score1, on = true)
    private SimpleDraweeView ivScore1;
    @InV(id = R.id.bg_score2, on = true)
    private SimpleDraweeView ivScore2;
    @InV(id = R.id.bg_score3, on = true)
    private SimpleDraweeView ivScore3;

    /**
     * Host activity captured in onAttach; because of the cast, this fragment can only be attached
     * to a ChoiceToReadActivity, otherwise onAttach throws ClassCastException.
     */
    private ChoiceToReadActivity choiceToReadActivity;

    /**
     * Sorted result list; it stays null until initView finds results, and onClick checks it for
     * null and size before indexing into it.
     */
    ArrayList<EssayResultEntity> essayResultEntities = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        choiceToReadActivity = (ChoiceToReadActivity) activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        essayResultEntities=choiceToReadActivity.getEssayResultEntity();
        // With no results the highest-score text and all three slots are left untouched.
        if (null == essayResultEntities || essayResultEntities.size() == 0) return;

        ArrayList<EssayResultEntity> temp = new ArrayList<EssayResultEntity>();

        // Sorts the essayResultEntities field in place, ascending by Createtime, so the earliest
        // result comes first; onClick indexes this same field, which keeps each slot and its
        // recording aligned.
        Collections.sort(essayResultEntities,
                new Comparator<EssayResultEntity>() {
                    @Override
                    public int compare(EssayResultEntity lhs, EssayResultEntity rhs) {
                        return lhs.Createtime.compareTo(rhs.Createtime);
                    }
                });

        // With more than three results only the three earliest are kept, e.g. times t1<t2<t3<t4<t5
        // keep t1, t2, t3; with three or fewer, temp simply refers to the whole sorted list.
        if (essayResultEntities.size() > 3) {
            temp.add(essayResultEntities.get(0));
            temp.add(essayResultEntities.get(1));
            temp.add(essayResultEntities.get(2));
        } else {
            temp = essayResultEntities;
        }

        // intValue truncates toward zero, so a highest score of 92.8 is shown as 92, not 93.
        int highestScore = Double.valueOf(doSortForHighestScore(temp)).intValue();
        highest.setText(highestScore + "");
        doChangeBG(temp);
    }

    /**
     * Fills slots from the left: a list of size n from 1 to 3 gives its first n slots the ranking
     * background, the truncated score and a visible wave image. initView returns on empty and caps
     * the list at three, so no other size reaches here.
     */
    private void doChangeBG(ArrayList<EssayResultEntity> essayResultEntities) {
        int size = essayResultEntities.size();
        if (size == 1) {
            ivScore1.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore1.setText(Double.valueOf(essayResultEntities.get(0).Score).intValue() + "");
            soundwave1.setVisibility(View.VISIBLE);
        } else if (size == 2) {
            ivScore1.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore1.setText(Double.valueOf(essayResultEntities.get(0).Score).intValue() + "");
            soundwave1.setVisibility(View.VISIBLE);
            ivScore2.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore2.setText(Double.valueOf(essayResultEntities.get(1).Score).intValue() + "");
            soundwave2.setVisibility(View.VISIBLE);
        }
        if (size == 3) {
            ivScore1.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore1.setText(Double.valueOf(essayResultEntities.get(0).Score).intValue() + "");
            soundwave1.setVisibility(View.VISIBLE);
            ivScore2.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore2.setText(Double.valueOf(essayResultEntities.get(1).Score).intValue() + "");
            soundwave2.setVisibility(View.VISIBLE);
            ivScore3.setBackgroundResource(R.drawable.act_hopestair_ranking);
            tvScore3.setText(Double.valueOf(essayResultEntities.get(2).Score).intValue() + "");
            soundwave3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan for the largest Score starting from element 0, which exists because the caller
     * never passes an empty list; the list is not reordered. Scores 80.5, 92.8 and 90.0 return
     * 92.8.
     */
    private double doSortForHighestScore(ArrayList<EssayResultEntity> essayResultEntities) {
        double max = essayResultEntities.get(0).Score;
        for (int i = 1; i < essayResultEntities.size(); i++) {
            if (essayResultEntities.get(i).Score > max) {
                max = essayResultEntities.get(i).Score;
            }
        }
        return max;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_fragment_hopestair_score;
    }

    @Override
    public void onClick(View v) {
        // Each slot plays the result at its own index, and the size check ignores slots with no
        // result behind them. WebPlayer.stop runs first so that a clip already playing or
        // preparing is halted; a null Filepath then leaves the player stopped with no animation.
        switch (v.getId()){
            case R.id.bg_score1:
                if(essayResultEntities!=null && essayResultEntities.size()>=1){
                    WebPlayer.stop();
                    String soundPath = (essayResultEntities.get(0).Filepath);
                    if(soundPath!=null){
                        WebPlayer.playFromIntenet(choiceToReadActivity,soundPath,handler);
                        animWave(R.id.bg_score1);
                    }

                }
                break;
            case R.id.bg_score2:
                if(essayResultEntities!=null && essayResultEntities.size()>=2){
                    WebPlayer.stop();
                    String soundPath2 = (essayResultEntities.get(1).Filepath);
                    if(soundPath2!=null){
                        WebPlayer.playFromIntenet(choiceToReadActivity,soundPath2,handler);
                        animWave(R.id.bg_score2);
                    }

                }
                break;
            case R.id.bg_score3:
                if(essayResultEntities!=null && essayResultEntities.size()>=3){
                    WebPlayer.stop();
                    String soundPath3 = (essayResultEntities.get(2).Filepath);
                    if(soundPath3!=null){
                        WebPlayer.playFromIntenet(choiceToReadActivity,soundPath3,handler);
                        animWave(R.id.bg_score3);
                    }

                }
                break;
            // Back closes the whole host activity, not only this fragment.
            case R.id.ib_highest_back:
                choiceToReadActivity.finish();
                break;
        }
    }
    /**
     * Wave animation most recently started by animWave; it is replaced on each tap.
     */
    AnimationDrawable animationDrawable;
    /**
     * Receives every message WebPlayer sends (completion, buffering timeout, error) without
     * checking what; each one makes the current animation one-shot, so it stops after reaching its
     * last frame.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            animationDrawable.setOneShot(true);
        }
    };

    /**
     * The previous wave is made one-shot so it winds down. The tapped slot's image is cleared
     * before setImageResource, so a new drawable is loaded instead of the one already set. Unknown
     * ids return without touching animationDrawable.
     */
    private void animWave(int soundId){
        if(animationDrawable!=null){
            animationDrawable.setOneShot(true);
        }
        if(soundId==R.id.bg_score1){
            soundwave1.setImageDrawable(null);
            soundwave1.setImageResource(R.anim.act_hopestar_anim);
            animationDrawable = (AnimationDrawable) soundwave1.getDrawable();
        }else if(soundId==R.id.bg_score2){
            soundwave2.setImageDrawable(null);
            soundwave2.setImageResource(R.anim.act_hopestar_anim);
            animationDrawable = (AnimationDrawable) soundwave2.getDrawable();
        }else if(soundId==R.id.bg_score3){
            soundwave3.setImageDrawable(null);
            soundwave3.setImageResource(R.anim.act_hopestar_anim);
            animationDrawable = (AnimationDrawable) soundwave3.getDrawable();
        }else{
            return;
        }
        // Loops until a player message or the next tap turns it back to one-shot.
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stops the shared player whenever the fragment is hidden, e.g. when another fragment is
        // shown in the same activity.
        if(hidden){
            WebPlayer.stop();
        }
    }

    @Override
    public void onDetach() {
        // Stops playback and drops messages already queued for this fragment's handler before the
        // fragment leaves its activity.
        WebPlayer.stop();
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetach();
    }
}
