/*
 * Caches contacts by user id in shared static state behind a lazily created singleton, loading
 * misses through ContactDataUpdate. It also keeps lazily loaded lists of personal contacts and
 * admins. The constructor reassigns the static fields, so building another instance resets the
 * shared cache. removeCacheByUserId and clearCache drop entries so that the next getter reloads
 * from ContactDataUpdate.
 */
package com.zallevan.vcall.modules.contact;

import android.content.Context;

import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class ContactsCache {
	private static final int SOFT_CACHE_SIZE = 100;

	private static ContactsCache mCache = null;

	//按访问顺序淘汰的缓存，最多保存SOFT_CACHE_SIZE个联系人
	private static LinkedHashMap<String, MyContacts> mSoftCache;
	private static List<MyContacts> allPersonalContacts;
	private static List<MyContacts> admins;

	//单例获取
	public static ContactsCache getInstance(){
		if(mCache == null){
			mCache = new ContactsCache(BaseApp.getContext());
		}
		return mCache;
	}

	public ContactsCache(final Context context) {
		mSoftCache = new LinkedHashMap<String, MyContacts>(SOFT_CACHE_SIZE, 0.75f,
				true) {
			private static final long serialVersionUID = -5441868418862060546L;

			// Runs after each put; when the 101st entry arrives, the least recently accessed one
			// is dropped, which holds the map at 100.
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, MyContacts> eldest) {
				if (size() > SOFT_CACHE_SIZE) {
					return true;
				}else {
					return false;
				}
			}
		};
		allPersonalContacts = null;
	}

	/**
	 * Also drops the personal-contact list so it is reloaded on next access; the admin list is
	 * kept.
	 */
	public void removeCacheByUserId(String Id) {
		synchronized (mSoftCache) {
			mSoftCache.remove(Id);
		}
		allPersonalContacts = null;
	}

	public void clearCache() {
		synchronized (mSoftCache) {
			mSoftCache.clear();
		}
		allPersonalContacts = null;
		admins = null;
	}

	public void addCache(String userId, MyContacts tenant){
		mSoftCache.put(userId, tenant);
	}

	public MyContacts getContactsByUserId(String Id) {
		synchronized (mSoftCache) {
			MyContacts myContacts = mSoftCache.get(Id);
			// A miss also covers a key mapped to null, which is removed before reloading. Only a
			// non-null result is cached, so a missing contact is looked up again on every call.
			if (myContacts == null){
				mSoftCache.remove(Id);
				LogUtil.print("contactscache", "删除为null的contacts缓存：" + Id);
				myContacts = ContactDataUpdate.getContactsByIdWithDelete(Id);
				if (myContacts != null) {
					addCache(Id, myContacts);
				}
			}
			return myContacts;
		}
	}

	public List<MyContacts> getAllPersonalContacts(){
		if(allPersonalContacts==null){
			allPersonalContacts = ContactDataUpdate.getContactsPeoples();
		}
		return allPersonalContacts;
	}

	/**
	 * 获取所有管理员列表
	 */
	public List<MyContacts> getAdmins(){
		if (admins==null){
			admins = ContactDataUpdate.getAdmins();
		}
		return admins;
	}

	/**
	 *判断是否是管理员
	 */
	public boolean isAdmin(String id){
		// A blank id is never an admin; otherwise the admin list is loaded on first use and
		// searched by id.
		boolean admin = false;
		if (!StringUtil.isBlank(id)){
			if (admins == null) {
				admins = ContactDataUpdate.getAdmins();
			}
			if (admins!=null){
				for(MyContacts m: admins){
					if(id.equals(m.getId())){
						admin = true;
						break;
					}
				}
			}
		}
		return admin;
	}

	/**
	 * 判断当前用户是否拥有管理员权限。
	 */
	public boolean hasAdminPrivate(){
		return isAdmin(Parmater.getCurrUserId());
	}

	/**
	 * 判断是否是开发者自己
	 */
	private boolean isDeveloper(){
		return "devuser01".equals(Parmater.getCurrUserId());
	}

	public String getNameById(String id) {
		MyContacts cont = getContactsByUserId(id);
		if (cont != null) {
			return cont.getName();
		}
		return null;
	}

	public MyContacts getMe() {
		MyContacts cont = getContactsByUserId(Parmater.getCurrUserId());
		MyContacts me = null;
		// Any exception, including one from a null lookup result, is swallowed and null is
		// returned.
		try{
			me = (MyContacts) cont.clone();
		}catch(Exception e){}
		return me;
	}
}
