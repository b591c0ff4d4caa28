package com.zallevan.vcall.modules.contact;

import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;

import java.util.List;

/**
 * Receives contact-data change events from a ContactsWatched; the list argument of
 * onContactsPhotoChange is a String, not a collection.
 */
public interface ContactsWatcher {

    /**
     * 方法描述: 群组数据改变
     *
     * @return void
     */
    void onGroupsChange();

    /**
     * 方法描述: 常用联系人数据改变
     *
     * @param favoriteDTOs
     *
     * @return void
     */
    void onFavoritesChange(List<FavoriteDTO> favoriteDTOs);

    /**
     * 方法描述: 联系人列表数据改变
     *
     * @return void
     */
    void onContactsAllChange();

    /**
     * 方法描述: 本地联系人数据改变
     *
     * @return void
     */
    void onLocalContactsCacheChange();

    /**
     * 功能描述: 联系人头像更新
     *
     * @return void
     */
    void onContactsPhotoChange(String list);
}
