/*
 * Builds Login SOAP requests from a user's account details, and turns the Login response into a
 * WebUser or ConferenceUser. The first request form may add a pin code. The second, for a login
 * with an existing session, adds that session instead. parserUserFromSoapObject reads the
 * profile's account type to pick the user class, then copies the user ID, session, permission,
 * conference role and waiting time.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.exception.MeetingException;
import com.huawei.cocomobile.types.TypeValidator;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.user.IBaseUser;
import com.huawei.cocomobile.user.Permission;
import com.huawei.cocomobile.user.WebUser;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LoginParser extends BaseParser{

    public static final String NODE_PROFILE = "profile";
    public static final String NODE_USER_ID = "userID";
    public static final String NODE_CONFERENCE_ROLE = "conferenceRole";
    public static final String NODE_WAITING_TIME = "waitingTime";
    public static final String NODE_PURVIEW_IDS = "purviewIDs";
    public static final String NODE_ACCOUNT = "account";
    public static final String NODE_TYPE = "type";
    public static final String NODE_PINCODE = "pinCode";
    public static final String NODE_PASSWORD = "password";
    public static final String NODE_NAME = "name";
    
    public LoginParser() {
    }

    @Override
    public SoapObject parser2RequestParams(IBaseUser user) {
        if (null == user) {
            throw new RuntimeException("登录用户不能为空。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "Login");
        SoapObject accountSoap = new SoapObject(null, NODE_ACCOUNT);
        accountSoap.addProperty(NODE_NAME, user.getName());
        accountSoap.addProperty(NODE_TYPE, user.getType());
        accountSoap.addProperty(NODE_PASSWORD, user.getPassword());
        String pwd = user.getPincode();
        // The pin code is sent only when it is non-null and non-empty; an empty pin code leaves
        // the element out entirely.
        if (null != pwd && pwd.length() > 0) {
            accountSoap.addProperty(NODE_PINCODE, pwd);
        }
        soapObject.addSoapObject(accountSoap);
        return soapObject;
    }
    
    /**
     * Unlike the single-argument form, this one never sends a pin code, and it adds the session
     * after the account element.
     */
    public SoapObject parser2RequestParams(String session , IBaseUser user)  {
        if (null == session) {
            throw new RuntimeException("二次登录用户 session 不能为空 。");
        }
        if (null == user) {
            throw new RuntimeException("登录用户不能为空。");
        }
        SoapObject soapObject = new SoapObject("http://webservice.example/webservice/types", "Login");
        SoapObject accountSoap = new SoapObject(null, NODE_ACCOUNT);
        accountSoap.addProperty(NODE_NAME, user.getName());
        accountSoap.addProperty(NODE_TYPE, user.getType());
        accountSoap.addProperty(NODE_PASSWORD, user.getPassword());
        soapObject.addSoapObject(accountSoap);
        soapObject.addProperty("session", session);
        return soapObject;
    }
    
    @Override
    public IBaseUser parserUserFromSoapObject(SoapObject soapObject) throws MeetingException {
        IBaseUser user = null;
        if (null == soapObject) {
            return null;
        }
        
        SoapObject profileSoap = (SoapObject) soapObject.getProperty(NODE_PROFILE);
        SoapObject accountSoap = (SoapObject) profileSoap.getPropertySafely(NODE_ACCOUNT);
        String type = accountSoap.getPropertySafelyAsString(NODE_TYPE);
        String loginType = TypeValidator.checkLoginType(type);
        if ("WEB".equals(loginType)) {
            user = new WebUser();
            // The same userID property goes through setId for a WebUser and through setUserId for
            // a ConferenceUser.
            user.setId(profileSoap.getPropertySafelyAsString(NODE_USER_ID));
        } else if ("ConferenceID".equals(loginType)) {
            user = new ConferenceUser();
            ((ConferenceUser) user).setUserId(profileSoap.getPropertySafelyAsString(NODE_USER_ID));
        } else {
            throw new RuntimeException("当前值支持 WEB和ConferenceID两种类型。");
        }
        user.setSession(profileSoap.getPropertySafelyAsString("session"));
        Permission per = new Permission();
        // Walks every profile property by index rather than by name. Each purviewIDs,
        // conferenceRole or waitingTime entry present is passed to its setter in order, and null
        // values are skipped.
        int count = profileSoap.getPropertyCount();
        for (int i = 0; i < count; i++) {
            
            PropertyInfo info = new PropertyInfo();
            profileSoap.getPropertyInfo(i, info);
            String name = info.getName();
            if (NODE_PURVIEW_IDS.equals(name)) {
                Object value = info.getValue();
                if (null != value) {
                    per.setPermission(String.valueOf(value));
                }
            } else if (NODE_CONFERENCE_ROLE.equals(name)) {
                Object value = info.getValue();
                // This cast applies only to a ConferenceUser; a WEB profile carrying this field
                // skips it.
                if (null != value && user instanceof ConferenceUser) {
                    ((ConferenceUser) user).setConferenceRole(String.valueOf(value));
                }
            } else if (NODE_WAITING_TIME.equals(name)) {
                Object value = info.getValue();
                // As with conferenceRole, a waiting time is kept only on a ConferenceUser.
                if (null != value && user instanceof ConferenceUser) {
                    ((ConferenceUser) user).setWaitingTime(String.valueOf(value));
                }
            }
        }
        // Set even when no purviewIDs was present, so the returned user always has a Permission
        // object.
        user.setPermission(per);
        
        return user;
    }
    
}
