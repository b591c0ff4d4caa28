/*
 * Wraps one MyContacts entry as a search hit, carrying its search index, styled name and number
 * text as SpannableStringBuilder, and match measurements. It holds plain state only: nothing here
 * computes the spans or lengths, so whoever builds the hit must fill them in.
 */
package com.zallevan.vcall.modules.contact.dto;

import android.text.SpannableStringBuilder;

public class SearchContacts {

    /**
     * Defaults to true, as does isNumberType, for every new hit until a setter changes it.
     */
    boolean isAdType = true;

    private int searchIndex;
	private MyContacts myContacts;
	private SpannableStringBuilder spannableName;
	private SpannableStringBuilder spannableNumber;
	
	
	/**
	 * Both lengths start at -1 until a setter stores a real value, so an unset hit can be told
	 * apart from a zero-length one.
	 */
	int strLength = -1;
	int matchLength = -1;
	boolean isNumberType = true;


	public boolean isAdType() {
		return isAdType;
	}

	public void setIsAdType(boolean isAdType) {
		this.isAdType = isAdType;
	}

    public int getSearchIndex() {
        return searchIndex;
    }

    public void setSearchIndex(int searchIndex) {
        this.searchIndex = searchIndex;
    }

    public int getStrLength() {
		return strLength;
	}
	public void setStrLength(int strLength) {
		this.strLength = strLength;
	}
	public int getMatchLength() {
		return matchLength;
	}
	public void setMatchLength(int matchLength) {
		this.matchLength = matchLength;
	}
	public boolean isNumberType() {
		return isNumberType;
	}
	public void setIsNumberType(boolean isNumberType) {
		this.isNumberType = isNumberType;
	}
	
	
	
	public MyContacts getMyContacts() {
		return myContacts;
	}
	public void setMyContacts(MyContacts myContacts) {
		this.myContacts = myContacts;
	}
	public SpannableStringBuilder getSpannableName() {
		return spannableName;
	}
	public void setSpannableName(SpannableStringBuilder spannableName) {
		this.spannableName = spannableName;
	}
	public SpannableStringBuilder getSpannableNumber() {
		return spannableNumber;
	}
	public void setSpannableNumber(SpannableStringBuilder spannableNumber) {
		this.spannableNumber = spannableNumber;
	}
}
