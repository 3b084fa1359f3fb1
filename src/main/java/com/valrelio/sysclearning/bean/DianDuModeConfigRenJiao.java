/*
 * Holds the settings of a reading mode: a mode number, a speed that defaults to 1, a translate
 * flag, a fuDuRange point list, purchase records, fuduFlag and two icons. The list setters and the
 * four-argument constructor copy the incoming list, while the getters hand out the internal list
 * itself.
 */
package com.valrelio.sysclearning.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class DianDuModeConfigRenJiao {
	// µ„∂¡ƒ£ Ω:0,23.
	private int mode = 0;//’˘Ω” µ„∂¡.
	// ”Ô“Ù≤•∑≈ÀŸ∂»:1Œ™ƒ¨»œÀŸ∂».
	private float speed = 1f;//’˘≥£º”ÀŸ.
	// «∑∑≠“Î:1∑≠“Î(ƒ¨»œ)£¨0≤ª∑≠“Î, «∑∑≠“Î”–»˝÷÷£¨øÿ÷∆√ø“≥∑˚∫œ¥Ú”°±Í◊ºµƒ£¨“≥“¯Ã·œ» µ√œ÷£ø.
	private boolean translate = false;//≤ª∑≠“Î.
	// ∑˘∂¡∑∂Œß:»Áπ˚∑˘∂¡∑∂Œß”–÷µ£¨∏√’˚æ‰÷ªƒ‹∞¥’’’‚∏ˆ∑∂Œß∂¡£¨ÕÀ≥ˆ∑˘∂¡∫Û£¨÷±Ω”∑µªÿµ„∂¡∑Ω ΩµÀŒ‹.
	private List<FuDuPointRenJiao> fuDuRange = new ArrayList<FuDuPointRenJiao>();//∑˘∂¡∑∂Œß.
	// »Áπ˚ «’‚ Èµƒ◊ ‘¥£¨∫Õ…œƒ«ΩÃ…Ëƒ⁄¬ÚŒﬁπÿ£¨ø…“‘º∞ ±π˝¬À£¨—”ª∫º”‘ÿ.
	private List<PurchaseInfoRenJiao> purchaseInfos = new ArrayList<PurchaseInfoRenJiao>();
	
	private boolean fuduFlag = false ;			//∑˘∂¡√Ê∞Â«–ªª±Í÷æ.
	
	private Bitmap startIcon ;		//Ωµ»° ÌïÀ∑∂Œß£¨¥Úø™∂‘∞Ê◊ÛœÚ”“œÚ :∑˘∂¡◊ÛÃ·œ».  
	private Bitmap endIcon ;		//Ωµ»° ÌïÀ∑∂Œß£¨¥ÚøÁ∂‘∞Ê◊ÛœÚ”“œÚ : ∑˘∂¡”“Ã·œ».  
	
	/**
	 * Repeats the field initialisers, so a fresh instance starts at mode 0, speed 1, no
	 * translation and empty lists.
	 */
	public DianDuModeConfigRenJiao() {
		mode = 0;
		speed = 1f;
		translate = false;
		
		fuduFlag = false ;
		fuDuRange = new ArrayList<FuDuPointRenJiao>() ;
		purchaseInfos = new ArrayList<PurchaseInfoRenJiao>() ;
	}
	
	/**
	 * @param mode 0,23
	 * @param speed
	 * @param translate
	 * @param fuDuRange 
	 */
	public DianDuModeConfigRenJiao(int mode, float speed, boolean translate,
			List<FuDuPointRenJiao> fuDuRange) {
		super();
		this.mode = mode;
		this.speed = speed;
		this.translate = translate;
		// The list is copied so later edits to the caller's list do not change this config.
		// purchaseInfos and fuduFlag keep their defaults of an empty list and false.
		this.fuDuRange = new ArrayList<FuDuPointRenJiao>(fuDuRange);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public boolean isTranslate() {
		return translate;
	}

	public void setTranslate(boolean translate) {
		this.translate = translate;
	}

	/**
	 * Returns the live list, so adding to it changes this config directly; setFuDuRange copies
	 * instead.
	 */
	public List<FuDuPointRenJiao> getFuDuRange() {
		return fuDuRange;
	}

	public void setFuDuRange(List<FuDuPointRenJiao> fuDuRange) {
		// A null argument makes the ArrayList copy constructor throw NullPointerException.
		this.fuDuRange = new ArrayList<FuDuPointRenJiao>(fuDuRange);
	}

	public List<PurchaseInfoRenJiao> getPurchaseInfos() {
		return purchaseInfos;
	}

	public void setPurchaseInfos(List<PurchaseInfoRenJiao> purchaseInfos) {
		this.purchaseInfos = new ArrayList<PurchaseInfoRenJiao>(purchaseInfos);
	}

	public Bitmap getStartIcon() {
		return startIcon;
	}

	public void setStartIcon(Bitmap startIcon) {
		this.startIcon = startIcon;
	}

	public Bitmap getEndIcon() {
		return endIcon;
	}

	public void setEndIcon(Bitmap endIcon) {
		this.endIcon = endIcon;
	}

	public boolean isFuduFlag() {
		return fuduFlag;
	}

	public void setFuduFlag(boolean fuduFlag) {
		this.fuduFlag = fuduFlag;
	}

	/**
	 * purchaseInfos is left out, and the icons print through Bitmap.toString, not as pixel data.
	 */
	@Override
	public String toString() {
		return "DianDuModeConfig [mode=" + mode + ", speed=" + speed
				+ ", translate=" + translate + ", fuDuRange=" + fuDuRange
				+ ", fuduFlag=" + fuduFlag + ", startIcon=" + startIcon
				+ ", endIcon=" + endIcon + "]";
	}
}
