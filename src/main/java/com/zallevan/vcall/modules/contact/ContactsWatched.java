package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;

import java.util.List;

/**
 * Subject side of the contact-data observer pair; each notify method maps to one ContactsWatcher
 * callback.
 */
public interface ContactsWatched {

    /**
     * 方法描述: 添加监听器
     *
     * @param watcher
     *
     * @return void
     */
    void addWatcher(ContactsWatcher watcher);

    /**
     * 方法描述: 删除监听器
     *
     * @param watcher
     *
     * @return void
     */
    void removeWatcher(ContactsWatcher watcher);

    /**
     * 方法描述: 通知监听器群组数据改变
     *
     * @return void
     */
    void notifyWatchersGroups();

    /**
     * 方法描述: 通知监听器常用伙伴数据改变
     *
     * @param favoriteDTOs
     *
     * @return void
     */
    void notifyWatchersFavorites(List<FavoriteDTO> favoriteDTOs);

    /**
     * 方法描述: 通知监听器联系人集合数据改变
     *
     * @return void
     */
    void notifyWatchersContacts();

    /**
     * 功能描述: 本地联系人数据更新
     *
     * @return void
     */
    void notifyWatchersLocalContact();

    /**
     * 功能描述: 联系人头像更新
     *
     * @return void
     */
    void notifyWatchersContactsPhoto(String list);
}
