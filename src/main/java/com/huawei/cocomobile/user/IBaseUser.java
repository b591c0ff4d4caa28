/*
 * Common contract for a user identity, either a conference id or a phone number, with its type
 * label, session, credentials and permissions.
 */
package com.huawei.cocomobile.user;

public interface IBaseUser {
	
	public String getType();
	
	public void setId(String id);
	
	public String getId();
	
	public void setName(String name);
	
	public String getName();
	
	public void setSession(String session);
	
	public String getSession();
	
	public String getPassword();
	
	public String getPincode();
	
	public void setPermission(Permission permission);
}
