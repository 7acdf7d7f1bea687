/*
 * Holds eight string values named for URLs and services, each marked as an ORMLite column so
 * instances can be persisted. The getters and setters only copy values, and toString lists all
 * eight fields.
 */
package com.zenmenix.investor.model;

import com.j256.ormlite.field.DatabaseField;

public class ApiInfo {
	@DatabaseField
	private String ABOUT_URL;
	@DatabaseField
	private String CALC_URL; 			
	@DatabaseField
	private String FEEDBACK_URL; 		
	@DatabaseField
	private String HELP_URL;				
	@DatabaseField
	private String LIVE_AUDIO_SERVICE;		
	@DatabaseField
	private String LIVE_SESSION_SERVICE;	
	@DatabaseField
	private String LIVE_SHARE_SERVICE;
	@DatabaseField
	private String SYS_API;
	
	/**
	 * The accessors are declared in a different order from the fields, but each one reads or
	 * writes exactly one field and makes no checks.
	 */
	public String getSYS_API() {
		return SYS_API;
	}
	public void setSYS_API(String sYS_API) {
		SYS_API = sYS_API;
	}
	public String getLIVE_SESSION_SERVICE() {
		return LIVE_SESSION_SERVICE;
	}
	public void setLIVE_SESSION_SERVICE(String lIVE_SESSION_SERVICE) {
		LIVE_SESSION_SERVICE = lIVE_SESSION_SERVICE;
	}
	public String getLIVE_AUDIO_SERVICE() {
		return LIVE_AUDIO_SERVICE;
	}
	public void setLIVE_AUDIO_SERVICE(String lIVE_AUDIO_SERVICE) {
		LIVE_AUDIO_SERVICE = lIVE_AUDIO_SERVICE;
	}
	public String getLIVE_SHARE_SERVICE() {
		return LIVE_SHARE_SERVICE;
	}
	public void setLIVE_SHARE_SERVICE(String lIVE_SHARE_SERVICE) {
		LIVE_SHARE_SERVICE = lIVE_SHARE_SERVICE;
	}
	public String getFEEDBACK_URL() {
		return FEEDBACK_URL;
	}
	public void setFEEDBACK_URL(String fEEDBACK_URL) {
		FEEDBACK_URL = fEEDBACK_URL;
	}
	public String getHELP_URL() {
		return HELP_URL;
	}
	public void setHELP_URL(String hELP_URL) {
		HELP_URL = hELP_URL;
	}
	public String getABOUT_URL() {
		return ABOUT_URL;
	}
	public void setABOUT_URL(String aBOUT_URL) {
		ABOUT_URL = aBOUT_URL;
	}
	public String getCALC_URL() {
		return CALC_URL;
	}
	public void setCALC_URL(String cALC_URL) {
		CALC_URL = cALC_URL;
	}
	
	/**
	 * Fields print in accessor order, starting with SYS_API, not in declaration order.
	 */
	@Override
	public String toString() {
		return "ApiInfo [SYS_API=" + SYS_API + ", LIVE_SESSION_SERVICE="
				+ LIVE_SESSION_SERVICE + ", LIVE_AUDIO_SERVICE="
				+ LIVE_AUDIO_SERVICE + ", LIVE_SHARE_SERVICE="
				+ LIVE_SHARE_SERVICE + ", FEEDBACK_URL=" + FEEDBACK_URL
				+ ", HELP_URL=" + HELP_URL + ", ABOUT_URL=" + ABOUT_URL
				+ ", CALC_URL=" + CALC_URL + "]";
	}
}
