/*
 * Checked exception that carries a list of selected contacts, alongside a public cap of 50000
 * selections; the list starts empty and can be replaced through the setter.
 */
package com.zallevan.vcall.exception;

import com.zallevan.vcall.modules.contact.dto.MyContacts;

import java.util.ArrayList;

/**
 * 选择联系人也错误
 */
public class ContactsSelectMaxException extends Exception {

    public static final int MAX_SELECT_COUNT = 50000;
    private ArrayList<MyContacts> selectedList = new ArrayList<MyContacts>();

    public ArrayList<MyContacts> getSelectedList() {
        return selectedList;
    }

    public void setSelectedList(ArrayList<MyContacts> selectedList) {
        this.selectedList = selectedList;
    }
}
