/*
 * Builds the SOAP request body for a password change from the logged-in user and the new password.
 * The user's name, type and current password go into a nested accounts object. The new password
 * follows twice, once as the value and once as its confirmation. Each property carries the same
 * namespace URI as the request, so it serializes as a qualified element.
 */
package com.huawei.cocomobile.parser;

import com.huawei.cocomobile.user.WebUser;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class PasswordChangeParser extends BaseParser {
	

	
	public static final String  NODE_ACCOUNT = "accounts";

	public static final String  NODE_NAME = "name";
	
	public static final String  NODE_TYPE = "type";
	
	public static final String  NODE_PASSWORD = "password";
	
	public static final String  NODE_NEWPASSWORD = "newPassWord";
	
	public static final String  NODE_NEWPASSWORDAFFIRM = "newPassWordAffirm";
	
/**
 * A null user throws at once. newPWd is not checked and is copied as given into both new-password
 * elements.
 */
public SoapObject parser2RequestParams(WebUser user,String newPWd) {
		
  
        if(user == null) {
          
            throw new RuntimeException("登录用户不能为空。");
        }
        
		SoapObject result = new SoapObject("http://www.huawei.com/ims/mediax", "ModifyPasswordRequest");
		
	    // Its element name equals NODE_ACCOUNT. Properties serialize in the order they are added,
	    // so name, type and password appear in that order.
	    SoapObject accountObj = new SoapObject("http://www.huawei.com/ims/mediax", "accounts");
        PropertyInfo nameInfo = new PropertyInfo();
        nameInfo.setNamespace("http://www.huawei.com/ims/mediax");
        nameInfo.setName(NODE_NAME);
        nameInfo.setValue(user.getName());
        accountObj.addProperty(nameInfo);
        
        PropertyInfo typeInfo = new PropertyInfo();
        typeInfo.setNamespace("http://www.huawei.com/ims/mediax");
        typeInfo.setName(NODE_TYPE);
        typeInfo.setValue(user.getType());
        accountObj.addProperty(typeInfo);
        
        PropertyInfo pwdInfo = new PropertyInfo();
        pwdInfo.setNamespace("http://www.huawei.com/ims/mediax");
        pwdInfo.setName(NODE_PASSWORD);
        pwdInfo.setValue(user.getPassword());
        accountObj.addProperty(pwdInfo);

        result.addSoapObject(accountObj);
  
        PropertyInfo newPwdInfo = new PropertyInfo();
        newPwdInfo.setNamespace("http://www.huawei.com/ims/mediax");
        newPwdInfo.setName(NODE_NEWPASSWORD);
        newPwdInfo.setValue(newPWd);
        result.addProperty(newPwdInfo);
        
        // The confirmation is always the same value as newPWd, so the request never carries a
        // mismatch.
        PropertyInfo confirmpwd = new PropertyInfo();
        confirmpwd.setNamespace("http://www.huawei.com/ims/mediax");
        confirmpwd.setName(NODE_NEWPASSWORDAFFIRM);
        confirmpwd.setValue(newPWd);
        result.addProperty(confirmpwd);
        
		return result;
	}
	


}
