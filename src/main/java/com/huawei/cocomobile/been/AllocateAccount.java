/*
 * Holds an allocated account, meaning login identity, domain, proxy and SVN settings, and turns it
 * into a Configuration through toConfiguration. Most fields are set one at a time with setters.
 * The SVN client password is kept in its Base64 form and decoded only during that conversion.
 */
package com.huawei.cocomobile.been;

import android.text.TextUtils;

import com.huawei.cocomobile.utils.CommonUtils;

import java.util.ArrayList;

public class AllocateAccount {
	private String username;
	private String serviceDomain;
	private String authorizedName;
	private String authorizedCode;
	private String proxyServer;
	private String userPassword;

	/**
	 * The default of 2 stays whenever setSvnMode gets empty or non-numeric text.
	 */
	private int svnMode = 2;
	/**
	 * This stays null until the first addSvnSrvAddress call; if no address is added,
	 * toConfiguration passes null on.
	 */
	private ArrayList<String> svnSrvAddress = null;
	private String svnCltName = "";
	private String svnCltPassword = "";

	
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getServiceDomain() {
		return serviceDomain;
	}

	public void setServiceDomain(String serviceDomain) {
		this.serviceDomain = serviceDomain;
	}

	public String getAuthorizedName() {
		return authorizedName;
	}

	public void setAuthorizedName(String authorizedName) {
		this.authorizedName = authorizedName;
	}

	public String getProxyServer() {
		return proxyServer;
	}

	public void setProxyServer(String proxyServer) {
		this.proxyServer = proxyServer;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setAuthorizedCode(String authorizedCode) {
		this.authorizedCode = authorizedCode;
	}

	public String getAuthorizedCode() {
		return authorizedCode;
	}
	
	/**
	 * The text is parsed as a decimal integer, so "3" sets 3. An empty string, null or "abc"
	 * leaves the current mode unchanged, because the parse error is swallowed.
	 */
	public void setSvnMode(String svnMode) {
		if (!TextUtils.isEmpty(svnMode)) {
			try {
				this.svnMode = Integer.valueOf(svnMode);
			} catch (NumberFormatException e) {
			}
		}
	}
	
	/**
	 * The list is created on first use, and addresses keep their insertion order with duplicates
	 * allowed.
	 */
	public void addSvnSrvAddress(String address) {
		if (this.svnSrvAddress == null) {
			this.svnSrvAddress = new ArrayList<String>();
		}
		
		this.svnSrvAddress.add(address);
	}
	
	public void setSvnCltName(String name) {
		this.svnCltName = name;
	}
	
	public void setSvnCltPassword(String password) {
		this.svnCltPassword = password;
	}
	
	public Configuration toConfiguration() {
		Configuration cfg = new Configuration();
		cfg.setUsername(this.username);
		cfg.setAuthorizeName(this.authorizedName);
		cfg.setProxyServer(this.proxyServer);
		cfg.setServiceDomain(this.serviceDomain);
		cfg.setUserPassword(this.userPassword);
		cfg.setAuthorizeCode(this.authorizedCode);
		
		cfg.setSvnMode(this.svnMode);
		cfg.setSvnSrvAddress(this.svnSrvAddress);
		cfg.setSvnCltName(this.svnCltName);
		// svnCltPassword is expected to be Base64 text; it is decoded here rather than in the
		// setter.
		cfg.setSvnCltPassword(CommonUtils.decodeBase64(this.svnCltPassword));
		return cfg;
	}
}
