/*
 * Keeps one process-wide manager that owns a lazily built reading-mode configuration: mode, speed,
 * translation flag, two marker icons, purchase records and a repeat range. Each public setter
 * first calls getConfig so the configuration exists before it is changed. clearConfig drops it, so
 * the next call rebuilds it with defaults and decodes the icons again. setFuDuPositon grows the
 * repeat range as an ordered list of up to two points, and passing one of those points again
 * removes it.
 */
package com.valrelio.sysclearning.controler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valrelio.sysclearning.bean.DianDuModeConfigRenJiao;
import com.valrelio.sysclearning.bean.FuDuPointRenJiao;
import com.valrelio.sysclearning.bean.PurchaseInfoRenJiao;
import com.ixvolio.syslearning.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 *点读管理类
 *
 */
public class DianDuManagerRenJiao {

	/**
	 * 点读模式 
	 */
	public static final int MODE_NONE=0;
	/**
	 * Mode values 0 through 6 are the ints meant for setMode, which stores whatever int it is
	 * given.
	 */
	public static final int MODE_DJ=1;
	public static final int MODE_DY=2;
	public static final int MODE_FD=3;
	public static final int MODE_ZC=4;
	public static final int MODE_BS=5;
	public static final int MODE_DYE=6;
	
	/**
	 * 最大语速
	 */
	public final static float SPEED_MAX = 1.2f;	
	
	/**
	 * 最小语速
	 */
	public final static float SPEED_MIN = 0.8f;	
	
	/**
	 * 正常语速
	 */
	public final static float SPEED_NORMAL = 1.0f;	
	
	public final static String DIANDU_MODE="DIANDU_MODE";
	public final static String DIANDU_SPEED="DIANDU_SPEED";
	public final static String DIANDU_TRANSLATE="DIANDU_TRANSLATE";

	
	
	private Context context;
	private static DianDuManagerRenJiao instance;
	private DianDuModeConfigRenJiao dianDuModeConfig;
	
	private DianDuManagerRenJiao(Context context){
		// Keeping the application context rather than the caller's stops the singleton from
		// holding on to a shorter-lived context.
		this.context = context.getApplicationContext();
	}
	
	/**
	 * 获取点读实例
	 * @param context
	 * @return
	 */
	public synchronized static DianDuManagerRenJiao getInstance(Context context){
		// Synchronized so two threads cannot both see null and build two instances; only the first
		// caller's context is used, and later arguments are ignored.
		if(instance == null)
			instance = new DianDuManagerRenJiao(context.getApplicationContext());
		return instance;
	}
	
	/**
	 * 获取点读模式配置，未创建时新建
	 * @return
	 */
	public DianDuModeConfigRenJiao getConfig(){
		if(dianDuModeConfig==null){
			dianDuModeConfig=new DianDuModeConfigRenJiao();
			dianDuModeConfig.setMode(MODE_NONE);
			dianDuModeConfig.setSpeed(SPEED_NORMAL);
			dianDuModeConfig.setTranslate(false);
			// An IOException while reading an icon is only printed, so the configuration is still
			// returned.
			setStartBitmap(R.drawable.icon_fudu_start_position, dianDuModeConfig);
			setEndBitmap(R.drawable.icon_fudu_end_position, dianDuModeConfig);
		}
		return dianDuModeConfig;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearConfig(){
		if(dianDuModeConfig!=null){
			dianDuModeConfig=null;
		}
	}
	
	
	private void setStartBitmap(int res,DianDuModeConfigRenJiao modeConfig){
		try{
        	InputStream is = this.context.getResources().openRawResource(res);
        	Bitmap	startIcon = BitmapFactory.decodeStream(is, null, null);
        	modeConfig.setStartIcon(startIcon);
        	is.close();
        }catch(IOException e){
        	e.printStackTrace();
        }
	}
	
	private void setEndBitmap(int res,DianDuModeConfigRenJiao modeConfig){
		try{
        	InputStream is = this.context.getResources().openRawResource(res);
        	Bitmap	startIcon = BitmapFactory.decodeStream(is, null, null);
        	modeConfig.setEndIcon(startIcon);
        	is.close();
        }catch(IOException e){
        	e.printStackTrace();
        }
	}
	
	/**
	 * 修改模式
	 * @param mode
	 */
	public void setMode(int mode){
		getConfig();
		this.dianDuModeConfig.setMode(mode);
	}
	
	/**
	 * 设置朗读速度
	 * @param speed
	 */
	public void setSpeed(float  speed){
		// The speed is stored as given; nothing here holds it to the SPEED_MIN to SPEED_MAX range.
		getConfig();
		this.dianDuModeConfig.setSpeed(speed);
	}
	
	/**
	 * 设置朗读时是否翻译
	 * @param translate
	 */
	public void setTranslate(boolean translate){
		getConfig();
		this.dianDuModeConfig.setTranslate(translate);
	}
	
	
	/**
	 * 修改复读位置
	 * @param page 页面ID
	 * @param index 句子ID
	 */
	public void setFuDuPositon(int page,int index){
	
		getConfig();
		// Each call resets the repeat flag, whatever the range ends up holding.
		this.dianDuModeConfig.setFuduFlag(false);
		if(this.dianDuModeConfig.getFuDuRange()==null){
			this.dianDuModeConfig.setFuDuRange(new ArrayList<FuDuPointRenJiao>());
			this.dianDuModeConfig.getFuDuRange().add(new FuDuPointRenJiao(page,index));
		}
		else if(this.dianDuModeConfig.getFuDuRange().size()==0){
			this.dianDuModeConfig.getFuDuRange().add(new FuDuPointRenJiao(page,index));
		}
		else if(this.dianDuModeConfig.getFuDuRange().size()==1){
			FuDuPointRenJiao p=this.dianDuModeConfig.getFuDuRange().get(0);
			// With one point stored, the new point goes in front if its page is earlier, or if it
			// is on the same page with a lower index, and behind otherwise, so the pair stays
			// ordered; for example (3,5) then (3,2) gives [(3,2),(3,5)], while repeating (3,5)
			// changes nothing.
			if(page<p.getPage()){
				this.dianDuModeConfig.getFuDuRange().add(0, new FuDuPointRenJiao(page,index));
			}
			else if(page==p.getPage()){
				if(index<p.getIndex()){
					this.dianDuModeConfig.getFuDuRange().add(0, new FuDuPointRenJiao(page,index));
				}
				else if(index>p.getIndex()){
					this.dianDuModeConfig.getFuDuRange().add( new FuDuPointRenJiao(page,index));
				}
			}
			else{
					this.dianDuModeConfig.getFuDuRange().add(new FuDuPointRenJiao(page,index));
			}
		}
		else if(this.dianDuModeConfig.getFuDuRange().size()==2){
			// With two points stored, passing one of them again removes it, matched through
			// FuDuPointRenJiao's equals: from [(3,2),(3,5)] a call with (3,5) leaves [(3,2)], and
			// any other point is ignored.
			int position=this.dianDuModeConfig.getFuDuRange().indexOf(new FuDuPointRenJiao(page,index));
			if(position>=0){
				this.dianDuModeConfig.getFuDuRange().remove(position);
			}
		}
		
		
	}
	
	public void setPurchaseInfos(List<PurchaseInfoRenJiao> purchaseInfos){
		getConfig();
		this.dianDuModeConfig.setPurchaseInfos(purchaseInfos);
	}
	
	/**
	 * 清除复读范围
	 */
	public void clearFuDuPosition(){
		getConfig();
		// Only empties an existing list; a null range stays null.
		if(this.dianDuModeConfig.getFuDuRange()!=null){
			this.dianDuModeConfig.getFuDuRange().clear();
		}
	}
	
}
