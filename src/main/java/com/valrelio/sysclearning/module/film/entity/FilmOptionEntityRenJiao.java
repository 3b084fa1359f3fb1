package com.valrelio.sysclearning.module.film.entity;

/**
 * 观影 付款 选中 实例
 * 
 */
public class FilmOptionEntityRenJiao {

	/**
	 * "FeeComboID": 2,
	 */
	public String FeeComboID;
	/**
	 * "FeeName": "联系父母",
	 */
	public String FeeName;
	/**
	 * "FeePrice": 0.01
	 */
	public double FeePrice = 0;
	/**
	 * 折扣
	 */
	public double Discount;
	
}
