/*
 * Bundles the contact lists a contacts screen works with: MyContacts lists for all contacts,
 * personal contacts and admins, titled MyContacts groups, and three LocalContacts lists (plain,
 * titled and a merge-number list). Each field starts as an empty list, so a fresh object never
 * hands out null. Getters return the stored list itself, not a copy, so code that adds to a
 * returned list changes this object.
 */
package com.zallevan.vcall.modules.contact.dto;

import java.util.ArrayList;
import java.util.List;

public class ContactsLists implements Cloneable {
	private  List<MyContacts> allContacts = new ArrayList<>();
	private  List<MyContacts> personalContacts = new ArrayList<>();
	private  List<TitledContactList<MyContacts>> titledContactLists = new ArrayList<>();
	private  List<MyContacts> admins = new ArrayList<>();
	private  List<LocalContacts> localContacts = new ArrayList<>();
	private  List<TitledContactList<LocalContacts>> titledLocalContactLists = new ArrayList<>();
	private  List<LocalContacts> localContactsMergeNumber = new ArrayList<>();

    /**
     * The constructor assigns fresh empty lists again, so every instance begins with its own
     * separate lists.
     */
    public ContactsLists(){
        allContacts = new ArrayList<MyContacts>();
        personalContacts = new ArrayList<MyContacts>();
        titledContactLists = new ArrayList<TitledContactList<MyContacts>>();
        admins = new ArrayList<MyContacts>();
        localContacts = new ArrayList<LocalContacts>();
        titledLocalContactLists = new ArrayList<TitledContactList<LocalContacts>>();
        localContactsMergeNumber = new ArrayList<LocalContacts>();
    }

    public List<MyContacts> getAdmins() {
        return admins;
    }

    /**
     * Setters store the given reference as is; passing null makes later getters return null
     * instead of an empty list.
     */
    public void setAdmins(List<MyContacts> admins) {
        this.admins = admins;
    }

    public List<MyContacts> getPersonalContacts() {
        return personalContacts;
    }

    public void setPersonalContacts(List<MyContacts> personalContacts) {
        this.personalContacts = personalContacts;
    }

    public List<MyContacts> getAllContacts() {
        return allContacts;
    }

    public void setAllContacts(List<MyContacts> allContacts) {
        this.allContacts = allContacts;
    }

    public List<TitledContactList<MyContacts>> getTitledContactLists() {
        return titledContactLists;
    }

    public void setTitledContactLists(List<TitledContactList<MyContacts>> titledContactLists) {
        this.titledContactLists = titledContactLists;
    }

    public List<LocalContacts> getLocalContacts() {
        return localContacts;
    }

    public void setLocalContacts(List<LocalContacts> localContacts) {
        this.localContacts = localContacts;
    }

    public List<TitledContactList<LocalContacts>> getTitledLocalContactLists() {
        return titledLocalContactLists;
    }

    public void setTitledLocalContactLists(List<TitledContactList<LocalContacts>> titledLocalContactLists) {
        this.titledLocalContactLists = titledLocalContactLists;
    }

    public List<LocalContacts> getLocalContactsMergeNumber() {
        return localContactsMergeNumber;
    }

    public void setLocalContactsMergeNumber(List<LocalContacts> localContactsMergeNumber) {
        this.localContactsMergeNumber = localContactsMergeNumber;
    }
}
