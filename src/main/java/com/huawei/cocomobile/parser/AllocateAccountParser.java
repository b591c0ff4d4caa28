/*
 * Builds the SOAP request that asks the web service to allocate an account for a conference, and
 * turns the service's reply into an AllocateAccount. parser2RequestParams checks the session and
 * packs four fields into an AllocateWebUEAccount SoapObject. parserFromResponse looks up a fixed
 * set of named child properties in the response and copies each one, as text, onto a new
 * AllocateAccount.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.been.AllocateAccount;

import org.ksoap2.serialization.SoapObject;

/**
 * <p>
 * Description:解析创建账号返回的webservice .
 * 
 */
public class AllocateAccountParser extends BaseParser {
    
    /**
     * Names of the response properties that parserFromResponse looks up. Lookup is by exact name,
     * so each must match the element name the service returns.
     */
    private static final String NODE_USERNAME = "username";
    
    private static final String NODE_USER_PASSWORD = "userPassword";
    
    private static final String NODE_AUTH_CODE = "authorizedCode";
    
    private static final String NODE_USER_TYPE = "userType";
    
    private static final String NODE_AUTH_NAME = "authorizedName";
    
    private static final String NODE_CONFERENCE_PWD = "password";
    
    private static final String NODE_SERVER_DOMAIN = "serviceDomain";
    
    private static final String NODE_PROXY_SERVER = "proxyServer";
    
    private static final String NODE_SVN_MODE = "svnMode";
    
    private static final String NODE_SVN_SERVER_ADDRESS = "svnSrvAddress";
    
    private static final String NODE_SVN_CTL_NAME = "svnCltName";
    
    private static final String NODE_SVN_CTL_PASSWORD = "svnCltPassword";
    
    public SoapObject parser2RequestParams(String userSession, String conferenceId, String password,
            String userType) {
        // A null, empty or whitespace-only session is rejected with an unchecked exception before
        // any request is built; because of trim, "  " counts as empty. The other arguments are
        // added as given, without checks.
        if (userSession == null || "".equals(userSession.trim())) {
            throw new RuntimeException("用户session不能为空。");
        }
        
        // The namespace and method name pick the AllocateWebUEAccount operation. Properties are
        // added in this order, and they appear in the request in this order.
        SoapObject so = new SoapObject("http://mediax.huawei.com/webservice/types", "AllocateWebUEAccount");
        so.addProperty("session", userSession);
        so.addProperty("conferenceID", conferenceId);
        so.addProperty("password", password);
        so.addProperty("userType", userType);
        return so;
        
    }
    
    /**
     * Returns null for a null response. Otherwise each field comes from String.valueOf on its
     * looked-up property, so a lookup that yields null is stored as the text "null", not as null.
     */
    public AllocateAccount parserFromResponse(SoapObject object) {
        if (object == null) {
            return null;
        }
        
        AllocateAccount account = new AllocateAccount();
        String mValue;
        mValue = String.valueOf(object.getPropertySafely(NODE_USERNAME));
        account.setUsername(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_USER_PASSWORD));
        account.setUserPassword(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_SERVER_DOMAIN));
        account.setServiceDomain(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_AUTH_NAME));
        account.setAuthorizedName(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_AUTH_CODE));
        account.setAuthorizedCode(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_PROXY_SERVER));
        account.setProxyServer(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_SVN_MODE));
        account.setSvnMode(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_SVN_SERVER_ADDRESS));
        account.addSvnSrvAddress(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_SVN_CTL_NAME));
        account.setSvnCltName(mValue);
        mValue = String.valueOf(object.getPropertySafely(NODE_SVN_CTL_PASSWORD));
        account.setSvnCltPassword(mValue);
        return account;
    }
}
