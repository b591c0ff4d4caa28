/*
 * Holds the settings and credentials for joining a data conference as plain string fields plus one
 * boolean, with no checks or derived values. Two accessor pairs share state: getToken and setToken
 * read and write the same account field as getAccount and setAccount, so whichever setter runs
 * last wins. Every string field starts null and hasDataResource starts false until a caller fills
 * it in. Nothing in the class enforces that any field is set before use.
 */
package com.huawei.cocomobile.been;

public class DataConferenceAccount
{

    /**
     * <the server address>
     */
    private String serverAddr;

    /**
     * <the conference Id>
     */
    private String conferenceId;

    /**
     * <the account to book data conference, also used as its token>
     */
    private String account;

    /**
     * <the password to book data conference>
     */
    private String password;

    /**
     * <the version of unity>
     */
    private String version;

    /**
     * <the relation between the conference Id and account>
     */
    private String participantId;

    /**
     * <the interface url to do login>
     */
    private String configUrl;

    /**
     * <the back url>
     */
    private String backUrl;
    
    /**
     *<the subject>
     */
    private String subject;
    
    /**
     *<sync mode svn>
     */
    private String svnMode;
    
    /**
     *<conference mode>
     */
    private String confMode;
    
    /**
     *<http configuration>
     */
    private String httpCFG;
    
    /**
     * <the organ Id>
     */
    private String orgnizationId;
    
    /**
     * <whether has conference document or not>
     */
    private boolean hasDataResource;


    /**
     * <the conference data temporary token>
     */
    private String dataTmpToken;
    /**
     * <the secret key for encryption>
     */
    private String scretKey;

    public String getServerAddr()
    {
        return serverAddr;
    }

    /**
     * Stored as given with no format check, so an empty or null address is accepted.
     */
    public void setServerAddr(String serverAddr)
    {
        this.serverAddr = serverAddr;
    }

    public String getConferenceId()
    {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId)
    {
        this.conferenceId = conferenceId;
    }

    public String getAccount()
    {
        return account;
    }

    /**
     * Writes the same field that setToken writes, so setting the account also changes what
     * getToken returns.
     */
    public void setAccount(String account)
    {
        this.account = account;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getParticipantId()
    {
        return participantId;
    }

    public void setParticipantId(String participantId)
    {
        this.participantId = participantId;
    }

    /**
     * No separate token field exists; this returns the account value, so getToken and getAccount
     * always give the same string.
     */
    public String getToken()
    {
        return account;
    }

    /**
     * Replaces the account, so after setAccount("a") then setToken("t"), getAccount returns "t".
     */
    public void setToken(String token)
    {
        this.account = token;
    }

    public String getConfigUrl()
    {
        return configUrl;
    }

    public void setConfigUrl(String configUrl)
    {
        this.configUrl = configUrl;
    }

    public String getBackUrl()
    {
        return backUrl;
    }

    public void setBackUrl(String backUrl)
    {
        this.backUrl = backUrl;
    }
    
    public String getSubject()
    {
        return subject;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }
 
    public String getSvnMode()
    {
        return svnMode;
    }

    public void setSvnMode(String svnMode)
    {
        this.svnMode = svnMode;
    }
    
    public String getConfMode()
    {
        return confMode;
    }

    public void setConfMode(String confMode)
    {
        this.confMode = confMode;
    }
    
    public String getHttpCFG()
    {
        return httpCFG;
    }

    public void setHttpCFG(String httpCFG)
    {
        this.httpCFG = httpCFG;
    }

    public String getOrgnizationId()
    {
        return orgnizationId;
    }

    public void setOrgnizationId(String orgnizationId)
    {
        this.orgnizationId = orgnizationId;
    }

    /**
     * Returns false when setHasDataResource has never been called, since a boolean field defaults
     * to false.
     */
    public boolean getHasDataResource()
    {
        return hasDataResource;
    }

    public void setHasDataResource(boolean hasDataResource)
    {
        this.hasDataResource = hasDataResource;
    }

    public String getDataTmpToken()
    {
        return dataTmpToken;
    }

    public void setDataTmpToken(String dataTmpToken)
    {
        this.dataTmpToken = dataTmpToken;
    }

    /**
     * Returns null until setScretKey is called; the value is stored and returned as given, with no
     * change on get or set.
     */
    public String getScretKey()
    {
        return scretKey;
    }

    public void setScretKey(String scretKey)
    {
        this.scretKey = scretKey;
    }
}
