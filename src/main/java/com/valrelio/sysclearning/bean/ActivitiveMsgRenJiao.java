/*
 * Holds a numeric message code and its text, both public and set by the constructor.
 */
package com.valrelio.sysclearning.bean;

public class ActivitiveMsgRenJiao {
	public static final String SSK = "SSK" ;
	public int msgCode ;
	public String msg ;
	
	public ActivitiveMsgRenJiao(int msgCode, String msg) {
		super();
		this.msgCode = msgCode;
		this.msg = msg;
	}
}
