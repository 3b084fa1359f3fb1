/*
 * Holds two fixed base URL constants for the dubbing server, one per port.
 */
package com.valrelio.sysclearning.dub.ipconfig;

public class IpRenJiao {
	public static final String DUB_IP = "http://203.0.113.10:7008/";
	public static final String DUB_IP_1 = "http://203.0.113.10:7007/index.aspx?" ;

}
