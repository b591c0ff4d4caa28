/*
 * Holds the contact data behind a contacts screen, the multi-selection made on it, and the
 * switching between its contact fragments. resolveDataRunnable (enterprise and personal contacts)
 * and reloadLocalContactsRunnable (device contacts) read the ContactDataUpdate cache. Each then
 * rebuilds, in this order, the merged personal-plus-local list, the favourites filter and the
 * group member lists, and fires the registered OnUpdateComplete listeners through
 * BaseApp.doInMain. A watcher registered in onCreate re-runs these loads when ContactDataUpdate
 * reports changes, and every selection change ends in a list refresh of the fragments.
 */
package com.zallevan.vcall.modules.contact.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.BaseFragment;
import com.zallevan.vcall.base.BaseSessionActivity;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.exception.ContactsSelectMaxException;
import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.ContactsWatcher;
import com.zallevan.vcall.modules.contact.LocalContactsHelper;
import com.zallevan.vcall.modules.contact.NodeDataConvert;
import com.zallevan.vcall.modules.contact.dto.ContactsLists;
import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.Node;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.modules.contact.fragment.BaseContactFragment;
import com.zallevan.vcall.modules.contact.fragment.BaseContactSearchFragment;
import com.zallevan.vcall.modules.contact.fragment.main.MainEnterpriseContactsFragment;
import com.zallevan.vcall.modules.contact.group.GroupContacts;
import com.zallevan.vcall.modules.contact.group.GroupHelper;
import com.zallevan.vcall.modules.contact.group.GroupManager;
import com.zallevan.vcall.modules.contact.group.dto.GroupMember;
import com.zallevan.vcall.modules.contact.group.dto.result.QueryGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.QueryGroups;
import com.zallevan.vcall.modules.main.activity.helper.ContactsHelperActivity;
import com.zallevan.vcall.utils.JSONUtils;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 通讯录主页面Activity
 *
 */
public class BaseContactsActivity extends BaseSessionActivity {
    /**
     * Each listener slot holds one callback at a time; a later setter call replaces the earlier
     * one, and a null slot is skipped whenever an update is reported.
     */
    private OnUpdateComplete onContactsUpdateComplete;// 通讯录数据更新监听
    private OnUpdateComplete onFavoritesUpdateComplete;// 常用联系人数据更新监听
    private OnUpdateComplete onLocalUpdateComplete;// 本地通讯录数据更新监听
    private OnUpdateComplete onAdminUpdateComplete;// 管理员数据更新监听
    private OnUpdateComplete onQuickCallUpdateComplete;// 快速呼叫界面更新监听
    private OnUpdateComplete onSimpleCallSearchUpdateComplete;// 通话界面搜索更新监听

    /**
     * Created lazily by the matching get method through an overridable create factory that returns
     * null here, so a subclass that does not override a factory leaves that fragment null.
     */
    private BaseContactFragment contactFragment;// 通讯录fragment
    private BaseContactFragment localContactsFragment;// 本地通讯录fragment
    private BaseContactFragment enterpriseContactsFragment;// 企业通讯录fragment
    /**
     * Unlike the other fragments it is not pre-added hidden by its getter; the startSearch methods
     * add it and hideSearchFragment removes it again.
     */
    private BaseContactSearchFragment searchFragment;// 搜索页面fragment
    private BaseContactFragment adminContactsFragment;// 管理员页面fragment
    private ContactsWatcher contactsWatcher;// removed from ContactDataUpdate at destroy

    /**
     * Holds every selected entry, department entries included; isSelect, hasSelect and
     * getCheckBoxDrawable read it.
     */
    private List<MyContacts> selectContacts = new
            ArrayList<>();// 已选择的联系人
    /**
     * Subset of selectContacts used only to count against the 50000 limit in selectContacts; an
     * entry lands here when isAdType() is false or getType() is 1.
     */
    private List<MyContacts> selectContactsNoDept = new
            ArrayList<>();// 已选择的个人联系人（不含部门）
    /**
     * Preselection taken from the intent in onCreate; mergeAllPersonalContacts merges it with the
     * current selection, re-applies it and then empties it.
     */
    private List<MyContacts> selectedContacts;// 要选中的联系人

    /**
     * Rebuilt from allContacts by NodeDataConvert on each resolveDataRunnable run.
     */
    private Node rootNode;// 企业通讯录树形结构数据
    private List<MyContacts> allContacts = new
            ArrayList<>();// 所有企业联系人数据
    private List<MyContacts> personalContacts = new
            ArrayList<>();// 所有个人联系人数据

    private List<FavoriteDTO> favoriteList = null;// 常用联系人目录
    private List<MyContacts> favoriteContacts = new
            ArrayList<>();// 常用联系人列表

    private List<GroupContacts> groupContacts = new
            ArrayList<>();// 群组联系人

    private List<LocalContacts> localContacts = new
            ArrayList<>();// 所有本地联系人数据
    private List<LocalContacts> localContactsMerged = new
            ArrayList<>();// 合并掉相同号码

    /**
     * Refilled by mergeAllPersonalContacts as personalContacts followed by localContacts;
     * findContacts and filterFavorites search only this list, so entries present only in
     * allContacts are not found by them.
     */
    private List<MyContacts> allContactsWithLocal = new
            ArrayList<>();//联系人数据加上本地联系人

    private List<TitledContactList<MyContacts>> titledContactLists = new
            ArrayList<>();// 企业联系人按首字母分组数据
    private List<TitledContactList<LocalContacts>> titledLocalContactLists = new
            ArrayList<>();// 本地联系人联系人按首字母分组数据

    private List<MyContacts> admins = new ArrayList<>();// 管理员
    /**
     * Kept apart from the multi-selection lists; only selectOneContacts and getSelectOneContacts
     * store and read it.
     */
    private MyContacts selectOneContacts;// 单选列表单选联系人

    /**
     * 判断联系人是否已选中，群组需全部成员都已选中
     */
    public boolean isSelect(MyContacts myContacts) {
        // A group counts as selected only when it has a member list and every member is in
        // selectContacts, so an empty member list gives true while a null one gives false. Other
        // entries use List.contains, so the match follows MyContacts.equals.
        if (myContacts instanceof GroupContacts) {
            List<MyContacts> members = ((GroupContacts) myContacts).getMembers();
            if (members != null) {
                for (MyContacts cont : members) {
                    if (!selectContacts.contains(cont)) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return selectContacts.contains(myContacts);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preselection arrives either directly as a serializable list or, when that extra is
        // absent, as a key into the static Selected store; loadSelected deletes the entry, so a
        // key works only once.
        selectedContacts = (List<MyContacts>) getIntent().getSerializableExtra("ext_select_contacts_list");
        if (selectedContacts == null) {
            String key = getIntent().getStringExtra("ext.had.selected.key");
            selectedContacts = Selected.loadSelected(key);
        }

        LogUtil.print("BaseContactsActivity create start--------------" + System.currentTimeMillis());
        // initDatas fills the lists from the current cache first; updateContactsData then asks the
        // server, and its success re-reads the cache through resolveDataRunnable.
        initDatas();

        // The watcher re-runs the matching load when ContactDataUpdate reports a change, and photo
        // changes are ignored here; it is kept in a field so onDestroy can unregister the same
        // instance.
        ContactDataUpdate.getInstance().addWatcher(contactsWatcher = new ContactsWatcher() {

            @Override
            public void onContactsPhotoChange(String userId) {
            }

            @Override
            public void onContactsAllChange() {
                onContactsRefreshSuccess();
                LogUtil.print("后台通讯录数据发生变化，刷新页面");
            }

            @Override
            public void onFavoritesChange(List<FavoriteDTO> favorites) {
                LogUtil.print("后台常用联系人数据发生变化，刷新页面" + favorites);
                onFavoritesRefreshSuccess(favorites);
            }

            @Override
            public void onLocalContactsCacheChange() {
                reloadLocalContactsRunnable();
            }

            @Override
            public void onGroupsChange() {
                refreshGroups();
            }

        });
        updateContactsData();
        // A null listener is passed, so this call's result reaches the screen only through the
        // watcher's onFavoritesChange, if that is raised.
        ContactDataUpdate.getInstance().updateFavoritesFromServer(null);
        LogUtil.print("BaseContactsActivity create end--------------" + System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the shared ContactDataUpdate singleton from calling back into this
        // activity after it is destroyed.
        ContactDataUpdate.getInstance().removeWatcher(contactsWatcher);
    }

    /**
     * Rebuilds group member lists from the current contacts and reports the change only through
     * onFavoritesUpdateComplete; there is no separate group listener.
     */
    private void refreshGroups() {
        createGroupContacts();
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                if (onFavoritesUpdateComplete != null) {
                    onFavoritesUpdateComplete.onSuccess();
                }
            }
        });
    }

    /**
     * The enterprise load runs before the local load; each ends by merging, filtering favourites
     * and rebuilding groups, so the second pass sees both sources.
     */
    protected void initDatas() {
        resolveDataRunnable();
        reloadLocalContactsRunnable();
    }

    /**
     * Passing null to any of these setters silences that kind of update.
     */
    public void setOnContactsUpdateListener(OnUpdateComplete onUpdateComplete) {
        onContactsUpdateComplete = onUpdateComplete;
    }

    public void setOnFavoritesUpdateListener(OnUpdateComplete onUpdateComplete) {
        onFavoritesUpdateComplete = onUpdateComplete;
    }

    public void setOnLocalUpdateListener(OnUpdateComplete onUpdateComplete) {
        onLocalUpdateComplete = onUpdateComplete;
    }

    public void setOnAdminUpdateListener(OnUpdateComplete onUpdateComplete) {
        onAdminUpdateComplete = onUpdateComplete;
    }

    public void setOnQuickCallUpdateListener(OnUpdateComplete onUpdateComplete) {
        onQuickCallUpdateComplete = onUpdateComplete;
    }

    public void setOnSimpleCallSearchUpdateComplete(OnUpdateComplete onUpdateComplete) {
        onSimpleCallSearchUpdateComplete = onUpdateComplete;
    }

    //*****************************从服务器同步数据*************************************

    public void updateContactsData() {
        // On success the contacts passed in are ignored and the cached lists are re-read instead;
        // on failure only the contacts listener is told.
        ContactDataUpdate.getInstance().updateContactsFromServer(
                new ContactDataUpdate.ContactsUpdatedListener() {
                    @Override
                    public void updatedSuccess(List<MyContacts> contacts) {
                        onContactsRefreshSuccess();
                    }

                    @Override
                    public void updatedFailed(String msg) {
                        if (onContactsUpdateComplete != null) {
                            onContactsUpdateComplete.onFailed(msg);
                        }
                    }
                });
    }

    /**
     * Single entry point shared by the server callback and the watcher's onContactsAllChange.
     */
    private void onContactsRefreshSuccess() {
        resolveDataRunnable();
    }

    // 更新常用联系人
    public void updateFavorite() {
        // Success re-reads the favourites from ContactDataUpdate rather than using the message
        // string; failure reaches only the favourites listener.
        ContactDataUpdate.getInstance().updateFavoritesFromServer(
                new ContactDataUpdate.FavoritesUpdatedListener() {

                    @Override
                    public void updatedSuccess(String message) {
                        onFavoritesRefreshSuccess(ContactDataUpdate
                                .getInstance().getFavorites());
                    }

                    @Override
                    public void updatedFailed(String msg) {
                        if (onFavoritesUpdateComplete != null) {
                            onFavoritesUpdateComplete.onFailed(msg);
                        }
                    }
                });
    }

    // 更新群组
    public void updateGroups() {
        // An empty QueryGroups is sent. When the result carries data, its objects are saved
        // through GroupManager before refreshGroups reads them back with getAllGroups; with null
        // data, refreshGroups still runs on the groups already stored.
        QueryGroups queryGroups = new QueryGroups();
        GroupHelper.queryGroup(queryGroups, new GotResultCallback<QueryGroupResultWithAuth>() {
            @Override
            public void onSuccess(QueryGroupResultWithAuth result) {
                if (result.getData() != null) {
                    GroupManager.saveOrUpdateAll(result.getData().getResObjs());
                }
                refreshGroups();
            }

            @Override
            public void onFailed(Exception e, String msg) {
                // Group failures are reported on the favourites listener, the same one
                // refreshGroups uses for success.
                if (onFavoritesUpdateComplete != null) {
                    onFavoritesUpdateComplete.onFailed(msg);
                }
            }
        });
    }

    /**
     * Two independent requests with separate callbacks; no order between their results is enforced
     * here.
     */
    public void updateFavoriteAndGroup() {
        updateFavorite();
        updateGroups();
    }

    // 更新本地联系人
    public void updateLocalContacts() {
        // initLocalLists runs on a new thread and this method reloads nothing itself; the screen
        // is refreshed only if the watcher's onLocalContactsCacheChange is then raised.
        new Thread(new Runnable() {

            @Override
            public void run() {
                ContactDataUpdate.getContactsListCache().initLocalLists();
            }
        }).start();
    }

    /**
     * Replaces favoriteList, reruns filterFavorites over allContactsWithLocal and tells the
     * favourites and quick-call listeners directly, not through BaseApp.doInMain, so they run on
     * whichever thread delivered the favourites.
     */
    private void onFavoritesRefreshSuccess(List<FavoriteDTO> list) {
        favoriteList = list;
        filterFavorites();
        if (onFavoritesUpdateComplete != null) {
            onFavoritesUpdateComplete.onSuccess();
        }
        if (onQuickCallUpdateComplete != null) {
            onQuickCallUpdateComplete.onSuccess();
        }
    }

    public void updateAdmins() {
    }

    /**
     * 解析数据
     */
    private void resolveDataRunnable() {
        // Runs on the calling thread; only the listener calls go through BaseApp.doInMain.
        // allContacts must be set before rootNode is built and personalContacts before
        // mergeAllPersonalContacts, and the merge must come before filterFavorites and
        // createGroupContacts because both search allContactsWithLocal.
        LogUtil.print("开始解析通讯录数据");
        // contactsLists is used without a null check, so the cache must return an object here.
        ContactsLists contactsLists = ContactDataUpdate.getContactsListCache().getContactsLists();
        allContacts = contactsLists.getAllContacts();
        personalContacts = contactsLists.getPersonalContacts();
        admins = contactsLists.getAdmins();
        titledContactLists = contactsLists.getTitledContactLists();
        rootNode = new NodeDataConvert().getAllNode(allContacts);
        favoriteList = ContactDataUpdate.getInstance().getFavorites();
        mergeAllPersonalContacts();
        filterFavorites();
        createGroupContacts();
        // All five listeners are told, because a contacts reload also changes favourites, groups,
        // admins and the data used by the call-screen search.
        BaseApp.doInMain(new Runnable() {

            @Override
            public void run() {
                if (onContactsUpdateComplete != null) {
                    onContactsUpdateComplete.onSuccess();
                }
                if (onFavoritesUpdateComplete != null) {
                    onFavoritesUpdateComplete.onSuccess();
                }
                if (onQuickCallUpdateComplete != null) {
                    onQuickCallUpdateComplete.onSuccess();
                }
                if (onAdminUpdateComplete != null) {
                    onAdminUpdateComplete.onSuccess();
                }
                if (onSimpleCallSearchUpdateComplete != null) {
                    onSimpleCallSearchUpdateComplete.onSuccess();
                }
            }
        });
    }

    /*
     * 合并个人通讯录和本地通讯录数据
     */
    protected synchronized void mergeAllPersonalContacts() {
        // Synchronized, like filterFavorites and findContacts, so this clear-and-refill cannot
        // interleave with their iteration over allContactsWithLocal.
        allContactsWithLocal.clear();
        if (personalContacts != null) {
            allContactsWithLocal.addAll(personalContacts);
        }
        // Local entries go after personal ones, so findContacts returns a personal match before a
        // local one with the same id or number.
        if (localContacts != null) {
            allContactsWithLocal.addAll(localContacts);
        }

        // Re-selection is posted after the lists are replaced: the old selection and any pending
        // preselection are gathered, the selection is cleared, and each entry is matched to its
        // current instance. Example: if contact A was selected and a reload produced a fresh A
        // object, selectFormerSelected finds the fresh A by id, gives it the old select type and
        // selects it.
        BaseApp.doInMain(new Runnable() {

            @Override
            public void run() {
                if (selectedContacts == null) {
                    selectedContacts = new ArrayList<>();
                }
                // The intent's preselection and the current selection are combined; an entry
                // present in both is selected once, because selectContacts skips entries already
                // held.
                selectedContacts.addAll(selectContacts);
                clearSelectContacts();
                selectFormerSelected(selectedContacts);
                // Cleared after use so the intent's preselection is applied only on the first
                // pass.
                selectedContacts.clear();
            }
        });
    }

    /**
     * 选择已存在的选择联系人
     *
     * @param list
     */
    private void selectFormerSelected(List<MyContacts> list) {
        // A null or empty list means there is nothing to restore.
        if (list == null || list.size() == 0) {
            return;
        }
        final List<MyContacts> currentSelects = new ArrayList<>();
        for (MyContacts selected : list) {
            if (selected != null) {
                // The lookup gives null when no current contact matches; that null is still added,
                // and selectContacts returns early on null entries.
                MyContacts searchedContacts = searchContactsBySelected(selected);// 根据本地通讯录及其他更新，刷新返回的数据
                if (searchedContacts != null) {
                    searchedContacts.setSelectType(selected.getSelectType());// 应该使用原有的选中状态
                }
                currentSelects.add(searchedContacts);
            }
        }

        // The limit exception is caught and only logged, since these same entries were selectable
        // before the reload.
        BaseApp.doInMain(new Runnable() {
            @Override
            public void run() {
                try {
                    selectContactsWithFormerSelectType(currentSelects);
                } catch (ContactsSelectMaxException e) {
                    LogUtil.print("原有的选择人数超出最大限制，理论上不存在这种可能");
                    e.printStackTrace();
                }
            }
        });

    }

    /*
     * 重新加载本地通讯录
     */
    private void reloadLocalContactsRunnable() {
        // Selected flags on local contacts are reset first, since mergeAllPersonalContacts
        // re-applies the selection right after.
        ContactsLists contactsLists = ContactDataUpdate.getContactsListCache().getContactsLists();
        localContacts = contactsLists.getLocalContacts();
        if (localContacts != null) {
            for (LocalContacts contacts : localContacts) {
                contacts.setSelected(false);
            }
        }
        localContactsMerged = contactsLists.getLocalContactsMergeNumber();
        titledLocalContactLists = contactsLists.getTitledLocalContactLists();
        // Same rebuild order as resolveDataRunnable, so favourites and group members pick up the
        // new local entries.
        mergeAllPersonalContacts();
        filterFavorites();
        createGroupContacts();
        // The contacts and admin listeners are not told, because this pass replaces only local
        // data.
        BaseApp.doInMain(new Runnable() {

            @Override
            public void run() {
                if (onLocalUpdateComplete != null) {
                    onLocalUpdateComplete.onSuccess();
                }
                if (onFavoritesUpdateComplete != null) {
                    onFavoritesUpdateComplete.onSuccess();
                }
                if (onQuickCallUpdateComplete != null) {
                    onQuickCallUpdateComplete.onSuccess();
                }
                if (onSimpleCallSearchUpdateComplete != null) {
                    onSimpleCallSearchUpdateComplete.onSuccess();
                }
            }
        });

    }

    /*
     * 从所有联系人中过滤常用联系人
     */
    private synchronized void filterFavorites() {
        // A contact is a favourite when its id, with null read as blank, equals some FavoriteDTO
        // user id; a null favoriteList leaves the result empty. The cost is contacts times
        // favourites comparisons.
        favoriteContacts.clear();
        for (MyContacts con : allContactsWithLocal) {
            if (isContain(favoriteList, con)) {
                favoriteContacts.add(con);
            }
        }
    }

    /**
     * 组装群组联系人列表
     */
    private void createGroupContacts() {
        // Each group's getIds string is parsed as a JSON array of GroupMember, and each member key
        // is resolved by findContacts: blank keys are dropped and unknown keys become placeholder
        // LocalContacts. A group with no DTO or ids keeps whatever members it had, and a parse
        // error is logged while the loop moves on.
        groupContacts = GroupManager.getAllGroups();
        if (groupContacts != null) {
            for (GroupContacts group : groupContacts) {
                if (group.getGroupDTO() == null || group.getGroupDTO().getIds() == null) {
                    continue;
                }
                String idStr = group.getGroupDTO().getIds();
                try {
                    List<GroupMember> members = JSONUtils
                            .fromJsonArray(idStr, GroupMember.class);
                    if (members != null) {
                        List<MyContacts> memberContacts = new
                                ArrayList<>(members.size());
                        for (GroupMember member : members) {
                            MyContacts memberContact = findContacts(member.getMember());
                            if (memberContact != null) {
                                memberContacts.add(memberContact);
                            }
                        }
                        group.setMembers(memberContacts);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 按id查询通讯录人员
     */
    public synchronized MyContacts findContacts(String id) {
        // A match is an entry with isAdType() true whose id equals the key, or any entry whose
        // mobile number equals it, and the first in list order wins. Example: a key equal to a
        // personal contact's mobile number returns that contact, and an unknown key returns a new
        // LocalContacts with id, name and number all set to the key. Only a blank key returns
        // null.
        if (!StringUtil.isBlank(id)) {
            for (MyContacts contacts : allContactsWithLocal) {
                if ((contacts != null && contacts.isAdType() && id.equals(
                        contacts.getId()))
                        || id.equals(contacts.getMobileNumber())) {
                    return contacts;
                }
            }
        } else {
            return null;
        }
        //获取不到时
        LocalContacts newContacts = new LocalContacts();
        newContacts.setAdType(false);
        newContacts.setId(id);
        newContacts.setName(id);
        newContacts.setMobileNumber(id);
        LocalContactsHelper.setContactsPhoto(newContacts);
        return newContacts;
    }

    /*
     * 判断联系人是否在常用联系人列表中
     */
    private boolean isContain(List<FavoriteDTO> favoriteList,
                              MyContacts contacts) {
        // null2blank guards only the contact side; the user id is the argument of equals, so a
        // null user id just never matches.
        if (favoriteList != null && contacts != null) {
            for (FavoriteDTO dto : favoriteList) {
                if (StringUtil.null2blank(contacts.getId()).equals(dto
                        .getUserId())) {
                    return true;// 包含在常用联系人中
                }
            }
        }
        return false;
    }

    // ==============================Fragments区========================================

    // 初始化Fragment显示状态
    protected void initFragmentsShowStatus() {
        // Each hide call also shows the main contacts fragment and notifies it, so the end state
        // is the main list visible with the sub-fragments hidden.
        hideEnterpriseContactsFragment();
        hideLocalContactsFragment();
        hideSearchFragment();
        hideAdminContactsFragment();
    }

    /**
     * 获取Fragment
     */
    protected BaseContactFragment getContactsFragment() {
        // Each getter creates its fragment once, then makes sure it is added hidden to the
        // container so later show and hide transactions have something to act on.
        if (contactFragment == null) {
            contactFragment = createContactsFragment();
        }
        checkAndAddFragment(contactFragment);
        return contactFragment;
    }

    protected BaseContactFragment getLocalContactsFragment() {
        if (localContactsFragment == null) {
            localContactsFragment = createLocalContactsFragment();
        }
        checkAndAddFragment(localContactsFragment);
        return localContactsFragment;
    }

    protected BaseContactFragment getEnterpriseContactsFragment() {
        if (enterpriseContactsFragment == null) {
            enterpriseContactsFragment = createEnterpriseContactsFragment();
        }
        checkAndAddFragment(enterpriseContactsFragment);
        return enterpriseContactsFragment;
    }

    /**
     * Not passed to checkAndAddFragment; the startSearch methods add it in their own transactions.
     */
    protected BaseContactSearchFragment getSearchContactsFragment() {
        if (searchFragment == null) {
            searchFragment = createSearchContactsFragment();
        }
        return searchFragment;
    }

    protected BaseContactFragment getAdminFragment() {
        if (adminContactsFragment == null) {
            adminContactsFragment = createAdminFragment();
        }
        checkAndAddFragment(adminContactsFragment);
        return adminContactsFragment;
    }

    /**
     * executePendingTransactions runs first so isAdded reflects adds still queued from earlier
     * commits; without it a fragment committed but not yet attached could be added a second time.
     * New fragments start hidden, and any exception here is ignored.
     */
    protected synchronized void checkAndAddFragment(BaseFragment fragment) {
        if (fragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            try {
                fm.executePendingTransactions();
                if (!fragment.isAdded()) {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(getFragmentContainerId(), fragment);
                    ft.hide(fragment);
                    ft.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 创建Fragment
     */
    protected BaseContactFragment createContactsFragment() {
        // Subclasses override these factories; a null return leaves that fragment absent, and
        // checkAndAddFragment skips it.
        return null;
    }

    protected BaseContactFragment createLocalContactsFragment() {
        return null;
    }

    protected BaseContactFragment createEnterpriseContactsFragment() {
        return null;
    }

    protected BaseContactSearchFragment createSearchContactsFragment() {
        return null;
    }

    protected BaseContactFragment createAdminFragment() {
        return null;
    }

    /**
     * Fragment放置容器
     */
    protected int getFragmentContainerId() {
        // Subclasses may override this to place the fragments in a different container.
        return R.id.contacts_fragments_container;
    }

    /**
     * 显示本地通讯录Fragment
     */
    public void showLocalContactsFragment() {
        // None of these transactions is added to the back stack; back presses are handled by
        // atempReturnFragment instead.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.open_enter_move_in,
                R.anim.open_exit_move_out, R.anim.open_enter_move_in,
                R.anim.open_exit_move_out);
        transaction.show(getLocalContactsFragment());
        transaction.hide(getContactsFragment());
        transaction.commit();
        onContactsFragmentStart();
    }

    /**
     * 显示企业通讯录Fragment
     */
    public void showEnterpriseContactsFragment() {
        ContactsHelperActivity.start(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.open_enter_move_in,
                R.anim.open_exit_move_out, R.anim.open_enter_move_in,
                R.anim.open_exit_move_out);
        transaction.show(getEnterpriseContactsFragment());
        transaction.hide(getContactsFragment());
        transaction.commit();
        onContactsFragmentStart();
    }

    /**
     * 显示管理员Fragment
     */
    public void showAdminContactsFragment() {
        // Unlike the local and enterprise variants this checks for null, since createAdminFragment
        // returns null unless overridden.
        BaseContactFragment adminFragment = getAdminFragment();
        if (adminFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.open_enter_move_in,
                    R.anim.open_exit_move_out, R.anim.open_enter_move_in,
                    R.anim.open_exit_move_out);
            transaction.show(adminFragment);
            transaction.hide(getContactsFragment());
            transaction.commit();
            onContactsFragmentStart();
        }
    }

    public void hideAdminContactsFragment() {
        BaseContactFragment adminFragment = getAdminFragment();
        if (adminFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.close_enter_move_in,
                    R.anim.close_ext_move_out, R.anim.close_enter_move_in,
                    R.anim.close_ext_move_out);
            transaction.show(getContactsFragment());
            transaction.hide(adminFragment);
            transaction.commit();
            // The main list is refreshed on every return because selections may have changed while
            // another fragment was showing.
            onContactsFragmentReturn();
        }
    }

    /**
     * 隐藏本地通讯录Fragment
     */
    public void hideLocalContactsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.close_enter_move_in,
                R.anim.close_ext_move_out, R.anim.close_enter_move_in,
                R.anim.close_ext_move_out);
        transaction.show(getContactsFragment());
        transaction.hide(getLocalContactsFragment());
        transaction.commit();
        onContactsFragmentReturn();
    }

    /**
     * 隐藏企业通讯录Fragment
     */
    public void hideEnterpriseContactsFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.close_enter_move_in,
                R.anim.close_ext_move_out, R.anim.close_enter_move_in,
                R.anim.close_ext_move_out);
        transaction.show(getContactsFragment());
        transaction.hide(getEnterpriseContactsFragment());
        transaction.commit();
        onContactsFragmentReturn();
    }

    protected void onContactsFragmentStart() {

    }

    /**
     * Runs after every hide and after ending a search; getContactsFragment must return non-null
     * here.
     */
    protected void onContactsFragmentReturn() {
        getContactsFragment().notifyList();
    }

    /**
     * 开始搜索本地通讯录
     */
    public void startSearchLocal() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The search type is set before adding; hideSearchFragment later reads it to decide
            // which fragment to show again: 0 for local, 1 for enterprise, 2 for all.
            getSearchContactsFragment().setSearchLocalType();
            transaction.add(getFragmentContainerId(),
                    getSearchContactsFragment());
            transaction.hide(getLocalContactsFragment());
            transaction.commit();
            onContactsFragmentStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始搜索企业通讯录
     */
    public void startSearchEnterprise() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            getSearchContactsFragment().setSearchEnterpriseType();
            transaction.add(getFragmentContainerId(),
                    getSearchContactsFragment());
            transaction.hide(getEnterpriseContactsFragment());
            transaction.commit();
            onContactsFragmentStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始搜索通讯录
     */
    public void startSearchAll() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            getSearchContactsFragment().setSearchAllType();
            transaction.add(getFragmentContainerId(),
                    getSearchContactsFragment());
            transaction.hide(getContactsFragment());
            transaction.commit();
            onContactsFragmentStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束搜索
     */
    public void hideSearchFragment() {
        try {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            BaseContactSearchFragment searchFragment = getSearchContactsFragment();
            // Removed rather than hidden, so the next startSearch call can add it again.
            transaction.remove(searchFragment);
            // Any other type value shows nothing, leaving only the removal.
            switch (searchFragment.getSearchType()) {
                case 0:// 本地通讯录搜索
                    transaction.show(getLocalContactsFragment());
                    break;
                case 1:// 企业通讯录搜索
                    transaction.show(getEnterpriseContactsFragment());
                    break;
                case 2:// 全部搜索
                    transaction.show(getContactsFragment());
                    break;
                default:
                    break;
            }
            transaction.commit();
            onContactsFragmentReturn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // Back first steps out of a visible sub-fragment; only when none is visible does the
        // default back handling run.
        return atempReturnFragment() || super.onBackKeyDown();
    }

    /**
     * 尝试退回Fragment显示状态
     *
     * @return 如果有Fragment可退回，返回true，否则返回false
     */
    public boolean atempReturnFragment() {
        // Checked in the order search, local, enterprise, admin, so an open search closes before
        // the fragment under it. Each getter call here may also create and add its fragment
        // hidden.
        if (getSearchContactsFragment() != null && getSearchContactsFragment()
                .isVisible()) {
            hideSearchFragment();
        } else if (getLocalContactsFragment() != null && getLocalContactsFragment()
                .isVisible()) {
            hideLocalContactsFragment();
        } else if (getEnterpriseContactsFragment() != null && getEnterpriseContactsFragment()
                .isVisible()) {
            hideEnterpriseContactsFragment();
        } else if (getAdminFragment() != null && getAdminFragment()
                .isVisible()) {
            hideAdminContactsFragment();
        } else return false;
        return true;
    }

    /**
     * These getters hand out the live lists, which the load methods replace or clear and refill,
     * so a caller holding one may see it change on the next reload.
     */
    public Node getRootNode() {
        return rootNode;
    }

    // 获取按字母分割的通讯录联系人列表
    public List<TitledContactList<MyContacts>> getTitledContactLists() {
        return titledContactLists;
    }

    public List<MyContacts> getFavoriteContacts() {
        return favoriteContacts;
    }

    public List<GroupContacts> getGroupContacts() {
        return groupContacts;
    }

    public List<MyContacts> getAdmins() {
        return admins;
    }

    public List<TitledContactList<LocalContacts>> getTitledLocalContactLists() {
        return titledLocalContactLists;
    }

    public List<MyContacts> getAllContacts() {
        return allContacts;
    }

    public List<MyContacts> getAllPersonalContacts() {
        return personalContacts;
    }

    public List<LocalContacts> getLocalContactsMerged() {
        return localContactsMerged;
    }

    /**
     * Builds a new list on each call, so callers get the local contacts typed as MyContacts
     * without changing localContacts.
     */
    public List<MyContacts> getAllLocalContacts() {
        List<MyContacts> list = new ArrayList<>();
        if (localContacts != null) {
            list.addAll(localContacts);
        }
        return list;
    }

    public List<MyContacts> getAllPersonalWithLocalContacts() {
        return allContactsWithLocal;
    }

    /**
     * 选择单个联系人，用于单选列表
     *
     * @param myContacts
     */
    public void selectOneContacts(MyContacts myContacts) {
        // Overwrites the previous single choice; null clears it.
        selectOneContacts = myContacts;
    }

    public MyContacts getSelectOneContacts() {
        return selectOneContacts;
    }

    // 根据已选联系人查找当前数据中对应的联系人
    public MyContacts searchContactsBySelected(MyContacts myContacts) {
        // Enterprise contacts are matched first by id, with a null id read as blank; then local
        // contacts by getLocalContactsId, which needs the argument to be a LocalContacts. For any
        // other type the cast fails and is logged once per local entry, and null is returned.
        if (myContacts == null) {
            return null;
        }
        if (allContacts != null) {
            for (MyContacts contacts : allContacts) {
                if (StringUtil.null2blank(myContacts.getId()).equals(contacts
                        .getId())) {
                    return contacts;
                }
            }
        }
        if (localContacts != null) {
            for (LocalContacts localContact : localContacts) {
                try {
                    LocalContacts localCon = (LocalContacts) myContacts;
                    if (localCon.getLocalContactsId() == localContact
                            .getLocalContactsId()) {
                        return localContact;
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 按原有选中状态选择联系人
     *
     * @param list
     */
    public void selectContactsWithFormerSelectType(List<MyContacts> list) throws ContactsSelectMaxException {
        // The select type was already copied onto each entry by selectFormerSelected, so this only
        // runs the normal list selection.
        selectContactsList(list);
    }

    /**
     * Groups expand into their members. For a single entry the selected flag is set first, even
     * for a duplicate, and counted entries are checked against the limit. Example: with 50000
     * counted entries already held, another counted entry throws ContactsSelectMaxException after
     * its flag became true but before it is added, while an entry that is not counted is still
     * added.
     */
    public void selectContacts(MyContacts myContacts) throws ContactsSelectMaxException {
        if (myContacts == null) {
            return;
        }
        if (myContacts instanceof GroupContacts) {
            selectContactsList(((GroupContacts) myContacts).getMembers());
            return;
        }

        myContacts.setSelected(true);
        if (!selectContacts.contains(myContacts)) {
            // 此处用于判断选择是否超出对应数目，类型1为个人
            if (!myContacts.isAdType() || myContacts.getType() == 1) {
                // The check uses >=, so at most 50000 counted entries are held.
                if (getSelectPersonalCount() >= 50000) {
                    throw new ContactsSelectMaxException();
                } else {
                    selectContactsNoDept.add(myContacts);
                }
            }

            selectContacts.add(myContacts);
        }
    }

    /**
     * 获取选择的个人数目
     */
    private int getSelectPersonalCount() {
        return selectContactsNoDept.size();
    }

    public void deSelectContacts(MyContacts myContacts) {
        if (myContacts == null) {
            return;
        }
        if (myContacts instanceof GroupContacts) {
            deSelectContactsList(((GroupContacts) myContacts).getMembers());
        } else {
            myContacts.setSelected(false);
            selectContacts.remove(myContacts);
            selectContactsNoDept.remove(myContacts);
        }
        // The enterprise fragment is told about every deselection, group or single; when present
        // it must be a MainEnterpriseContactsFragment for the cast to work.
        MainEnterpriseContactsFragment fragment = (MainEnterpriseContactsFragment) getEnterpriseContactsFragment();
        if (fragment != null) {
            fragment.onContactsDeselect(myContacts);
        }
    }

    /**
     * Contacts are selected one by one. On hitting the limit, the ones already taken are attached
     * to the exception for the caller, lists are refreshed only if some were taken, and the
     * exception is rethrown; earlier selections stay in place. Lists are refreshed once per call,
     * not per contact.
     */
    public void selectContactsList(List<MyContacts> list) throws ContactsSelectMaxException {
        if (list != null) {
            ArrayList<MyContacts> selected = new ArrayList<>();
            try {
                for (MyContacts contacts : list) {
                    selectContacts(contacts);
                    selected.add(contacts);
                }
            } catch (ContactsSelectMaxException e) {
                if (selected.size() > 0) {
                    notifyAllList();
                }
                e.setSelectedList(selected);
                throw e;
            }
            notifyAllList();
        }
    }

    public void deSelectContactsList(List<MyContacts> list) {
        if (list != null) {
            // Group members are removed in bulk and their selected flags are reset.
            for (MyContacts contacts : list) {
                if (contacts != null) {
                    contacts.setSelected(false);
                }
            }
            // removeAll uses equals and drops every occurrence of each listed contact from both
            // lists.
            selectContacts.removeAll(list);
            selectContactsNoDept.removeAll(list);
            MainEnterpriseContactsFragment fragment = (MainEnterpriseContactsFragment) getEnterpriseContactsFragment();
            if (fragment != null) {
                fragment.onContactsDeselect(list);
            }
            notifyAllList();
        }
    }

    protected void clearSelectContacts() {
        // With nothing selected this does nothing, including no refresh.
        if (selectContacts != null && selectContacts.size() != 0) {
            for (MyContacts contacts : selectContacts) {
                contacts.setSelected(false);
            }
            selectContacts.clear();
            selectContactsNoDept.clear();
            notifyAllList();
        }
    }

    public boolean hasSelect() {
        return selectContacts.size() > 0;
    }

    public Drawable getCheckBoxDrawable() {
        // The drawable depends only on whether anything is selected.
        int i = hasSelect() ? R.drawable.select_contact_selector : R.drawable.main_contact_selector;
        return getResources().getDrawable(i);
    }

    protected void onContactsRemove(MyContacts myContacts) {
        // A single deselection refreshes only the enterprise fragment, so notifyAllList redraws
        // the rest.
        deSelectContacts(myContacts);
        notifyAllList();
    }

    protected void onContactsClear() {
        clearSelectContacts();
    }

    /**
     * Each getter call here may also create and add its fragment hidden, so a refresh can attach
     * fragments that have not been shown yet.
     */
    private void notifyAllList() {
        if (getContactsFragment() != null) {
            getContactsFragment().notifyList();
        }
        if (getEnterpriseContactsFragment() != null) {
            getEnterpriseContactsFragment().notifyList();
        }
        if (getLocalContactsFragment() != null) {
            getLocalContactsFragment().notifyList();
        }
        if (getSearchContactsFragment() != null) {
            getSearchContactsFragment().notifyList();
        }

        if (getAdminFragment() != null) {
            getAdminFragment().notifyList();
        }
    }

    // 暂存已选人员列表类
    public static class Selected {
        /**
         * Static, so it is shared by all instances of the activity; saveSelected stores a copy of
         * the list under a fresh key, and loadSelected returns it once and deletes it.
         */
        private static HashMap<String, List<MyContacts>> maps = new HashMap<>();

        public static String saveSelected(List<MyContacts> selected) {
            if (selected == null) {
                return null;
            }
            List<MyContacts> list = new ArrayList<>();
            list.addAll(selected);
            // The key is the current time in milliseconds plus 10 random characters, so two saves
            // in the same millisecond are unlikely to clash; a clash would overwrite the earlier
            // entry.
            String key = System.currentTimeMillis() + "_" + getRandomString();
            maps.put(key, list);
            return key;
        }

        public static List<MyContacts> loadSelected(String key) {
            // Blank or unknown keys return null, so a second load of the same key also returns
            // null.
            if (!StringUtil.isBlank(key)) {
                if (maps.containsKey(key)) {
                    List<MyContacts> list = maps.get(key);
                    maps.remove(key);
                    return list;
                }
            }
            return null;
        }

        private static String getRandomString() {
            String base = "abcdefghijklmnopqrstuvwxyz0123456789";
            Random random = new Random();
            StringBuffer sb = new StringBuffer();
            // Draws 10 characters uniformly from the 36-character alphabet, using a new Random on
            // each call.
            for (int i = 0; i < 10; ++i) {
                int number = random.nextInt(base.length());
                sb.append(base.charAt(number));
            }
            return sb.toString();
        }
    }

    /**
     * 监听更新通讯录完成
     */
    public interface OnUpdateComplete {
        /**
         * Called after a successful reload; the load methods post it through BaseApp.doInMain, but
         * onFavoritesRefreshSuccess calls it directly.
         */
        void onSuccess();

        /**
         * Receives the message from the server update callbacks.
         */
        void onFailed(String msg);
    }

}
