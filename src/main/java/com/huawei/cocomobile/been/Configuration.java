package com.huawei.cocomobile.been;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Holds connection and login settings. String fields start as "" rather than null, except
 * authorizeCode, nickName, hasDataResource and dataMediaSecretKey.
 */
public class Configuration {
    // webSite address
    private String confURL = "";

    // webMS address
    private String webMSAddress = "";

    // access number address
    private String accessNumber = "";

    // conference ID
    private String conferenceID = "";

    // service domain address
    private String serviceDomain = "";

    // proxy server address
    private String proxyServer = "";

    // user name
    private String username = "";

    // user password
    private String userPassword = "";
    
    // authorize name
    private String authorizeName = "";
    
    // authorize code
    private String authorizeCode = null;

    // svn mode
    private int svnMode = 2;

    // svn server address
    private ArrayList<String> svnSrvAddress = null;

    // svn client user name
    private String svnCltName = "";

    // svn client user password
    private String svnCltPassword = "";
    
	private String nickName;

	private long port;

	private String hasDataResource;
	
	private String dataMediaSecretKey;

    /**
     * Initialization
     * 
     */
    public Configuration() {
        // The list is created up front so addSvnSrvAddress and readers start with an empty list,
        // not null. setSvnSrvAddress can still set it back to null.
        svnSrvAddress = new ArrayList<String>();
    }

    /**
     * get webSite address
     * 
     * @return webSite address
     */
    public String getConfURL() {
        return confURL;
    }

    /**
     * set webSite address
     * 
     * @param confURL :webSite address
     */
    public void setConfURL(String confURL) {
        this.confURL = confURL;
    }

    /**
     * get webMS address
     * 
     * @return webMS address
     */
    public String getWebMSAddress() {
        return webMSAddress;
    }

    /**
     * set webMS address
     * 
     * @param address : webMS address
     */
    public void setWebMSAddress(String address) {
        this.webMSAddress = address;
    }

    /**
     * get access number address
     * 
     * @return access number address
     */
    public String getAccessNumber() {
        return accessNumber;
    }

    /**
     * set access number address
     * 
     * @param accessNumber : access number address
     */
    public void setAccessNumber(String accessNumber) {
        this.accessNumber = accessNumber;
    }

    /**
     * get conference ID
     * 
     * @return conference ID
     */
    public String getConferenceID() {
        return conferenceID;
    }

    /**
     * set conference ID
     * 
     * @param confID : conference ID
     */
    public void setConferenceID(String confID) {
        this.conferenceID = confID;
    }

    /**
     * get service domain address
     * 
     * @return service domain address
     */
    public String getServiceDomain() {
        return serviceDomain;
    }

    /**
     * set service domain address
     * 
     * @param serviceDomain : service domain address
     */
    public void setServiceDomain(String serviceDomain) {
        this.serviceDomain = serviceDomain;
    }

    /**
     * get proxy server address
     * 
     * @return proxy server address
     */
    public String getProxyServer() {
        return proxyServer;
    }

    /**
     * set proxy server address
     * 
     * @param proxyServer : proxy server address
     */
    public void setProxyServer(String proxyServer) {
        this.proxyServer = proxyServer;
    }

    /**
     * get user name
     * 
     * @return user name
     */
    public String getUsername() {
        return username;
    }

    /**
     * set user name
     * 
     * @param username : user name
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * get user password
     * 
     * @return user password
     */
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * set user password
     * 
     * @param userPassword : user password
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * get authorize name
     * 
     * @return authorize name
     */
    public String getAuthorizeName() {
        return authorizeName;
    }

    /**
     * set authorize name
     * 
     * @param authorizeName : authorize name
     */
    public void setAuthorizeName(String authorizeName) {
        this.authorizeName = authorizeName;
    }

    /**
     * get authorize code
     * 
     * @return authorize code
     */
    public String getAuthorizeCode() {
        return authorizeCode;
    }

    /**
     * set authorize code
     * 
     * @param authorizeCode : authorize code
     */
    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    /**
     * get svn mode
     * 
     * @return svn mode
     */
    public int getSvnMode() {
        return svnMode;
    }

    /**
     * set svn mode
     * 
     * @param svnMode : svn mode
     */
    public void setSvnMode(String svnMode) {
        // Null or empty text, and text that does not parse as an integer, all leave the current
        // mode unchanged; the default is 2. For example, "3" sets 3 and "abc" keeps the old value.
        if (!TextUtils.isEmpty(svnMode)) {
            try {
                this.svnMode = Integer.valueOf(svnMode);
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * set svn mode
     * 
     * @param svnMode : svn mode
     */
    public void setSvnMode(int svnMode) {
        this.svnMode = svnMode;
    }

    /**
     * get svn server address
     * 
     * @return svn server address
     */
    public ArrayList<String> getSvnSrvAddress() {
        // Returns the internal list itself, not a copy, so callers that change it change this
        // configuration.
        return (svnSrvAddress == null) ? null : svnSrvAddress;
    }

    /**
     * add svn server address
     * 
     * @param svnAddress : svn server address
     */
    public void addSvnSrvAddress(String svnAddress) {
        // Needed because setSvnSrvAddress may have stored null. Null addresses and duplicates are
        // still added.
        if (svnSrvAddress == null) {
            svnSrvAddress = new ArrayList<String>();
        }
        svnSrvAddress.add(svnAddress);
    }

    /**
     * set svn server address
     * 
     * @param svnAddress : svn server address
     */
    public void setSvnSrvAddress(ArrayList<String> svnAddress) {
        svnSrvAddress = svnAddress;
    }

    /**
     * get svn client user name
     * 
     * @return svn client user name
     */
    public String getSvnCltName() {
        return svnCltName;
    }

    /**
     * set svn client user name
     * 
     * @param svnCltName : svn client user name
     */
    public void setSvnCltName(String svnCltName) {
        this.svnCltName = svnCltName;
    }

    /**
     * get svn client user password
     * 
     * @return svn client user password
     */
    public String getSvnCltPassword() {
        return svnCltPassword;
    }

    /**
     * set svn client user password
     * 
     * @param svnCltPassword : svn client user password
     */
    public void setSvnCltPassword(String svnCltPassword) {
        this.svnCltPassword = svnCltPassword;
    }

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getPort() {
		return port;
	}

	public void setPort(long port) {
		this.port = port;
	}

	/**
	 * An unset value (null) counts as true. Otherwise only the suffix is checked and case matters:
	 * "true" and "nottrue" give true, "TRUE" and "" give false.
	 */
	public boolean getHasDataResource() {
		if (hasDataResource == null) {
			return true;
		}	else if (hasDataResource.endsWith("true")) {
			return true;
		}	else {
			return false;
		}
	}

	public void setHasDataResource(String hasDataResource) {
		this.hasDataResource = hasDataResource;
	}

	public String getDataMediaSecretKey() {
		return dataMediaSecretKey;
	}

	public void setDataMediaSecretKey(String dataMediaSecretKey) {
		this.dataMediaSecretKey = dataMediaSecretKey;
	}
}
