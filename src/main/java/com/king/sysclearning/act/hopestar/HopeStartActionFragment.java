/*
 * Runs one timed read-aloud attempt: a prompt sound plays, the server issues a task id, the essay
 * text is recorded and evaluated, then the audio is uploaded, the score is sent and the score is
 * shown. Control runs onClick → doPlayTipsSounds → doRecordAudio → doInitNet → doRealRecordAudio →
 * doProgress. Recorder messages then go doDefaultAction → doDubRecord or doDubRecordError →
 * doDubRecordUpload → doActionSetScoreByUserId → doDubRecordSuccess → reFreshResult. The flags
 * isForbidAction, isInProcess and progressIsFinish gate clicks and late callbacks, and TaskIdMap
 * links each recording position to its server task. Remaining attempts are always TaskTime minus
 * CompleteTimes, and submission goes through commitResult.
 */
package com.king.sysclearning.act.hopestar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.king.percent.support.PercentFrameLayout;
import com.king.sysclearning.act.hopestar.entity.ChoiceToReadFinishEvent;
import com.king.sysclearning.act.hopestar.entity.EssayDetailEntity;
import com.king.sysclearning.act.hopestar.entity.TaskIdEntity;
import com.king.sysclearning.act.hopestar.net.HopeStarActionDo;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.bean.EvaluateResultRenJiao;
import com.valrelio.sysclearning.bean.LineResultRenJiao;
import com.valrelio.sysclearning.dub.utils.CheckPermissionUtilsRenJiao;
import com.valrelio.sysclearning.dub.utils.DubRecordManagerRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.speak.SpeakActionAnimationRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.GifLoaderRenJiao;
import com.valrelio.sysclearning.utils.MediaPlayerUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.utils.VoiceEvaluateRenJiao;
import com.valrelio.sysclearning.widght.ExtGifDrawableRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.OssResultEntity;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.altemex.edu.oraleval.sdk.sep15.SDKError;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.MultiCallback;

public class HopeStartActionFragment extends SpeakModuleFragmentRenJiao implements View.OnClickListener{
	
	@InV(id=R.id.act_hopestar_help,on=true)
	private ImageButton act_hopestar_help;
	
	@InV(id=R.id.ib_account_manager_back, on = true)
    private ImageButton back;
	
	//title
	@InV(id=R.id.hopetitle)
	TextView hopetitle;
	
	/**
	 * Starts the prompt-then-record sequence when idle; while actions are forbidden, a click here
	 * only ends a running recording.
	 */
	@InV(id=R.id.recordAudio,on=true)
	ImageView recordAudio;
	/**
	 * Submit area, made visible only by showCommit(0).
	 */
	@InV(id=R.id.rightPage,on=true)
	PercentFrameLayout rightPage;
	/**
	 * Toggles playback of the latest recording held in cacheFile.
	 */
	@InV(id=R.id.recordPaly,on=true)
	ImageView recordPaly;
	
	@InV(id=R.id.rootScroll)
	ScrollView rootScroll;
	
	
	/**
	 * Static progress image, shown once a recording ends.
	 */
	@InV(id=R.id.audio_progress)
	ImageView audio_progress;
	
	/**
	 * Progress animation whose speed is scaled so that one loop lasts maxTime.
	 */
	@InV(id=R.id.audio_progress_gif)
	GifImageView audio_progress_gif;

	
	@InV(id=R.id.homestartTips)
	TextView homestartTips;
	@InV(id=R.id.recordAudioMc)
	ImageView recordAudioMc;
	
	@InV(id=R.id.leftPage)
	PercentFrameLayout leftPage;
	@InV(id=R.id.hopetext)
	TextView hopetext;
	
	@InV(id=R.id.hopescore)
	TextView hopescore;
	
	@InV(id=R.id.finishCommitText)
	TextView finishCommitText;
	@InV(id=R.id.remianTimeNum)
	TextView remianTimeNum;
	/**
	 * Limits the first-focus work in onWindowFocusChanged to a single run.
	 */
	boolean isInitFirst=true;
	
	private CheckPermissionUtilsRenJiao permissionUtils;
	DefaultDialogLoading defaultDialog;
	
	/* record about */
	private DubRecordManagerRenJiao recordManager;
	//数据
	ChoiceToReadActivity acticity;
	
	//禁止按钮操作
	private volatile boolean isForbidAction=false;
	//是否正在录音
	private volatile boolean isInProcess=false;
	//是否评测完成
	private volatile boolean progressIsFinish = false;
	
	/**
	 * Replaced in initUIData by the activity's entity; CompleteTimes and TaskTime there drive
	 * every attempt count in this class.
	 */
	EssayDetailEntity essayDetailEntity=new EssayDetailEntity();
	//是否交卷成功
	volatile boolean isSuccessCommimt=false;
	SpeakActionAnimationRenJiao animation;
	
	/**
	 * Key is the random position handed to the recorder, value is the task the server issued for
	 * that attempt; filled in doProgress and read back in doActionSetScoreByUserId.
	 */
	private HashMap<Integer,TaskIdEntity> TaskIdMap=new HashMap<Integer,TaskIdEntity>();
	/**
	 * Pending end-of-recording runnable posted on recordAudio; null when none is scheduled.
	 */
	Runnable audio_progressRun;
	/**
	 * Time limit in milliseconds (300000 ms is five minutes); doProgress divides the gif duration
	 * by it, so a 3000 ms gif gets speed 0.01 and one loop takes 300 s.
	 */
	long maxTime=300000;
	/**
	 * Pending stop-while-in-background runnable posted on back.
	 */
	Runnable pauseRun;
	
	/**
	 * Set when pauseRun actually fired, so onResumeProgress leaves the stop in progress; cleared
	 * in removerPauseRun and when the score animation ends.
	 */
	volatile boolean isBackInrun=false;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a ChoiceToReadActivity, otherwise this cast throws ClassCastException.
		acticity=(ChoiceToReadActivity) getActivity();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.act_fragment_hopestar_action_speak;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		defaultDialog=new DefaultDialogLoading();
		animation=new SpeakActionAnimationRenJiao(acticity,view);
		// The recorder is given the inherited handler, the same handler whose messages
		// doDefaultAction reads.
		recordManager=new DubRecordManagerRenJiao(rootActivity,handler);
		init();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void init(){
    	initUIData();
    	// initUIData finishes the activity when there is no entity; returning here keeps initUI
    	// from using a missing entity.
    	if(essayDetailEntity==null) return;
    	initUI();
    }


	private void initUIData(){
		essayDetailEntity=acticity.getEssayDetailEntity();
		if(essayDetailEntity==null){
			rootActivity.finish();
			return;
		}
		HelperUtil.initSetText(hopetext, essayDetailEntity.AContent);			
		setHopeScore("0");
		HelperUtil.initSetText(hopetitle,essayDetailEntity.ATitle);
		setRemainTimeData();
		
		// With no recording yet, the play button is reset to its idle frame and hidden.
		if(cacheFile==null){
			recordPaly.setImageDrawable(null);
			recordPaly.setImageResource(R.drawable.fuction_speak_action_play_3);
			recordPaly.setVisibility(View.INVISIBLE);
		}
	}

	
	/**
	 * Appends "分" and doubles the size of the number part only; "85" becomes "85分" with the span
	 * over characters 0 to 2.
	 */
	private void setHopeScore(String value){		
		String valueString=value+"";
		SpannableString spannableString = new SpannableString(valueString+"分");	   
		RelativeSizeSpan sizeSpan01 = new RelativeSizeSpan(2f);	  
		spannableString.setSpan(sizeSpan01, 0, valueString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
		hopescore.setText(spannableString);
		hopescore.setVisibility(View.VISIBLE);
	}
		
	private void initUI(){
		// No attempts used gives the initial controls; all used shows "-" and the finished
		// controls; anything in between changes nothing here, and the score is hidden in every
		// case.
		if(essayDetailEntity.CompleteTimes==0){
			refreshInitControlUI();
		}else if(essayDetailEntity.CompleteTimes>=essayDetailEntity.TaskTime){
			setHopeScore("-");
			refreshFinishControlUI();
		}
		hopescore.setVisibility(View.INVISIBLE);
	}
	
	private void changeForbidFalse(){
		isForbidAction=false;
	}
	
	private void changeForbidTrue(){
		isForbidAction=true;
	}
	private void changeInProcessFalse(){
		isInProcess=false;
	}
	
	private void changeInProcessTrue(){
		isInProcess=true;
	}
	
	@Override
	public void onClick(View v) {
		// Back is checked first so it works even while an attempt is running.
		if(v==back){			
			acticity.finish();
		}else if(isForbidAction){
			//正在评测  未中断
			if(v==recordAudio){
				if(isInProcess) {
					doStopRecordAudio();
				}
			}
		}else {
			switch (v.getId()) {
			case R.id.act_hopestar_help:
				doHelp();
				break;
			
			case R.id.recordAudio:
				doPlayTipsSounds();
				break;
			case R.id.rightPage:
				doCommitRightPage();			
				break;		
			case R.id.btn_dialog_cancel:
				break;	
			// Dialog buttons reach here because doHelp and doCommitDialog pass this fragment to
			// ActDialog; of the three, only the buy button acts, submitting the result.
			case R.id.btn_dialog_confirm:
				break;
			case R.id.btn_dialog_buy:
				commitResult();				
				break;
				
			default:
				// The play button stops playback if something is playing, otherwise plays the
				// recording.
				if(v==recordPaly){
					if(MediaPlayerUtilRenJiao.getInstance().isPlaying()){
						stopAudioRelative();
					}else{
						doRecordPaly();
					}
				}
				break;
			}
		}
	}
	private void doPlayTipsSounds(){
		// The completion and error listeners both call doRecordAudio, so recording starts even if
		// the prompt sound fails to play.
		MediaPlayerUtilRenJiao.stop();
		MediaPlayerUtilRenJiao.play(rootActivity,"soundEffect/fuction_speak_action_sea_tips.mp3");
		MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
			@Override
			public void onCompletion(MediaPlayer mp) {
				animation.initStatic();
				doRecordAudio();
			}	
		});	
		MediaPlayerUtilRenJiao.getInstance().setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				doRecordAudio();
				return false;
			}
		});
	}
	
	private void doRecordPaly(){
		// The play animation loops while the recording plays; on completion setOneShot(true) lets
		// it finish its current pass and stop.
		if(cacheFile!=null&&cacheFile.exists()){
			final AnimationDrawable animationDrawable;
			recordPaly.setImageDrawable(null);
			recordPaly.setImageResource(R.anim.fuction_speak_action_play_list);
			animationDrawable=(AnimationDrawable) recordPaly.getDrawable();
			animationDrawable.setOneShot(false);
							animationDrawable.start();
		    MediaPlayerUtilRenJiao.playFromSdCard(activity, cacheFile.getAbsolutePath());
			MediaPlayerUtilRenJiao.getInstance().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			
					@Override
					public void onCompletion(MediaPlayer mp) {
						animationDrawable.setOneShot(true);
					}			
			});
		} else {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(rootActivity, "请录音评测",0).show();
		}
	}
	
	private void doCommitRightPage(){
		// With TaskTime 3 and CompleteTimes 1, num is 2 and a confirm dialog shows the 2 attempts
		// left; at 0 the button is briefly disabled and the result is submitted directly.
		int num=essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes;
    	if(num<=0){
    		HelperUtil.disableThenDealyEnableView(rightPage);
    		commitResult();
    	} else{
    		doCommitDialog(num);
		}
	}
	
	private void commitResult(){
		if(isSuccessCommimt){
			goToScroePage();
		}else{
			new HopeStarActionDo(acticity).setListener(new NetSuccessFailedListener() {				
				@Override
				public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					isSuccessCommimt=true;
					goToScroePage();
				}	
				@Override
				public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					// Server messages under 20 characters are shown as they are; null or longer
					// ones get the generic retry text.
					if(msg!=null&&msg.length()<20){
						ActDialog.createFailedDialog(rootActivity,msg);
					}else{
						ActDialog.createFailedDialog(rootActivity,"交卷失败，请重试！");
					}
				}
			}).doCommitHopeStar(essayDetailEntity.ID+"");
		}
	}
		
		
 
	private void goToScroePage(){		
		if(essayDetailEntity!=null){
			new HopeStarActionDo(acticity).doGetFinishResult();
		}else{
			Toast.makeText(rootActivity, "无法获得比赛对象",0).show();
		}
	}
    
    
    private void doCommitDialog(int num){
    	ActDialog.createCommitDialog(rootActivity,num,this);
    }
    
    
    
    private void doHelp(){
    	ActDialog.createTipsDialog(rootActivity,"1、开始录音后，不可更改朗读题目。\n2、交卷前有三次朗读机会，系统自动选择最高得分作为最终成绩。\n3、请在没有外界干扰的环境下进行答题，关闭下载工具和QQ、微信等通讯软件。\n4、确保网络连接畅通，避免如断网、断电、长时间接听电话、锁屏等问题，否则会导致评测失败。",this);
    }
	
	
	/**
	 * The help dialog opens on first focus unless the "createTipsDialog" preference equals "true".
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus&&isInitFirst){
			animation.initStatic();
			String value=UtilsRenJiao.sharePreGet(SysApplicationRenJiao.getInstance(),"createTipsDialog");
			if(value==null||!"true".equals(value)){
				doHelp();
			}
			isInitFirst=false;
  		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	

	private void doRecordAudio(){
		stopAudioRelative();
		// Checks attempts left and record permission, locks the buttons, then waits 500 ms before
		// contacting the server; the wait is skipped if the view was destroyed meanwhile.
		int num=essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes;
		if(num<=0){
    		Toast.makeText(rootActivity, getFinishTips(), Toast.LENGTH_SHORT).show();
    	}else{
    		permissionUtils=CheckPermissionUtilsRenJiao.getinstance();
		    boolean xp=permissionUtils.isHasAudioRecordingPermission(rootActivity);
		    if(!xp){
		    	Toast.makeText(rootActivity, "录音权限未开启,请到设置中打开权限", Toast.LENGTH_SHORT).show();
		    }else{
		    	// Buttons stay locked from here until the connect request fails or the score
		    	// animation ends.
		    	changeForbidTrue();
		    	defaultDialog.showDialog(rootActivity, "请稍后，正在准备连接服务器");
		    	back.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!progressIsFinish){
							doInitNet();
						}
					}
				}, 500);
    			
		    }
    	}	
	}


	private void doInitNet() {		
		new HopeStarActionDo(rootActivity).setListener(new NetSuccessFailedListener() {				
			@Override
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				// Every network callback checks progressIsFinish so that nothing touches the UI
				// after onDestroyView.
				if(!progressIsFinish){
					defaultDialog.hideDialog();
					EventBus.getDefault().post(new ChoiceToReadFinishEvent());
					Gson gson = new GsonBuilder().setPrettyPrinting().create();
					//网络对象
					TestNetRecevier recevier=(TestNetRecevier) abstractNetRecevier;
					//返回结果占位对象(数据接受处)
					TaskIdEntity object =gson.fromJson(msg,recevier.getEntity().type);
					// The attempt is counted as soon as the server issues the task id, before any
					// audio is recorded.
					refreahRemainTime();
					animation.initStatic();
					doRealRecordAudio(object);
				}
			}	
			@Override
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				if(!progressIsFinish){
					defaultDialog.hideDialog();
					// On failure both flags are cleared so the user can try again.
					changeForbidFalse();
					changeInProcessFalse();
					ActDialog.createFailedDialog(rootActivity,"连接服务器失败，请重试！");
				}
			}
		}).doSetScoreByUserId(essayDetailEntity.ID+"",null,null,null);
	}
	
	protected void doRealRecordAudio(final TaskIdEntity object) {		
		// Clearing cacheFile keeps playback from using the previous attempt; doProgress starts 50
		// ms after the recorder has been stopped.
		cacheFile=null;
		MediaPlayerUtilRenJiao.stop();
		changeRecordingPlayControlState();
		recordManager.stop();
		back.postDelayed(new Runnable() {			
			@Override
			public void run() {
				doProgress(object);
			}
		}, 50);
		
	}
	
	// 生成未被占用的录音位置编号
	private int getRandomInteger(){
		// Picks a value from 0 to 99999 and tries again while that key is already in TaskIdMap.
		int  rI =(int) (Math.random()*100000);
		if(TaskIdMap.get(rI)!=null){
			rI=getRandomInteger();
		}
		return rI;
	}
	
	File cacheFile;

	protected void doProgress(final TaskIdEntity object) {
		String userID = UtilsRenJiao.sharePreGet(rootActivity,"UserID");
		// Without a stored user id the buttons are unlocked and nothing is recorded.
		if(userID==null){
			changeForbidFalse();
		}else{
			final int position=getRandomInteger();
			TaskIdMap.put(position,object);
			UtilsRenJiao.createFileDirectory(ConfigureRenJiao.folder_Temp);
			// Audio goes to folder_Temp/userID/taskID/ as "audio" plus the 32 hex digits of a
			// dashless UUID, then ".mp3".
			String TempAudioPath=userID+File.separator+object.ID+File.separator;
		    String targetFileDirString =ConfigureRenJiao.folder_Temp+TempAudioPath;
		    File targetFileDir = new File(targetFileDirString);
		    if (!targetFileDir.exists())
		    	targetFileDir.mkdirs();
		    MultiCallback multiCallback= GifLoaderRenJiao.getInstance(rootActivity).getCallback(R.drawable.fuction_speak_action_audio_progress_gif);
	    	ExtGifDrawableRenJiao gifDrawable= GifLoaderRenJiao.getInstance(rootActivity).getGif(rootActivity,R.drawable.fuction_speak_action_audio_progress_gif);
	    	// Playback speed is the gif duration divided by maxTime, so one loop of the animation
	    	// marks the full time limit.
	    	float speed=Integer.valueOf(gifDrawable.getDuration()).floatValue()/Long.valueOf(maxTime).floatValue();
	    	gifDrawable.setSpeed(speed);
	    	audio_progress_gif.setImageDrawable(gifDrawable);
	    	// When the loop completes, the time limit is reached and the recording is ended after
	    	// 20 ms.
	    	gifDrawable.addAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationCompleted(int loopNumber) {
					audio_progress.setVisibility(View.VISIBLE);
					exeOnProgressFinish(20);
				}
			});
	    	// The shared callback redraws this view when the drawable invalidates.
	    	multiCallback.addView(audio_progress_gif);
	        gifDrawable.setCallback(multiCallback);		   
			cacheFile=new File(targetFileDir,"audio"+UUID.randomUUID().toString().replaceAll("-","")+".mp3");
			// The essay text with newlines removed is the reference text; position is echoed back
			// in the recorder's messages as arg1.
			recordManager.recording(essayDetailEntity.AContent.replaceAll("\n", ""), position,cacheFile.getAbsolutePath());
			changeInProcessTrue();
		}
	}




	/**
	 * Cancels any earlier timer, then stops the recording if it is still running 15 s after the
	 * app went to the background.
	 */
	public  void onPauseProgress() {
		stopAudioRelative();
		removerPauseRun();
		if(!isBackInrun){
			 pauseRun = new Runnable() {					
				@Override
				public void run() {
					if(!progressIsFinish){
						if(isInProcess){
							isBackInrun=true;
							doStopRecordAudio();
						}
					}						
				}
			};
			back.postDelayed(pauseRun, 15*1000);
		}	
    }



	/**
	 * Returning before the 15 s are up cancels the pending stop; if it already fired, it is left
	 * to finish the evaluation.
	 */
	public void onResumeProgress() {
		
    	if(pauseRun!=null){
    		if(!isBackInrun){
	    		removerPauseRun();
			}
		}
		
    }

	/**
	 * Cancels the pending timers and the waiting dialog, then sets progressIsFinish so that every
	 * guarded runnable and network callback becomes a no-op.
	 */
	@Override
	public void onDestroyView() {
		//关闭可能存在的倒计时
		removeCallbacksOnProgressFinish();
		// 关闭可能存在的中断返回
		removerPauseRun();	
		// 关闭可能的等待dialog
		defaultDialog.dismissDialog();		
		// 不允许播放
		progressIsFinish = true;
		// 执行父类操作
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		// 停止语音
		MediaPlayerUtilRenJiao.stop();
		// 重设 childfragment
		acticity.resetFragmentNUll();
		// The handler is reset after super; the recorder is stopped only while an attempt holds
		// the buttons locked.
		super.onDetach();
		// 重设 handler
		recordManager.resetHandler();
		// 与结果无关录音(如暂停或者突然断网，直接停止录音)
		if (recordManager != null&&isForbidAction)
			recordManager.stop();
	}
	
	/**
	 * Cancels and forgets pauseRun and clears isBackInrun; it does nothing when no run is pending.
	 */
	private void removerPauseRun(){
		if(pauseRun!=null){
			back.removeCallbacks(pauseRun);
			isBackInrun=false;
			pauseRun=null;
		}
	}
	/**
	 * Shows a non-cancelable waiting dialog, drops the time-limit run, and ends recording 50 ms
	 * later through exeOnProgressFinish.
	 */
	private void doStopRecordAudio(){
		if(!progressIsFinish){	
			defaultDialog.showDialog(rootActivity, "请稍后，正在进行评测", false);
			// 暂停ui进度
			removeCallbacksOnProgressFinish();
			back.postDelayed(new Runnable() {
				@Override
				public void run() {
					exeOnProgressFinish(50);
				}
			},50);	
		}
	}
	/**任务计时 end！！！*/
	private void exeOnProgressFinish(int i) {
		// Stops the recorder, clears isInProcess, shows the static image, and detaches and
		// recycles the gif to free it; exceptions are swallowed, and isForbidAction stays set
		// until the score animation ends.
		audio_progressRun = new Runnable() {
			public void run() {
				try {
					recordManager.stop();
		    		audio_progressRun=null;
					changeInProcessFalse();
					audio_progress.setVisibility(View.VISIBLE);
					Drawable gifDrawable=audio_progress_gif.getDrawable();
					audio_progress_gif.setImageDrawable(null);
					if(gifDrawable!=null){

						if(gifDrawable instanceof GifDrawable){
							if(!((GifDrawable)gifDrawable).isRecycled()){
								((GifDrawable)gifDrawable).recycle();
							}
						}
					}
				} catch (Exception e) {
				}
			}
		};
		
		if (audio_progressRun != null) {
			recordAudio.postDelayed(audio_progressRun, i);
		}
	}
    
	/**
	 * 清除倒计时
	 */
	protected void removeCallbacksOnProgressFinish(){
		// Cancels the pending end-of-recording run, if any, and clears the reference.
		if (audio_progressRun != null) {
			recordAudio.removeCallbacks(audio_progressRun);
			audio_progressRun = null;
		}
	}
			
	@Override
	protected void doDefaultAction(Message msg) {
		// Messages are ignored when the activity is finishing or the view is gone; arg1 is the
		// attempt position, and obj is an SDKError or a JSON string depending on what.
		if(!rootActivity.isFinishing()){
			if(!progressIsFinish){
	        	if(msg.what ==DubRecordManagerRenJiao.DUB_RECORD_ERROR||msg.what ==DubRecordManagerRenJiao.DUB_RECORD_RESULT){
    				audio_progress.setVisibility(View.INVISIBLE);
    				defaultDialog.showDialog(rootActivity, "请稍后，正在进行评测", false);
    				int postion = msg.arg1;
	    			if(msg.what ==DubRecordManagerRenJiao.DUB_RECORD_ERROR){
	    				SDKError obj = (SDKError)msg.obj; 
	    				doDubRecordError(obj,postion);
	    			}else if(msg.what==DubRecordManagerRenJiao.DUB_RECORD_RESULT){
	    				String obj = (String)msg.obj;
	    				doDubRecord(obj,postion);
	    			}
    			}
			}
		}
	}

	//录音失败
	private void  doDubRecordError(SDKError error, int postion) {
		Toast.makeText(rootActivity,  "评测失败！", Toast.LENGTH_SHORT).show();
		// A position other than the recorder's current one means the message belongs to another
		// attempt, so it goes down the failure path.
		if(recordManager.position != postion){
			Log.e("SpeakActionFragment", "位置不匹配");
			doDubRecordFailed();
		} else{
			// An evaluation error with the audio file present still ends the attempt, showing a
			// score of 0 without uploading.
			File cacheFile = new File(recordManager.recordPath);
			if(cacheFile.exists()&&cacheFile.isFile()){
				doDubRecordSuccess(null, cacheFile, postion);
			} else {
				Log.e("SpeakActionFragment", "录音文件不存在");
				doDubRecordFailed();
			}
		}
	}

	private void doDubRecord (String obj, int postion){
		if(recordManager.position != postion){
			Log.e("SpeakActionFragment", "位置不匹配");
			doDubRecordFailed();
		} else{
			File cacheFile = new File(recordManager.recordPath);
			if(cacheFile.exists()&&cacheFile.isFile()){
				// Only the first line of the evaluation is used; no lines leads to the error path,
				// which then finds the file and shows 0.
				EvaluateResultRenJiao evaluateResult =VoiceEvaluateRenJiao.parseJsonResult(obj);
				if(evaluateResult.getLines() !=null&&evaluateResult.getLines().size()>0){
					LineResultRenJiao result = evaluateResult.getLines().get(0);
					doDubRecordUpload(result, cacheFile, postion);
				} else{
					doDubRecordError(null, postion);
				}
			} else {
				Log.e("SpeakActionFragment", "录音文件不存在");
				doDubRecordFailed();
			}
		}
	}

	/**
	 * 录音上传
	 * @param result
	 * @param cacheFile
	 * @param postion
	 */
	private void  doDubRecordUpload(final LineResultRenJiao result, final File cacheFile,
										  final int postion){
		// The scoring request follows either way: with the uploaded file's resultUrl on success,
		// or with a null URL after a failed upload.
		if(cacheFile!=null){
			new HopeStarActionDo(rootActivity).setListener(new NetSuccessFailedListener() {				
				@Override
				public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					if(!progressIsFinish){
						OssResultEntity object =new OssResultEntity();
						try {
							//网络对象
							TestNetRecevier recevier=(TestNetRecevier) abstractNetRecevier;
							Gson gson = new GsonBuilder().setPrettyPrinting().create();
							//返回结果占位对象(数据接受处)
							object =gson.fromJson(msg,recevier.getEntity().type);
						} catch (Exception e) {
						}
						// A failed parse leaves or sets an empty entity, so the call below still
						// gets an object.
						if(object==null){
							object =new OssResultEntity();
						}
						doActionSetScoreByUserId(result, cacheFile, postion, object.resultUrl);
					}					
				}	
				@Override
				public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					Toast.makeText(rootActivity, "文件服务异常", Toast.LENGTH_SHORT).show();
					doActionSetScoreByUserId(result, cacheFile, postion, null);
				}
			}).doUploadAudioFile(cacheFile);
		}
	}
	
	private void doActionSetScoreByUserId(final LineResultRenJiao result, final File cacheFile,
			final int postion, final String RecordUrl) {
		// An unknown position means no task id to score against, so the error path is taken.
		final TaskIdEntity taskIdEntity=TaskIdMap.get(postion);
		if(taskIdEntity==null){
			doDubRecordError(null, postion);
		}else{
			Integer resultValue = 0;
			if(result!=null){
				try {
					// The score string is parsed as a double and truncated, so "87.6" becomes 87;
					// a missing or unparsable score stays 0.
					resultValue = Double.valueOf(result.getScore()).intValue();
				} catch (Exception e) {
				}	
			}
			final Integer uploadValue=resultValue;
			new HopeStarActionDo(rootActivity).setListener(new NetSuccessFailedListener() {				
				@Override
				public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					
					doDubRecordSuccess(uploadValue, cacheFile, postion);
					if(result.getWords() !=null){
						UtilsRenJiao.setViewTextColor(hopetext,result.getWords());
					}
					// Once the last attempt is used, a successful score submission triggers
					// commitResult automatically.
					int num=essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes;
					if(num<=0){
			    		commitResult();
			    	}
				}	
				@Override
				public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
					Toast.makeText(rootActivity, "网络异常，评测结果失败", Toast.LENGTH_SHORT).show();
					// When the score cannot be sent, 0 is shown in place of the evaluated score.
					doDubRecordSuccess(0, cacheFile, postion);
				}
			}).doSetScoreByUserId(essayDetailEntity.ID+"",taskIdEntity.ID,resultValue+"",RecordUrl);
		}
	}

	
	
	/**
	 * Shows an error toast and then displays a score of 0.
	 */
	private void doDubRecordFailed() {
		Toast.makeText(rootActivity, "评测异常", Toast.LENGTH_SHORT).show();
		doDubRecordSuccess(null, null, null);
	}

	//刷新评测结果显示
	protected void  doDubRecordSuccess(Integer resultValue, File cacheFile, Integer postion){
		if(resultValue==null){
			resultValue=0;
		}		
		reFreshResult(resultValue);		
	}
	
	/**
	 * 0 shows the submit area, and any other value, such as the 4 that refreshInitControlUI
	 * passes, hides it.
	 */
	private void  showCommit(int id){
  		if(id==0){
  			finishCommitText.setVisibility(View.VISIBLE);
  			rightPage.setVisibility(View.VISIBLE);
  		}else{
  			finishCommitText.setVisibility(View.INVISIBLE);
  			rightPage.setVisibility(View.INVISIBLE);
  		}
  	}
	/**
	 * Negative values are clamped, so TaskTime 3 with CompleteTimes 4 displays "0".
	 */
	private void setRemainTimeData(){
		int num=essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes;
		if(num<0){
			num=0;
		}
		HelperUtil.initSetText(remianTimeNum,num+"");
	}
	
	/**
	 * Only the local count changes here; the server learns of the attempt through
	 * doSetScoreByUserId.
	 */
	protected void refreahRemainTime() {
		essayDetailEntity.CompleteTimes=essayDetailEntity.CompleteTimes+1;
		setRemainTimeData();
	}
	
	String getFinishTips(){
  		return "请交卷";
  	}
  	String getStartTips(){
  		return "点击开始录音";
  	}
  	String getFailedEvalTips(){
  		return "分数评测失败";
  	}
  	String getElvaTips(){
  		return "重按结束录音";
  	}
  	
  	/**
  	 * Idle controls: the submit area is hidden and the hint reads start or submit depending on
  	 * attempts left.
  	 */
  	private void refreshInitControlUI(){	
  		showCommit(4);		
  		if(essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes<=0){
  			HelperUtil.initSetText(homestartTips,getFinishTips());
  		}else{
  			HelperUtil.initSetText(homestartTips,getStartTips());
  		}
		//控制单个录音时的UI
			recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg));
			recordAudioMc.setVisibility(View.VISIBLE);
    }
    
    /**
     * The submit area appears once at least one attempt is used, and the play button only when the
     * recording file exists.
     */
    private void refreshFinishControlUI() {
		if(essayDetailEntity.CompleteTimes>0){			
			showCommit(0);	
		}
		if(essayDetailEntity.TaskTime-essayDetailEntity.CompleteTimes<=0){
  			HelperUtil.initSetText(homestartTips,getFinishTips());
  		}else{
  			HelperUtil.initSetText(homestartTips,getStartTips());
  		}
		//判断留音控件
  		if(cacheFile!=null&&cacheFile.exists()){
  			recordPaly.setVisibility(View.VISIBLE);
  		}
		recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg));
		recordAudioMc.setVisibility(View.VISIBLE);
	}
    
    /**
     * The buttons stay locked until the score animation calls onNext, which clears all three lock
     * flags.
     */
    private void reFreshResult(Integer resultValue) {
		defaultDialog.hideDialog();
		refreshFinishControlUI();
		setHopeScore(resultValue+"");
		animation.exectueDubRecordAnim(resultValue.floatValue(), new SpeakActionAnimationRenJiao.DubRecordAnimListener() {		
			@Override
			public void onNext() {
				isBackInrun=false;
				changeInProcessFalse();
    			changeForbidFalse();	
			}
		});
	}
	
    /**
     * Shows the tap-to-end hint and the pressed button image while recording.
     */
    private void changeRecordingPlayControlState(){
    	HelperUtil.initSetText(homestartTips,getElvaTips());
    	recordAudio.setImageDrawable(rootActivity.getResources().getDrawable(R.drawable.fuction_speak_action_audio_bg_press));
		recordAudioMc.setVisibility(View.INVISIBLE);
	}
    /**
     * Stops playback and makes a looping play animation stop after its current pass.
     */
    public  void stopAudioRelative(){
		if(MediaPlayerUtilRenJiao.getInstance().isPlaying())	MediaPlayerUtilRenJiao.stop();
		Drawable drawable=recordPaly.getDrawable();
		if(drawable instanceof AnimationDrawable){
			((AnimationDrawable)drawable).setOneShot(true);
		}
		
	}
}
