/*
 * Key names and flag values shared by the statistics code, including the yes/no strings that
 * Util.setActivateFlag stores as the activation flag.
 */
package com.zenviria.mobilesdk.statistics.entity;

public class Constants {
	
	
	public static final String ACTIVATE_XML = "activate_xml";
	public static final String FLAG = "tanwanflag";
	public static final String GAME_ID = "game_id";
	public static final String C_ID = "c_id";
    public static final String DEVICE_ID = "device_id";
    public static final String S_ID = "s_id";
	public static final String U_ID = "u_id";
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String KEY="YOUR_KEY";
	
	
}
