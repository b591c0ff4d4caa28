/*
 * Carries the settings for sending a log by email: the sender's server, address, password and
 * protocol, plus the recipient, a result code, a result description and two flags. isValid is the
 * only method with logic, and it reports whether the four values needed to send are present.
 */
package com.huawei.cocomobile.been;

import android.text.TextUtils;

public class LogEmailInfo
{
	private String recvEmailAddr;

    private String resultCode;

    private String resultDesc;
    
    private String sendEmailServer;

    private String sendEmailAddr;
    
    private String sendEmailPwd;
    
    private String sendEmailProtocol;
    
    private boolean isFromMediaX = false;
    
    /**
     * Defaults to false; only disableSSLSocket(boolean) changes it, and isDisableSSLSocket reads
     * it.
     */
    private boolean disableSSLSocket = false;
    
	/**
	 * Returns true only when the recipient address, send server, sender address and sender
	 * password are all non-empty; TextUtils.isEmpty counts both null and "" as empty. Protocol,
	 * result code and result description are not checked, so a null protocol still passes.
	 */
	public boolean isValid() 
	{
		if (TextUtils.isEmpty(this.recvEmailAddr) || TextUtils.isEmpty(this.sendEmailServer) || 
				TextUtils.isEmpty(this.sendEmailAddr) || TextUtils.isEmpty(this.sendEmailPwd))
		{
			return false;
		}
		
		return true;
	}
	
	public boolean isFromMediaX() 
	{
		return this.isFromMediaX;
	}

	public void setIsFromMediaX(boolean isFromMediaX) 
	{
		this.isFromMediaX = isFromMediaX;
	}

	
	public boolean isDisableSSLSocket() 
	{
		return this.disableSSLSocket;
	}

	/**
	 * Despite the verb-like name this is a plain setter: passing false turns the flag back off.
	 */
	public void disableSSLSocket(boolean disable) 
	{
		this.disableSSLSocket = disable;
	}
	
	public String getResultCode()
	{
		return this.resultCode;
	}
	
	public void setResultCode(String resultCode)
	{
		this.resultCode = resultCode;
	}
	
	public String getResultDesc()
	{
		return this.resultDesc;
	}
	
	public void setResultDesc(String resultDesc)
	{
		this.resultDesc = resultDesc;
	}
	
    public String getRecvEmailAddr()
    {
         return this.recvEmailAddr;
    }

    public void setRecvEmailAddr(String recvEmailAddr)
    {
        this.recvEmailAddr = recvEmailAddr;

        return;
    }

    public String getSendEmailServer()
    {
         return this.sendEmailServer;
    }

    public void setSendEmailServer(String sendEmailServer)
    {
        this.sendEmailServer = sendEmailServer;

        return;
    }
    
    public String getSendEmailAddr()
    {
         return this.sendEmailAddr;
    }

    public void setSendEmailAddr(String sendEmailAddr)
    {
        this.sendEmailAddr = sendEmailAddr;

        return;
    }
    
    public String getSendEmailPwd()
    {
         return this.sendEmailPwd;
    }

    public void setSendEmailPwd(String sendEmailPwd)
    {
        this.sendEmailPwd = sendEmailPwd;

        return;
    }
    
    public String getSendEmailProtocol()
    {
         return this.sendEmailProtocol;
    }

    public void setSendEmailProtocol(String sendEmailProtocol)
    {
        this.sendEmailProtocol = sendEmailProtocol;

        return;
    }
}
