package com.norrebex.cloudvideo.csInteractive;

import com.norrebex.cloudvideo.app.MainApp;
import com.norrebex.cloudvideo.config.AppConfig;

public class ServerConfigure {
	private static ServerConfigure instance;
	/**
	 * Public and mutable; every composed URL uses it, except the fixed CSM fallback.
	 */
	public String protocol = "http";
	private String CurrentAUMSURL;


	private String currentCPNSAddress;
	private String currentCPNSURL;
	private String rootCPNSAddress;
	private String rootCPNURL;
	private String CPNSProjectName;

	private String DMSAddress;
	private String DMSProjectName;
	private String DMSURL;
	private String AUMSAddress;
	private String AUMSProjectName;
	private String CSMAddress;
	private String CSMProjectName;
	private String CSMURL;
	private String UMSAddress;
	private String UMSProjectName;
	private String UMSURL;

	/**
	 * Seeds seven fields; CSMAddress, currentCPNSAddress, CSMURL and the other fields stay null
	 * until their setters run.
	 */
	private ServerConfigure() {
		rootCPNSAddress = AppConfig.getInstance(null).getPnsAddress();
		CPNSProjectName = AppConfig.getInstance(null).getPnsProjectName();
		CSMProjectName = AppConfig.getInstance(null).getCsmProjectName();
		UMSProjectName = AppConfig.getInstance(null).getUmsProjectName();
		DMSAddress = AppConfig.getInstance(null).getDmsAddress();
		UMSAddress = AppConfig.getInstance(null).getUmsAddress();
		DMSProjectName = AppConfig.getInstance(null).getDmsProjectName();
	}

	/**
	 * getRootCPNURL does not read this field; it builds the URL from rootCPNSAddress and
	 * CPNSProjectName.
	 */
	public void setRootCPNURL(String rootCPNURL) {
		this.rootCPNURL = rootCPNURL;
	}

	/**
	 * getUMSURL does not read this field; it composes the URL from UMSAddress and UMSProjectName.
	 */
	public void setUMSURL(String UMSURL) {
		this.UMSURL = UMSURL;
	}

	public static ServerConfigure getInstance() {
		// The null check runs under the class lock, so concurrent first calls create only one
		// instance.
		synchronized (ServerConfigure.class) {
			if (instance == null) {
				instance = new ServerConfigure();
			}
		}
		return instance;
	}

	public void setUMSAddress(String UMSAddress) {
		this.UMSAddress = UMSAddress;

	}


	public void setUMSProjectName(String UMSProjectName) {
		this.UMSProjectName = UMSProjectName;

	}

	public void setRootCPNSAddress(String rootCPNSAddress) {
		this.rootCPNSAddress = rootCPNSAddress;
	}

	public void setCurrentCPNSAddress(String currentCPNSAddress) {
		this.currentCPNSAddress = currentCPNSAddress;
	}

	public String getCurrentCPNSAddress() {
		return currentCPNSAddress;
	}


	public void setCPNSProjectName(String CPNSProjectName) {
		this.CPNSProjectName = CPNSProjectName;
	}


	public void setCSMAddress(String CSMAddress) {
		this.CSMAddress = CSMAddress;
	}

	public String getCSMAddress() {
		return CSMAddress;
	}

	public void setCSMProjectName(String CSMProjectName) {
		this.CSMProjectName = CSMProjectName;
	}

	public String getUMSAddress() {
		return UMSAddress;
	}

	public String getUMSURL() {
		return protocol + "://" + UMSAddress + "/" + UMSProjectName;
	}

	public String getCenterUMSURL() {
		// Uses the fixed default UMS address but the current UMSProjectName, so setUMSProjectName
		// changes this URL too.
		return protocol + "://" + MainApp.mDEFAULT_UMS_ADDRESS + "/" + UMSProjectName;
	}

	public String getCenterCPNSURL() {
		return protocol + "://" + MainApp.mDEFAULT_PNS_ADDRESS + "/" + CPNSProjectName;
	}

	public String getRootCPNURL() {
		return protocol + "://" + rootCPNSAddress + "/" + CPNSProjectName;
	}



	public String getCSMProjectName() {
		return CSMProjectName;
	}

	public String getCurrentCPNSURL() {
		// Before setCurrentCPNSAddress is called, the address part reads "null".
		return protocol + "://" + currentCPNSAddress + "/" + CPNSProjectName;
	}

	public String getRegisterCPNSURL(String registerCPNS) {

		// Uses the given address with the shared CPNSProjectName.
		return protocol + "://" + registerCPNS + "/" + CPNSProjectName;
	}

	public String getCSMURL() {
		// While no CSM address has been set, a fixed http URL is returned, ignoring protocol.
		if (CSMAddress == null) {
			return "http://monitor.example:9554/" + CSMProjectName;
		}
		return protocol + "://" + CSMAddress + "/" + CSMProjectName;
	}

	public String getDMSURL() {

		return protocol + "://" + DMSAddress + "/" + DMSProjectName;
	}

	public String getAUMSURL() {
		// Read from AppConfig on each call, so changes there show up at once.
		return protocol + "://" + AppConfig.getInstance(null).getAUMSAddress() + "/"
				+ AppConfig.getInstance(null).getAUMSProjectName();
	}

	public String getCurrentAUMSURL() {
		// Returned exactly as AppConfig stores it, without adding protocol or project name.
		return AppConfig.getInstance(null).getCurrentAUMSURL();
	}


	public String getAUMSIURL() {

		return protocol + "://" + AppConfig.getInstance(null).getAUMSIAddress() + "/"
				+ AppConfig.getInstance(null).getAUMSIProjectName();
	}

	public String getAUMSTERMINAL() {

		// Uses the same address as getAUMSIURL but a different AppConfig name for the path.
		return protocol + "://" + AppConfig.getInstance(null).getAUMSIAddress() + "/"
				+ AppConfig.getInstance(null).getAUMSTERMINALName();


	}

}
