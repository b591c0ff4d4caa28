/*
 * Gives contact fragments access to contact data, change listeners and refresh actions held by the
 * hosting activity, by casting getActivity() to BaseContactsActivity and passing each call on to
 * it. Every delegating method wraps the cast and call in a catch of Exception and logs a message
 * on failure. Getters then return null, and setters and update calls do nothing, so a fragment
 * hosted by another activity type, or one detached with a null activity, fails quietly instead of
 * crashing. Only getContactsActivity skips this guard. Subclasses override the empty notifyList to
 * refresh their own lists.
 */
package com.zallevan.vcall.modules.contact.fragment;

import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.modules.contact.activity.BaseContactsActivity;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.modules.contact.group.GroupContacts;
import com.zallevan.vcall.utils.LogUtil;

import java.util.List;

public class BaseContactFragment extends BaseFragment {

    /**
     * 获取根Node
     */
    protected Node getRootNode() {
        // Stays null if the cast or call fails, so callers must check the result for null.
        Node root = null;
        try {
            // The catch below takes a ClassCastException when the host is not a
            // BaseContactsActivity, a NullPointerException when getActivity() returns null after
            // detaching, and any exception thrown inside the activity's own getter.
            root = ((BaseContactsActivity) getActivity()).getRootNode();
        } catch (Exception e) {
            LogUtil.print("获取根Node失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return root;
    }

    /**
     * 获取按拼音排序的通讯录
     */
    protected List<TitledContactList<MyContacts>> getTitledContactList() {
        List<TitledContactList<MyContacts>> list = null;

        try {
            // Same guarded delegation as getRootNode: a null result can mean either a failed
            // lookup or whatever the activity itself returned.
            list = ((BaseContactsActivity) getActivity()).getTitledContactLists();
        } catch (Exception e) {
            LogUtil.print("获取按拼音排序的人员列表失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return list;
    }

    /**
     * 获取按拼音排序的 本地通讯录
     */
    protected List<TitledContactList<LocalContacts>> getTitledLocalContactList() {
        List<TitledContactList<LocalContacts>> list = null;

        try {
            list = ((BaseContactsActivity) getActivity()).getTitledLocalContactLists();
        } catch (Exception e) {
            LogUtil.print("获取按拼音排序的本地通讯录列表失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return list;
    }

    /**
     * 获取常用联系人
     */
    protected List<MyContacts> getFavoriteContactList() {
        List<MyContacts> list = null;

        try {
            list = ((BaseContactsActivity) getActivity()).getFavoriteContacts();
        } catch (Exception e) {
            LogUtil.print("获取常用联系人列表失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return list;
    }

    /**
     * 获取群组列表
     */
    protected List<GroupContacts> getGroupContactList() {
        List<GroupContacts> list = null;

        try {
            list = ((BaseContactsActivity) getActivity()).getGroupContacts();
        } catch (Exception e) {
            LogUtil.print("获取快捷群组列表失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return list;
    }

    /**
     * 获取管理员列表
     */
    protected List<MyContacts> getAdminContactList() {
        List<MyContacts> list = null;

        try {
            list = ((BaseContactsActivity) getActivity()).getAdmins();
        } catch (Exception e) {
            LogUtil.print("获取管理员列表失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
        return list;
    }

    /**
     * 设定通讯录更新监听
     *
     * @param updateComplete 回调接口
     */
    protected void setOnContactsRefreshListener(BaseContactsActivity.OnUpdateComplete updateComplete) {
        // If the host is the wrong type or detached, the listener is never registered and only a
        // log line records it, so the fragment will get no refresh callbacks.
        try {
            ((BaseContactsActivity) getActivity()).setOnContactsUpdateListener(updateComplete);
        } catch (Exception e) {
            LogUtil.print("设置通讯录监听失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 设定常用联系人监听
     */
    protected void setOnFavoritesRefreshListener(BaseContactsActivity.OnUpdateComplete updateComplete) {
        try {
            ((BaseContactsActivity) getActivity()).setOnFavoritesUpdateListener(updateComplete);
        } catch (Exception e) {
            LogUtil.print("设置常用联系人监听失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 设定本地通讯录监听
     */
    protected void setOnLocalContactsRefreshListener(BaseContactsActivity.OnUpdateComplete updateComplete) {
        try {
            ((BaseContactsActivity) getActivity()).setOnLocalUpdateListener(updateComplete);
        } catch (Exception e) {
            LogUtil.print("设置常用联系人监听失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 设定管理员监听
     */
    protected void setOnAdminRefreshListener(BaseContactsActivity.OnUpdateComplete updateComplete) {
        try {
            ((BaseContactsActivity) getActivity()).setOnAdminUpdateListener(updateComplete);
        } catch (Exception e) {
            LogUtil.print("设置管理员监听失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 通知ListView以及相应更新
     */
    public void notifyList() {

    }

    /**
     * 处理新通讯录数据
     */
    protected void updateContactsData() {
        // Asks the activity to process fresh contacts data; a failure is logged and swallowed, so
        // callers get no signal that nothing was updated.
        try {
            ((BaseContactsActivity) getActivity()).updateContactsData();
        } catch (Exception e) {
            LogUtil.print("处理新通讯录数据失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 更新常用联系人及快捷群组数据
     */
    protected void updateFavoriteAndGroup() {
        // Favorite contacts and groups are refreshed through one activity call, so only one of
        // them cannot be updated from here.
        try {
            ((BaseContactsActivity) getActivity()).updateFavoriteAndGroup();
        } catch (Exception e) {
            LogUtil.print("更新常用联系人数据失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 更新管理员数据
     */
    protected void updateAdmins() {
        try {
            ((BaseContactsActivity) getActivity()).updateAdmins();
        } catch (Exception e) {
            LogUtil.print("更新管理员数据失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 更新本地通讯录数据
     */
    protected void updateLocalContactsData() {
        try {
            ((BaseContactsActivity) getActivity()).updateLocalContacts();
        } catch (Exception e) {
            LogUtil.print("更新本地通讯录数据失败，可能是该fragment的activity没有继承ContactBaseActivity");
        }
    }

    /**
     * 返回当前Fragment所属的Activity
     */
    protected BaseContactsActivity getContactsActivity() {
        // Unlike the methods above, no exception is caught: a host of another type throws
        // ClassCastException here, and a detached fragment gets null, which callers must handle.
        return (BaseContactsActivity) getActivity();
    }
}
