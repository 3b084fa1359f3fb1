/*
 * Builds four sample API requests, lists them in a ListView, and runs the tapped one through a
 * TestNetRecevier with this fragment as its success/failure listener. Either callback packs the
 * URL, sent parameters, function name, HTTP method and server reply into a NetResultEntityRenJiao.
 * The success path also tries to parse the reply into the entity's target type. Both paths then
 * start TestNetActivityRenJiao with that result under "testnet" and index 2.
 */
package com.valrelio.sysclearning.module.speak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.entity.NetResultEntityRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakAchievementEntityRenJiao;
import com.valrelio.sysclearning.module.speak.entity.GetListenSpeakListEntityRenJiao;
import com.valrelio.sysclearning.module.speak.entity.SummitOralMarksRequesterRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.TestNetEntity;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;

import java.util.ArrayList;
import java.util.List;

public class TestNetFragmentRenJiao extends SpeakModuleFragmentRenJiao implements AdapterView.OnItemClickListener,NetSuccessFailedListener,Runnable{
	
	@InV(id = R.id.net_test)ListView net_test;
	
	TestNetBaseAdapterRenJiao adapter;
	private ModularInforRenJiao infor;
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_net;
	}
	
	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		super.initView(v, savedInstanceState);
		init();
	}

	private void init() {
		// The fragment's arguments must be set and carry "ModularInfor", otherwise this line
		// throws before the list is built.
		infor = (ModularInforRenJiao) getArguments().getSerializable("ModularInfor");
		adapter = new TestNetBaseAdapterRenJiao(rootActivity,getTestNetEntitys());
		net_test.setAdapter(adapter);
		net_test.setOnItemClickListener(this);
	}
	@Override
	public void run() {
	}
	
	/**
	 * The order of the adds fixes the list positions that onItemClick resolves: 0 is the
	 * achievement query, 1 the listen-speak list, 2 the oral-marks submission and 3 the file
	 * confirmation.
	 */
	private List<TestNetEntity> getTestNetEntitys() {
		List<TestNetEntity> datas = new ArrayList<TestNetEntity>();
		TestNetEntity netEntity = null;
		netEntity = addGetListenSpeakAchievement();
		datas.add(netEntity);
		netEntity = addGetListenSpeakList();
		datas.add(netEntity);
		netEntity = addSummitOralMarks();
		datas.add(netEntity);
		netEntity = addConfirmFileID();
		datas.add(netEntity);
		return datas;
	}
	
	private TestNetEntity addConfirmFileID() {
		TestNetEntity netEntity = new TestNetEntity(" 把文件服务器从临时变成永久的","http://api.example/api/HearResources/ConfirmFileID","post");
		JsonObject data = new JsonObject();
		data.addProperty("AudioUrl","www.baidu.com");
		netEntity.setData(data);
	  return netEntity;
	}

	/**
	 * Unlike the other samples, this request is a typed object stored with setSerilData rather
	 * than a JsonObject. getParams falls back to that object's toString for display when no
	 * JsonObject is present.
	 */
	private TestNetEntity addSummitOralMarks() {
		TestNetEntity netEntity = new TestNetEntity("提交用户的跟读情况","http://api.example/api/HearResources/SummitOralMarks","post");
		SummitOralMarksRequesterRenJiao request = new SummitOralMarksRequesterRenJiao();
		request.UserID="9527";
		request.BookID="106";
		SummitOralMarksRequesterRenJiao.SummitOralMarksRequesterAchievement reqA = new SummitOralMarksRequesterRenJiao.SummitOralMarksRequesterAchievement();
		reqA.SerialNumber=1;
		reqA.TextSerialNumber=2;
		reqA.Score=78.9f;
		reqA.AudioFileID="";
		request.Achievement.add(reqA);
		netEntity.setSerilData(request);
	  return netEntity;
	}

	private TestNetEntity addGetListenSpeakList() {
		TestNetEntity netEntity = new TestNetEntity("获取模块下听说信息列表","http://api.example/api/HearResources/GetListenSpeakList","post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID","106");
		data.addProperty("SecondTitleID","");
		data.addProperty("FirstTitleID","272330");
		data.addProperty("FirstModuleID","10");
		data.addProperty("UserID","9527");
		data.addProperty("SecondModuleID","6001");
		netEntity.setData(data);
		// The type set here is what onSuccess hands to Gson to parse the server reply.
		netEntity.setType(GetListenSpeakListEntityRenJiao.GetListenSpeakListEntityData.class);
	  return netEntity;
	}

	private TestNetEntity addGetListenSpeakAchievement() {
		TestNetEntity netEntity = new TestNetEntity("用户在二级模块的得分情况/历史记录","http://api.example/api/HearResources/GetListenSpeakAchievement","post");
		JsonObject data = new JsonObject();
		data.addProperty("BookID","106");
		data.addProperty("SecondTitleID","");
		data.addProperty("FirstTitleID","272330");
		data.addProperty("FirstModuleID","10");
		data.addProperty("UserID","9527");
		netEntity.setData(data);
		netEntity.setType(GetListenSpeakAchievementEntityRenJiao.GetListenSpeakAchievementEntityData.class);
	  return netEntity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TestNetEntity entity = adapter.getItem(position);
		exectueNetTest(entity);
	}
	
	private void exectueNetTest(TestNetEntity entity) {
		new TestNetRecevier(rootActivity,entity).setListener(this).run();
	}
	
	/**
	 * Casts to TestNetRecevier, so it only accepts receivers created by exectueNetTest. The reply
	 * is parsed into the entity's type and re-serialised with pretty printing. On any exception,
	 * the raw reply is kept as the formatted result.
	 */
	public static void onSuccess(Context context, AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
		NetResultEntityRenJiao result = new NetResultEntityRenJiao();
		result.url=url;
		result.params=getParams(recevier);
		result.nameString=recevier.getEntity().fuctionName;
		result.methodString=recevier.getEntity().getMethodName();
		result.resultString="访问成功";
		result.resultFromServerString=msg;
		try {
			Gson g = new GsonBuilder().setPrettyPrinting().create();
			Object object = g.fromJson(msg,recevier.getEntity().type);
			result.beanString="格式化为bean对象成功："+recevier.getEntity().type;
			result.resultFormatString=g.toJson(object);
		} catch (Exception e) {
			result.beanString="格式化为bean对象失败："+recevier.getEntity().type;
			result.resultFormatString=msg;
		}
		// Parameters and the raw reply are then re-indented with formatJson. A failure there is
		// swallowed and leaves the value already stored.
		try{
			if(!"".equals(result.params)&&result.params!=null)
			result.params=FormatUtil.formatJson(result.params);
		}catch(Exception e){}
		try{
			result.resultFromServerString=FormatUtil.formatJson(msg);
		}catch(Exception e){}
    	Intent intent = new Intent(context,TestNetActivityRenJiao.class);
        intent.putExtra("testnet", result);
        intent.putExtra("index", 2);
        context.startActivity(intent);
	}
	
	/**
	 * Prefers the JsonObject data over the serialised request object, and returns an empty string
	 * when the entity or both payloads are null.
	 */
	private static String getParams(TestNetRecevier recevier) {
		TestNetEntity entity = recevier.getEntity();
		if(entity!=null){
			if(entity.data!=null){
				return entity.data.toString();
			}else if(entity.serilData!=null){
				return entity.serilData.toString();
			}
		}
		return "";
	}
	
	public static void onFailed(Context context, AbstractNetRecevier abstractNetRecevier,String url, String msg) {
		TestNetRecevier recevier = (TestNetRecevier) abstractNetRecevier;
		NetResultEntityRenJiao result = new NetResultEntityRenJiao();
		result.url=url;
		result.params=getParams(recevier);
		result.nameString=recevier.getEntity().fuctionName;
		result.methodString=recevier.getEntity().getMethodName();
		result.resultFromServerString=msg;
		result.resultString="访问失败";
		result.beanString="网络访问失败无需转化";
		result.resultFormatString=msg;
    	Intent intent = new Intent(context,TestNetActivityRenJiao.class);
        intent.putExtra("testnet", result);
        intent.putExtra("index", 2);
        context.startActivity(intent);
	}
	
	
	/**
	 * The listener callbacks delegate to the static versions, supplying this fragment's activity
	 * as the context for starting the result screen.
	 */
	@Override
	public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
		onSuccess(rootActivity, abstractNetRecevier, url, msg);
	}

	@Override
	public void onFailed(AbstractNetRecevier abstractNetRecevier,String url, String msg) {
		onFailed(rootActivity,abstractNetRecevier, url, msg);
	}
	
	public static final class FormatUtil {
		public static void printJson(String jsonStr) {
		    System.out.println(formatJson(jsonStr));
		}
		/**
		 * Re-indents JSON text character by character without parsing it. Each opening brace or
		 * bracket is followed by a newline and one more tab. Each closer gets a newline, one tab
		 * fewer, then the closer. Each comma is followed by a newline at the current depth. For
		 * example, {"a":1,"b":[2]} becomes six lines: {, then tab "a":1, then tab "b":[, then two
		 * tabs 2, then tab ], then }. Null or empty input yields an empty string.
		 */
		public static String formatJson(String jsonStr) {
		    if (null == jsonStr || "".equals(jsonStr)) return "";
		    StringBuilder sb = new StringBuilder();
		    char last = '\0';
		    char current = '\0';
		    int indent = 0;
		    for (int i = 0; i < jsonStr.length(); i++) {
		        last = current;
		        current = jsonStr.charAt(i);
		        switch (current) {
		            case '{':
		            case '[':
		                sb.append(current);
		                sb.append('\n');
		                indent++;
		                addIndentBlank(sb, indent);
		                break;
		            case '}':
		            case ']':
		                sb.append('\n');
		                // With more closers than openers the count goes negative; addIndentBlank
		                // then adds no tabs, because its loop does not run.
		                indent--;
		                addIndentBlank(sb, indent);
		                sb.append(current);
		                break;
		            case ',':
		                sb.append(current);
		                // A comma directly after a backslash stays on the same line with no added
		                // indent.
		                if (last != '\\') {
		                    sb.append('\n');
		                    addIndentBlank(sb, indent);
		                }
		                break;
		            default:
		                sb.append(current);
		        }
		    }
		    return sb.toString();
		}
		private static void addIndentBlank(StringBuilder sb, int indent) {
		    for (int i = 0; i < indent; i++) {
		        sb.append('\t');
		    }
		}
	}
	
}
