/*
 * Runs the listen-and-speak network calls for one book position. Two calls fetch data:
 * achievements for all submodules, and the item list for one submodule. Both register this object
 * as their listener. On success, onSuccess caches the raw response in a file keyed by user and
 * position IDs, then opens SpeakMainActivityRenJiao at level 1 or 2 with the parsed data as
 * extras. On failure, onFailed parses that cached file and opens the same screen, so an earlier
 * success still lets the screens open. Score submission and audio upload pass results directly to
 * the caller's listener. Every instance call, and doConfirmFileID, does nothing when no UserID is
 * stored in shared preferences.
 */
package com.valrelio.sysclearning.module.speak.net;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.speak.SpeakMainActivityRenJiao;
import com.valrelio.sysclearning.module.speak.SpeakMainUtilRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityDataSubModules;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityData;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityDataList;
import com.valrelio.sysclearning.module.speak.entity.SummitOralMarksRequesterRenJiao;
import com.valrelio.sysclearning.module.speak.entity.SummitOralMarksRequesterRenJiao.SummitOralMarksRequesterAchievement;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.peldevia.paypkg.DefaultDialogLoading;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.OssResultEntity;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ActionDoRenJiao implements NetSuccessFailedListener {

	/**
	 * Used to read preferences, build receivers, show toasts and start activities, so it must be a
	 * live Activity.
	 */
	Activity rootActivity;
	
	//当前位置所有的信息
	ModularInforRenJiao infor;
	
	//当前模块的响应信息
	GetListenSpeakAchievementEntityDataSubModules subModules;
	
	//该教材用户跟读模块信息
	GetListenSpeakAchievementEntityData achieveData;
	
	/**
	 * Optional listener. onSuccess and onFailed call it before doing their own parsing and
	 * navigation.
	 */
	NetSuccessFailedListener listener;
	
	/**
	 * Without subModules, only doNetGetSpeakInfo can be used: doNetGetListenSpeakList reads
	 * subModules.SecondModuleID.
	 */
	public ActionDoRenJiao(Activity rootActivity,ModularInforRenJiao infor){
		this.rootActivity=rootActivity;
		this.infor=infor;
	}
	
	public ActionDoRenJiao(Activity rootActivity,ModularInforRenJiao infor,GetListenSpeakAchievementEntityDataSubModules subModules){
		this.rootActivity=rootActivity;
		this.subModules=subModules;
		this.infor=infor;
	}
	
	/**
	 * Only this constructor sets achieveData, which the level-2 Intent passes on. With the other
	 * constructors that extra is null.
	 */
	public ActionDoRenJiao(Activity rootActivity,ModularInforRenJiao infor,GetListenSpeakAchievementEntityDataSubModules subModules
			,GetListenSpeakAchievementEntityData achieveData){
		this.rootActivity=rootActivity;
		this.subModules=subModules;
		this.infor=infor;
		this.achieveData=achieveData;
	}
	
	/**
	 * 得到用户所有答题数据
	 */
	public void doNetGetListenSpeakList(){
		String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
		if(userID!=null){
			// Cache key for this submodule's list, for example u1/7/3/11/12/5/GetListenSpeakList
			// on a system where the separator is "/". onSuccess writes the raw response under this
			// key and onFailed reads it back.
			String fileKey=userID+File.separator+this.infor.getBookID()+File.separator
					+this.infor.getModuleID()+File.separator+this.infor.getFirstTitleID()
					+File.separator+this.infor.getSecondTitleID()+
					File.separator+this.subModules.SecondModuleID
					+File.separator+"GetListenSpeakList";
			
			String strurl= SpeakNetConstantRenJiao.ipAddress+SpeakNetConstantRenJiao.
					GetListenSpeakList;
			TestNetEntity netEntity=new TestNetEntity("获取模块下听说信息列表", strurl,"post");
			JsonObject data=new JsonObject();
			data.addProperty("BookID", this.infor.getBookID());
			data.addProperty("SecondTitleID", this.infor.getSecondTitleID());
			data.addProperty("FirstTitleID", this.infor.getFirstTitleID());
			data.addProperty("FirstModuleID",this.infor.getModuleID());
			data.addProperty("UserID", userID);
			data.addProperty("SecondModuleID",this. subModules.SecondModuleID);//二级模块ID
			netEntity.setFileOnlyKey(fileKey);
			netEntity.setData(data);
			// The receiver's entity keeps this type. onSuccess and doFailed parse the JSON into
			// it, so the casts in those methods depend on it.
			netEntity.setType(GetListenSpeakListEntityData.class);
			TestNetRecevier netRecevier=new TestNetRecevier(this.rootActivity, netEntity);
			netRecevier.setShowDialog(true);
			netRecevier.setLoadingDialog(new DialogLoadingRenJiao());
			// Routes the result to this object's onSuccess and onFailed, which match on the
			// GetListenSpeakList path.
			netRecevier.setListener(ActionDoRenJiao.this);
			netRecevier.run();
		}
	}
	
	public void doNetGetSpeakInfo(){
		String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
		if(userID!=null){
			// This key has no submodule ID because one response covers every submodule under the
			// second title.
			String fileKey=userID+File.separator+this.infor.getBookID()+File.separator
					+this.infor.getModuleID()+File.separator+this.infor.getFirstTitleID()
					+File.separator+this.infor.getSecondTitleID()+
					File.separator+"GetListenSpeakAchievement";
			
			String strurl= SpeakNetConstantRenJiao.ipAddress+SpeakNetConstantRenJiao.
					GetListenSpeakAchievement;
			TestNetEntity netEntity=new TestNetEntity("用户在二级模块的得分情况/历史记录", strurl,"post");
			JsonObject data=new JsonObject();
			data.addProperty("BookID", this.infor.getBookID());
			data.addProperty("SecondTitleID", this.infor.getSecondTitleID());
			data.addProperty("FirstTitleID", this.infor.getFirstTitleID());
			data.addProperty("FirstModuleID",this.infor.getModuleID());
			data.addProperty("UserID", userID);
			netEntity.setFileOnlyKey(fileKey);
			netEntity.setData(data);
			netEntity.setType(GetListenSpeakAchievementEntityData.class);
			TestNetRecevier netRecevier=new TestNetRecevier(this.rootActivity, netEntity);
			netRecevier.setShowDialog(true);
			netRecevier.setLoadingDialog(new DialogLoadingRenJiao());
			netRecevier.setListener(ActionDoRenJiao.this);
			netRecevier.run();
		}
	}
	
	public void doNetSummitOralMarks(ArrayList<GetListenSpeakListEntityDataList> datas,NetSuccessFailedListener listener){
		String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
		if(userID!=null){
			String strurl= SpeakNetConstantRenJiao.ipAddress+SpeakNetConstantRenJiao.
					SummitOralMarks;
			TestNetEntity netEntity=new TestNetEntity("提交用户的跟读情况", strurl,"post");
			SummitOralMarksRequesterRenJiao request=new SummitOralMarksRequesterRenJiao();
			request.UserID=userID;
			request.BookID=this.infor.getBookID();
			request.FirstTitleID=this.infor.getFirstTitleID();
			request.SecondTitleID=this.infor.getSecondTitleID();
			request.IsEnableOss=1;
			// For a null or empty list, Achievement stays empty but the request is still sent.
			if(datas!=null&&datas.size()>=1){
				
				for(int i=0;i<datas.size();i++){
					GetListenSpeakListEntityDataList entityData=datas.get(i);
					SummitOralMarksRequesterAchievement reqA=new SummitOralMarksRequesterAchievement();
					reqA.SerialNumber= entityData.SerialNumber;
					reqA.TextSerialNumber= entityData.TextSerialNumber;
					// A missing or negative lastScore leaves Score null. Otherwise the Double is
					// narrowed to float, for example 86.5 becomes 86.5f.
					if(entityData.lastScore!=null&&entityData.lastScore>=0)
						reqA.Score=entityData.lastScore.floatValue();
					reqA.AudioFileID=entityData.uploadAudioFileID;
					request.Achievement.add(reqA);
				}
			}
			netEntity.setSerilData(request);
			// Results go straight to the caller's listener with the response kept as a String.
			// onSuccess here would not handle the SummitOralMarks path.
			netEntity.setType(String.class);
			TestNetRecevier netRecevier=new TestNetRecevier(this.rootActivity, netEntity);
			netRecevier.setShowDialog(true);
			netRecevier.setLoadingDialog(new DialogLoadingRenJiao());
			netRecevier.setListener(listener);
			netRecevier.run();
		}
	}
	
	/**
	 * 上传录音文件
	 * @param existsFile 本地文件
	 */
	public void doUploadAudioFile(File existsFile,NetSuccessFailedListener listener){
		String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
		if(userID!=null){
			// Skips the upload when the activity is finishing, so no receiver is built on a
			// closing screen.
			if(rootActivity.isFinishing())
				return;
			// This path is written inline instead of coming from SpeakNetConstantRenJiao, and it
			// is appended to the same base address.
			String strurl= SpeakNetConstantRenJiao.ipAddress+
					"/api/api/HopeChina/doUploadAudioFile";
			TestNetEntity newEntity=new TestNetEntity("上传文件到阿里云服务器", strurl,"ossUpload");
			newEntity.setFile(existsFile);
			newEntity.setType(OssResultEntity.class);
			TestNetRecevier netRecevier=new TestNetRecevier(this.rootActivity, newEntity);
			netRecevier.setMonitor(false, "act/hopestar/GetFinishResult.json");
			// The upload runs without a loading dialog. The result is an OssResultEntity delivered
			// to the caller's listener.
			netRecevier.setShowDialog(false);
			netRecevier.setLoadingDialog(new DefaultDialogLoading());
			netRecevier.setListener(listener);
			netRecevier.run();
		}
	}
	
	/**
	 * 把文件服务器从临时变成永久的
	 */
	public static void doConfirmFileID(Activity rootActivity,String AudioFileID){
		String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
		if(userID!=null){
			if(rootActivity.isFinishing())
				return;
			String strurl= SpeakNetConstantRenJiao.ipAddress+SpeakNetConstantRenJiao.
					ConfirmFileID;
			TestNetEntity netEntity=new TestNetEntity("把文件服务器从临时变成永久的", strurl,"post");
			JsonObject data=new JsonObject();
			data.addProperty("AudioFileID", AudioFileID);
			netEntity.setData(data);
			TestNetRecevier netRecevier=new TestNetRecevier(rootActivity, netEntity);
			netRecevier.setShowDialog(false);
			netRecevier.run();
		}
	}
	
	/**
	 * Returns this so the call can be chained after a constructor.
	 */
	public ActionDoRenJiao setListener(NetSuccessFailedListener listener){
		this.listener=listener;
		return this;
	}

	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		// The outer listener is told before the response is parsed, whatever the parsing outcome.
		if(this.listener!=null)
			this.listener.onSuccess(abstractNetRecevier, url, msg);
		// The cast requires the receiver to be a TestNetRecevier, which holds for every call made
		// by this class.
		TestNetRecevier recevier=(TestNetRecevier) abstractNetRecevier;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		try{
			// The result is routed by checking whether the request URL contains an endpoint path.
			// Neither path contains the other, so the order of the checks does not matter.
			if(url.indexOf(SpeakNetConstantRenJiao.GetListenSpeakAchievement)!=-1){
				GetListenSpeakAchievementEntityData object=(GetListenSpeakAchievementEntityData) gson.fromJson(msg, recevier.getEntity().type);
				// The cache is written only after fromJson succeeds. A response that fails to
				// parse leaves the earlier cached copy in place.
				SpeakMainUtilRenJiao.saveOnlyKeyFile(recevier.getEntity().fileOnlyKey,msg);
				
				String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
				if(userID!=null){
					
					//重置用户缓存
					if(object.SubModules!=null&&object.SubModules.size()>=1){
						// Sorts by numeric SecondModuleID so the level-1 screen gets submodules in
						// ID order.
						Collections.sort(object.SubModules);
						for(int i=0;i<object.SubModules.size();i++){
							GetListenSpeakAchievementEntityDataSubModules subModules=object.SubModules.get(i);
							String fileKey=userID+File.separator+this.infor.getBookID()+File.separator
									+this.infor.getModuleID()+File.separator+this.infor.getFirstTitleID()
									+File.separator+this.infor.getSecondTitleID()+
									File.separator+subModules.SecondModuleID;
							UtilsRenJiao.sharePreSave(rootActivity, fileKey, "");
						}
					}
					
					// Opens level 1 only when a UserID is present. The list branch below opens
					// level 2 without that check.
					Intent intent=new Intent(rootActivity, SpeakMainActivityRenJiao.class);
					intent.putExtra("index", 1);//跳到下一级
					intent.putExtra(ModularInforRenJiao.class.getCanonicalName(), this.infor);
					intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), object);
					rootActivity.startActivity(intent);
				}
			}else if(url.indexOf(SpeakNetConstantRenJiao.GetListenSpeakList)!=-1){
				GetListenSpeakListEntityData object=(GetListenSpeakListEntityData) gson.fromJson(msg, recevier.getEntity().type);
				SpeakMainUtilRenJiao.saveOnlyKeyFile(recevier.getEntity().fileOnlyKey,msg);
				// Runs before the data goes into the Intent, so the screen receives real line
				// breaks.
				dealWrapContent(object);
				Intent intent=new Intent(rootActivity, SpeakMainActivityRenJiao.class);
				intent.putExtra("index", 2);//跳到下一级
				intent.putExtra(ModularInforRenJiao.class.getCanonicalName(), this.infor);
				// Passes on the achievement data and submodule this instance was built with.
				// Either can be null, depending on the constructor used.
				intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), this.achieveData);
				intent.putExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), this.subModules);
				intent.putExtra(GetListenSpeakListEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			}
		}catch(Exception e){
			// Any parse or navigation error falls through to onFailed, which tries the cache. A
			// listener set through setListener therefore gets onSuccess followed by onFailed.
			onFailed(abstractNetRecevier, url, e.getMessage());
		}
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		if(this.listener!=null)
			this.listener.onFailed(abstractNetRecevier, url, msg);
		TestNetRecevier recevier=(TestNetRecevier) abstractNetRecevier;
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		if(url.indexOf(SpeakNetConstantRenJiao.GetListenSpeakAchievement)!=-1){
			String entityString=SpeakMainUtilRenJiao.getOnlyKeyFile(recevier
					.getEntity().fileOnlyKey);
			// doFailed returns null when no cached file exists or the file does not parse. In that
			// case only the error message is shown.
			GetListenSpeakAchievementEntityData object=(GetListenSpeakAchievementEntityData) doFailed( recevier,
					 gson, entityString);
			if (object==null) {
				Toast.makeText(this.rootActivity, msg, Toast.LENGTH_SHORT).show();
			} else {
				String userID=UtilsRenJiao.sharePreGet( rootActivity,"UserID");
				if(userID!=null){
					if(object.SubModules!=null&&object.SubModules.size()>=1){
						Collections.sort(object.SubModules);
						//得到用户跟读次数
						for(int i=0;i<object.SubModules.size();i++){
							GetListenSpeakAchievementEntityDataSubModules subModules=object.SubModules.get(i);
							String fileKey=userID+File.separator+this.infor.getBookID()+File.separator
									+this.infor.getModuleID()+File.separator+this.infor.getFirstTitleID()
									+File.separator+this.infor.getSecondTitleID()+
									File.separator+subModules.SecondModuleID;
							String gets=UtilsRenJiao.sharePreGet( rootActivity, fileKey);
							// A submodule whose preference under this key is "true" gets one added
							// to its cached FinishedTimes. For example, a cached 2 shows as 3.
							if(gets!=null&&"true".equals(gets)){
								subModules.FinishedTimes++;
							}
						}
					}
					
					Intent intent=new Intent(rootActivity, SpeakMainActivityRenJiao.class);
					intent.putExtra("index", 1);//跳到下一级
					intent.putExtra(ModularInforRenJiao.class.getCanonicalName(), this.infor);
					intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), object);
					rootActivity.startActivity(intent);
				}
			}
		}else if(url.indexOf( SpeakNetConstantRenJiao.GetListenSpeakList)!=-1){
			String entityString=SpeakMainUtilRenJiao.getOnlyKeyFile(recevier
					.getEntity().fileOnlyKey);
			GetListenSpeakListEntityData object=(GetListenSpeakListEntityData) doFailed( recevier,
					 gson, entityString);
			if (object==null) {
				Toast.makeText(this.rootActivity, msg, Toast.LENGTH_SHORT).show();
			} else {
				dealWrapContent(object);
				Intent intent=new Intent(rootActivity, SpeakMainActivityRenJiao.class);
				intent.putExtra("index", 2);//跳到下一级
				intent.putExtra(ModularInforRenJiao.class.getCanonicalName(), this.infor);
				intent.putExtra(GetListenSpeakAchievementEntityData.class.getCanonicalName(), this.achieveData);
				intent.putExtra(GetListenSpeakAchievementEntityDataSubModules.class.getCanonicalName(), this.subModules);
				intent.putExtra(GetListenSpeakListEntityData.class.getCanonicalName(), object);
				rootActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Turns the two characters backslash and n into a real newline, so "a\\nb" becomes two lines.
	 * Only top-level items are changed: nested Lists are not visited.
	 */
	private void dealWrapContent(GetListenSpeakListEntityData object){
		ArrayList<GetListenSpeakListEntityDataList> List=object.List;
		if(List!=null&&List.size()>=1){
			Iterator<GetListenSpeakListEntityDataList>iterator=List.iterator();
			while(iterator.hasNext()){
				GetListenSpeakListEntityDataList data=iterator.next();
				if(data.Content!=null)
					data.Content=data.Content.replace("\\n", "\n");
			}
		}
	}
	
	/**
	 * Parses the cached text into the request's response type. It returns null when the text is
	 * null or fromJson throws.
	 */
	private Object doFailed(TestNetRecevier recevier,Gson gson,String entityString){
		Object object=null;
		if(entityString!=null){
			try{
				object=gson.fromJson(entityString, recevier.getEntity().type);
			}catch(Exception e){
			}
		}
		return object;
	}
}
