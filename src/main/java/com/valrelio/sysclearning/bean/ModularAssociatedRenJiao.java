/*
 * Bundles a ModularInforRenJiao with two int positions, stairIndex and secondaryIndex.
 */
package com.valrelio.sysclearning.bean;

public class ModularAssociatedRenJiao {
	private int stairIndex = 0 ;				//“—œ¬‘ÿƒ£øÈµƒ“ª º∂
	private int secondaryIndex = 0 ;			//∂˛º∂ƒø¬º
	private ModularInforRenJiao modularInfor ;

	/**
	 * This is the only constructor, so both indexes are always given explicitly. The zero
	 * initialisers only remain if 0 is passed, and no bounds are checked.
	 */
	public ModularAssociatedRenJiao(int stairIndex, int secondaryIndex,
			ModularInforRenJiao modularInfor) {
		super();
		this.stairIndex = stairIndex;
		this.secondaryIndex = secondaryIndex;
		this.modularInfor = modularInfor;
	}
	public int getStairIndex() {
		return stairIndex;
	}
	public void setStairIndex(int stairIndex) {
		this.stairIndex = stairIndex;
	}
	public int getSecondaryIndex() {
		return secondaryIndex;
	}
	public void setSecondaryIndex(int secondaryIndex) {
		this.secondaryIndex = secondaryIndex;
	}
	public ModularInforRenJiao getModularInfor() {
		return modularInfor;
	}
	public void setModularInfor(ModularInforRenJiao modularInfor) {
		this.modularInfor = modularInfor;
	}
	/**
	 * Prints both indexes and the module through the module's own toString.
	 */
	@Override
	public String toString() {
		return "ModularAssociated [stairIndex=" + stairIndex
				+ ", secondaryIndex=" + secondaryIndex + ", modularInfor="
				+ modularInfor + "]";
	}

}
