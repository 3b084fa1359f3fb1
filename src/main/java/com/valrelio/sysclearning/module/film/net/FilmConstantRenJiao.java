/*
 * Fixed server base addresses, an API version tag, and two payment paths (get order ID, confirm
 * payment) that are relative to a base address.
 */
package com.valrelio.sysclearning.module.film.net;

public class FilmConstantRenJiao {
	
	public static final String zfIpAddress = "http://school-api.example";
	public static final String FilmUrlAddress = "http://film-api.example";
	public static final String Version = "V1";
	public static final String payUrl = "/api/PaySpokenBroadcas/GetOrderID";//说说秀观影
	public static final String surePayUrl = "/api/PaySpokenBroadcas/PaySuccess";//说说秀观影
	
}
