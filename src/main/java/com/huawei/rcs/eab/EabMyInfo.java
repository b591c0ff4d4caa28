/*
 * Gives the personal card its own type while keeping contact behavior: each override just
 * delegates to the EabContact setter with the same argument, so values are stored exactly as in a
 * plain contact. EabManager.transferContatcToMyInfo creates an instance and fills it through these
 * setters field by field.
 */
package com.huawei.rcs.eab;

/**
 * Being a subclass, an instance can be passed anywhere an EabContact is expected.
 */
public class EabMyInfo extends EabContact {
	    private static final long serialVersionUID = 1L;
		/**
		 * The overrides add no checks or conversion, so a null uri reaches the parent unchanged.
		 */
		@Override
		public void setUri(String uri)
	    {
	        super.setUri(uri);
	    }
		@Override
	    public void setName(String name)
	    {
	        super.setName(name);
	    }
		@Override
	    public void setGender(String gender)
	    {
	        super.setGender(gender);
	    }
		@Override
	    public void setTitle(String title)
	    {
	        super.setTitle(title);
	    }
		@Override
	    public void setFax(String fax)
	    {
	        super.setFax(fax);
	    }
		@Override
	    public void setEmail(String email)
	    {
	        super.setEmail(email);
	    }
		@Override
	    public void setPocNum(String num)
	    {
	        super.setPocNum(num);
	    }
		@Override
	    public void setMsgNum(String num)
	    {
	        super.setMsgNum(num);
	    }
		@Override
	    public void setAutoTel(String num)
	    {
	        super.setAutoTel(num);
	    }
		@Override
	    public void setOfficeTel(String num)
	    {
	        super.setOfficeTel(num);
	    }
		@Override
	    public void setHomeTel(String num)
	    {
	        super.setHomeTel(num);
	    }
		@Override
	    public void setMobilePhone(String num)
	    {
	        super.setMobilePhone(num);
	    }
		@Override
	    public void setSecondHomeTel(String num)
	    {
	        super.setSecondHomeTel(num);
	    }
		@Override
	    public void setSecondOfficeTel(String num)
	    {
	        super.setSecondOfficeTel(num);
	    }
		@Override
	    public void setSecondMobileTel(String num)
	    {
	        super.setSecondMobileTel(num);
	    }
		@Override
	    public void setHomeAddress(String addr)
	    {
	        super.setHomeAddress(addr);
	    }
		@Override
	    public void setOfficeAddress(String addr)
	    {
	        super.setOfficeAddress(addr);
	    }
		@Override
	    public void setOtherAddress(String addr)
	    {
	        super.setOtherAddress(addr);
	    }
		/**
		 * The only override here that takes an int rather than a String; no range check is added,
		 * so any limit on age comes from EabContact alone.
		 */
		@Override
	    public void setAge(int age)
	    {
	        super.setAge(age);
	    }
		@Override
	    public void setBirthday(String birthday)
	    {
	        super.setBirthday(birthday);
	    }
		@Override
	    public void setInterest(String interest)
	    {
	        super.setInterest(interest);
	    }
		@Override
	    public void setCountry(String country)
	    {
	        super.setCountry(country);
	    }
		@Override
	    public void setZone(String zone)
	    {
	        super.setZone(zone);
	    }
		@Override
	    public void setCity(String city)
	    {
	        super.setCity(city);
	    }
}
