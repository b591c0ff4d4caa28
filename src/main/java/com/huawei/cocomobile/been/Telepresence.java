/*
 * Stores a telepresence phone, left and right phones, and a description.
 */
package com.huawei.cocomobile.been;

public class Telepresence
{
    private String phone;

    private String leftPhone;

    private String rightPhone;

    private String description;
    
    /**
     * Starts every field as "" rather than null, so the getters return non-null strings until a
     * setter is given null.
     */
    public Telepresence()
    {
    	phone="";
    	leftPhone="";
    	rightPhone="";
    	description="";
    }
    
    public String getPhone() 
    {
		return phone;
	}

	/**
	 * Accepts null, which replaces the empty-string default.
	 */
	public void setPhone(String phone) 
	{
		this.phone = phone;
	}

	public String getLeftPhone() 
	{
		return leftPhone;
	}

	public void setLeftPhone(String leftPhone) 
	{
		this.leftPhone = leftPhone;
	}

	public String getRightPhone() 
	{
		return rightPhone;
	}

	public void setRightPhone(String rightPhone) 
	{
		this.rightPhone = rightPhone;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}
	
}
