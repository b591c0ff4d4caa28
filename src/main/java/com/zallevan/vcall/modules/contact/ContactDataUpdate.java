/*
 * Keeps the local store of enterprise contacts and favorites in step with the server, and tells
 * registered watchers whenever something changes. Each server call goes through
 * ProtocolService.get with a callback. On success the callback writes through ContactsDAO, clears
 * ContactsCache, rebuilds the shared ContactsListCache, notifies watchers and only then calls the
 * caller's callback. A contact refresh first compares the server's version with the stored update
 * time; when they differ it downloads a zip, and a worker thread unpacks it, parses each
 * semicolon-separated file and replaces the contact table before the result goes back to the main
 * thread. The singleton and the static list cache are both created lazily, and sortByTitle groups
 * contacts under letter headings for display.
 */
package com.zallevan.vcall.modules.contact;

import android.content.Context;

import com.zallevan.vcall.R;
import com.zallevan.vcall.base.BaseApp;
import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dao.ContactsDAO;
import com.zallevan.vcall.modules.contact.dto.ContactsLists;
import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;
import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.modules.contact.dto.result.CheckContactsVersionResult;
import com.zallevan.vcall.modules.contact.dto.result.GetCommenContactsResult;
import com.zallevan.vcall.modules.contact.dto.send.GetCommenContacts;
import com.zallevan.vcall.modules.contact.dto.send.SendChangeAdmin;
import com.zallevan.vcall.modules.contact.dto.send.SendDeleteContacts;
import com.zallevan.vcall.modules.contact.dto.send.SetFavoriteContacts;
import com.zallevan.vcall.modules.main.LanguageSetting;
import com.zallevan.vcall.service.DownlaodFile;
import com.zallevan.vcall.service.ProtocolService;
import com.zallevan.vcall.utils.BitmapUtil;
import com.zallevan.vcall.utils.FileUtil;
import com.zallevan.vcall.utils.LogUtil;
import com.zallevan.vcall.utils.PinyinUtils;
import com.zallevan.vcall.utils.StringUtil;
import com.zallevan.vcall.utils.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通讯录更新管理类
 */
public class ContactDataUpdate implements ContactsWatched {
    private static final String LOG_TAG = "contact.data.update";

    private static final String CONTACT_HAS_DOWNLOAD_SIGN = "contact.has.downlaod";

    /**
     * Paging values for updateFavoritesFromServer: the request starts at offset 0 and asks for at
     * most 50 favorites.
     */
    public static final int COMMEN_CONTACT_START = 0;
    public static final int COMMEN_CONTACT_COUNT = 50;

    /**
     * Set from BaseApp.getContext() when getInstance creates the singleton.
     */
    private Context mContext;

    /**
     * Watchers are called in the order they were added, and null entries are skipped. The notify
     * loops iterate this list directly, so a watcher must not add or remove watchers from inside a
     * callback, or the for-each iterator throws ConcurrentModificationException.
     */
    private List<ContactsWatcher> watchers = new ArrayList<ContactsWatcher>();

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ContactDataUpdate mUpdate;

    /**
     * Shared by all callers. The static lookups in ContactsListCache read this field directly and
     * return null when it has not been created yet.
     */
    private static ContactsListCache mContactsListCache;
    
    /**
     * 管理员权限用户
     */
    private MyContacts adminContact;

    /**
     * A null contact returns at once without calling the callback. On server success the steps run
     * in order: the local row is removed, ContactsCache is cleared and the lists are rebuilt from
     * the table (this fires onContactsAllChange), and then favorites are re-sent to watchers
     * before the caller hears of success. On failure nothing local changes.
     */
    public void deleteContact(final MyContacts contact, final GotResultCallback<BaseResultWithAuth> callback) {
        if (null == contact) {
            return;
        }

        SendDeleteContacts deleteContacts = new SendDeleteContacts();
        deleteContacts.setUserId(contact.getId());
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/deleteUser", deleteContacts,
                new GotResultCallback<BaseResultWithAuth>() {

                    @Override
                    public void onSuccess(BaseResultWithAuth result) {
                        // The row must be deleted before initEntLists rereads the table, or the
                        // rebuilt list would still hold the contact.
                        ContactsDAO.deleteContacts(contact);
                        ContactsCache.getInstance().clearCache();
                        ContactDataUpdate.getContactsListCache().initEntLists();
                        notifyWatchersFavorites(getFavorites());
                        if (null != callback) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        if (null != callback) {
                            callback.onFailed(e, msg);
                        }
                    }
                });
    }

    /**
     * 添加常用联系人
     * 
     * @param datas
     */
    public void addFavorite(List<MyContacts> datas, final GotResultCallback<BaseResultWithAuth> callback) {
        // A null list does nothing and never calls the callback. Every contact is saved locally,
        // but only ad-type ids go to the server, joined by ';'. For example, ids 12 and 34 build
        // ";12;34", and substring(1) sends "12;34". With no ad-type contacts the callback succeeds
        // at once with an empty result. Watchers get the local favorites straight away, whatever
        // the server does; a server success notifies them a second time after reconciling.
        if (null != datas) {
            saveFavoritesToDataBase(datas);
            StringBuffer sb = new StringBuffer();
            for (MyContacts myContacts : datas) {
                // 同步服务器的常用联系人
                if (myContacts.isAdType()) {
                    sb.append(";").append(myContacts.getId());
                }
            }
            // A zero length means no ad-type contact was found, so there is nothing to send.
            if (sb.length() > 0) {
                this.sendAddEntFavorite(sb.substring(1), callback);
            } else {
                if (null != callback) {
                    callback.onSuccess(new BaseResultWithAuth());
                }
            }
            this.notifyWatchersFavorites(getFavorites());
        }
    }

    /**
     * 获得常用联系人列表
     * 
     * @return
     */
    public List<FavoriteDTO> getFavorites() {
        // Each call reads the favorites table again; nothing is cached here.
        return ContactsDAO.queryAllFavorites();
    }

    /**
     * 清楚所有的收藏
     */
    public void clearFavorites() {
        ContactsDAO.clearFavorites();
    }

    /**
     * 判断是否为收藏
     * 
     * @return
     */
    public boolean isFavorite(String userId,boolean isAdType) {
        // A favorite matches only when both the user id and the ad-type flag match.
        return ContactsDAO.queryFavorite(userId, isAdType) != null;
    }

    /**
     * 添加联系人保存
     * 
     * @param datas
     */
    private void saveFavoritesToDataBase(List<MyContacts> datas) {
        // Only the id and the ad-type flag are copied into each FavoriteDTO.
        List<FavoriteDTO> saves = new ArrayList<FavoriteDTO>();
        if (null != datas) {
            for (MyContacts myContacts : datas) {
                FavoriteDTO dto = new FavoriteDTO();
                dto.setUserId(myContacts.getId());
                dto.setAdType(myContacts.isAdType());
                saves.add(dto);
            }
            ContactsDAO.addFavorites(saves);
        }
    }

    /**
     * userId may hold several ids joined by ';'. The reply's data field holds the server's full
     * comma-separated favorite list, and saveServerFavoriteDatas makes the local ad-type favorites
     * match it.
     */
    public void sendAddEntFavorite(String userId, final GotResultCallback<BaseResultWithAuth> callback) {
        SetFavoriteContacts set = new SetFavoriteContacts();
        set.setUserId(userId);
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/saveContactsCommonly", set,
                new GotResultCallback<GetCommenContactsResult>() {

                    @Override
                    public void onSuccess(GetCommenContactsResult result) {
                        String favoriteStr = result.getData();
                        saveServerFavoriteDatas(favoriteStr);
                        notifyWatchersFavorites(getFavorites());
                        if (null != callback) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        if (null != callback) {
                            callback.onFailed(e, msg);
                        }
                    }
                });
    }

    /**
     * 移除常用联系人
     * 
     * @param contact
     */
    public void remvoeFavorite(MyContacts contact, GotResultCallback<BaseResultWithAuth> callback) {
        // The local row is removed by user id alone, because the DTO's ad-type flag is left unset.
        // For an ad-type contact, watchers are notified only after the server replies. For a
        // local-only contact, the callback and the notify happen at once. If the server call
        // fails, the local row is already gone and watchers are not told.
        if (null != contact) {
            FavoriteDTO dto = new FavoriteDTO();
            dto.setUserId(contact.getId());
            ContactsDAO.removeFavorite(dto);
            if (contact.isAdType()) {
                sendRemoveFavorite(contact.getId(), callback);
            } else {
                if (null != callback) {
                    callback.onSuccess(new BaseResultWithAuth());
                }
                notifyWatchersFavorites(getFavorites());
            }
        }
    }

    /**
     * Same reply handling as sendAddEntFavorite: the returned list replaces the local ad-type
     * favorites.
     */
    private void sendRemoveFavorite(String userId, final GotResultCallback<BaseResultWithAuth> callback) {
        SetFavoriteContacts set = new SetFavoriteContacts();
        set.setUserId(userId);
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/deleteContactsCommonly", set,
                new GotResultCallback<GetCommenContactsResult>() {

                    @Override
                    public void onSuccess(GetCommenContactsResult result) {
                        String favoriteStr = result.getData();
                        saveServerFavoriteDatas(favoriteStr);
                        notifyWatchersFavorites(getFavorites());
                        if (null != callback) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        if (null != callback) {
                            callback.onFailed(e, msg);
                        }
                    }
                });
    }

    /**
     * 从服务器获取常用联系人
     */
    public void updateFavoritesFromServer(final FavoritesUpdatedListener listener) {
        // Asks for the first page of server favorites (offset 0, length 50). The listener receives
        // the raw comma-separated string, not the parsed list.
        GetCommenContacts contacts = new GetCommenContacts();
        contacts.setLength(COMMEN_CONTACT_COUNT);
        contacts.setOffsetId(COMMEN_CONTACT_START);
        LogUtil.print(LOG_TAG, "开始从服务器获取常用联系人，数量：" + COMMEN_CONTACT_COUNT);
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/getContactsCommonly", contacts,
                new GotResultCallback<GetCommenContactsResult>() {

                    @Override
                    public void onSuccess(GetCommenContactsResult result) {
                        String favoriteStr = result.getData();
                        saveServerFavoriteDatas(favoriteStr);
                        notifyWatchersFavorites(getFavorites());
                        if (null != listener) {
                            listener.updatedSuccess(favoriteStr);
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        if (null != listener) {
                            listener.updatedFailed(msg);
                        }
                    }
                });
    }

    /**
     * 根据服务器返回的保存常用联系人
     * 
     * @param favoriteStr
     */
    private void saveServerFavoriteDatas(String favoriteStr) {
        // Reconciles local favorites with the server's list. For example, with stored ad-type
        // favorites A and B, a local favorite C and a reply of "B,D": A is removed, B and D are
        // passed to addFavorites, and C is kept. B is added again, so any handling of duplicates
        // is left to ContactsDAO. An empty reply splits to one empty element, which the blank
        // check skips, so every ad-type favorite is removed.
        List<FavoriteDTO> saveds = getFavorites();
        String[] ids = StringUtil.null2blank(favoriteStr).split(",");

        if (null != saveds) {
            for (FavoriteDTO saved : saveds) {

                // Only ad-type entries are pruned; local-only favorites never come from the server
                // and are left alone.
                if (saved.isAdType() && !StringUtil.isContain(ids, saved.getUserId())) {
                    ContactsDAO.removeFavorite(saved);
                }

            }
        }

        // Every non-blank id from the server is stored as an ad-type favorite.
        List<FavoriteDTO> saves = new ArrayList<FavoriteDTO>(ids.length);
        for (int i = 0; i < ids.length; i++) {
            if (StringUtil.isNotBlank(ids[i])) {
                FavoriteDTO dto = new FavoriteDTO();
                dto.setAdType(true);
                dto.setUserId(ids[i]);
                saves.add(dto);
            }
        }
        ContactsDAO.addFavorites(saves);
    }

    /**
     * 获得联系人列表
     * 
     * @return
     */
    public List<MyContacts> getAllContacts() {
        // This is the source that initEntLists loads into the in-memory list.
        return ContactsDAO.getAllContactsWithoutDelete();
    }

    /**
     * 获得管理员列表
     * 
     * @return
     */
    public static List<MyContacts> getAdmins() {
        return ContactsDAO.getAdmins();
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private ContactDataUpdate(Context context) {
        mContext = context;
    }

    @Override
    public void addWatcher(ContactsWatcher watcher) {
        watchers.add(watcher);
    }

    @Override
    public void removeWatcher(ContactsWatcher watcher) {
        // List.remove(Object) removes only the first matching entry, so a watcher added twice
        // stays registered once.
        watchers.remove(watcher);
    }

    @Override
    public void notifyWatchersContacts() {
        for (ContactsWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onContactsAllChange();
            }
        }
    }

    @Override
    public void notifyWatchersContactsPhoto(String userId) {
        for (ContactsWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onContactsPhotoChange(userId);
            }
        }
    }

    @Override
    public void notifyWatchersFavorites(List<FavoriteDTO> data) {
        for (ContactsWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onFavoritesChange(data);
            }
        }
    }

    @Override
    public void notifyWatchersLocalContact() {
        for (ContactsWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onLocalContactsCacheChange();
            }
        }
    }

    @Override
    public void notifyWatchersGroups() {
        for (ContactsWatcher watcher : watchers) {
            if (null != watcher) {
                watcher.onGroupsChange();
            }
        }
    }

    /**
     * 获取子通讯录
     * 
     * @return
     */
    public static List<MyContacts> getChildDepts(MyContacts contactRoot) {
        // Returns null, not an empty list, when the root is null.
        return contactRoot != null ? ContactsDAO.getChildDepts(contactRoot.getId()) : null;
    }

    /**
     * Writes and notifies watchers, but neither clears ContactsCache nor rebuilds
     * ContactsListCache.
     */
    public void addOrUpdateContacts(MyContacts contacts) {
        ContactsDAO.addOrUpdateContacts(contacts);
        notifyWatchersContacts();
    }

    /**
     * 管理员修改本地
     * 
     * @param userId
     */
    public void changeLocalAdmin(String userId) {
        // The local admin flag is set and watchers are told first, so the screen changes before
        // the server answers. A full refresh then runs and notifies again on success; a failure is
        // ignored.
        ContactsDAO.setAdmin(userId);
        ContactsCache.getInstance().clearCache();
        notifyWatchersContacts();
        updateContactsFromServer(new ContactsUpdatedListener() {

            @Override
            public void updatedSuccess(List<MyContacts> contacts) {
                notifyWatchersContacts();
            }

            @Override
            public void updatedFailed(String msg) {

            }
        });
    }

    /**
     * 判断是否没有通讯录
     * 
     * @return
     */
    public boolean isNoContacts() {
        // The DAO is queried twice: once for the null check and once for the size.
        return ContactsDAO.getAllContactsWithoutDelete() == null
                || ContactsDAO.getAllContactsWithoutDelete().size() == 0;
    }

    /**
     * Created on first use with the application context from BaseApp.
     */
    public static ContactDataUpdate getInstance() {
        if (null == mUpdate) {
            mUpdate = new ContactDataUpdate(BaseApp.getContext());
        }
        return mUpdate;
    }

    /**
     * 获取所有个人联系人
     * 
     * @return
     */
    public static List<MyContacts> getContactsPeoples() {
        return ContactsDAO.getAllPersonals();
    }

    /**
     * 根据ID获取一个联系人
     * 
     * @param userId
     * @return
     */
    public static MyContacts getContactsById(String userId) {
        return ContactsDAO.getContactsById(userId);
    }

    /**
     * 根据ID获取一个联系人包括删除的
     * 
     * @param userId
     * @return
     */
    public static MyContacts getContactsByIdWithDelete(String userId) {
        return ContactsDAO.getContactsByIdWithDelete(userId);
    }

    /**
     * 处理接收到的服务器推送的控制消息
     * 
     * @param ob
     */
    public void gotCtrlMsg(String ob) {
        // Expects JSON with an integer "type". Type 1 starts a full contact refresh. Type 2
        // carries "userId" and "path", for example {"type":2,"userId":"u1","path":"p"}, and
        // updates that user's photo. Any other type, and any parse error, is ignored without a
        // trace.
        try {
            JSONObject contentJson = new JSONObject(ob);
            int type = contentJson.getInt("type");
            switch (type) {
            case 1:

                LogUtil.print("收到通讯录变更推送，开始更新通讯录");
                updateContactsFromServer(new ContactsUpdatedListener() {

                    @Override
                    public void updatedSuccess(List<MyContacts> contacts) {
                        LogUtil.print("通讯录更新完成，刷新界面");
                        notifyWatchersContacts();
                    }

                    @Override
                    public void updatedFailed(String msg) {
                        LogUtil.print("更新通讯录失败：" + msg);
                    }
                });

                break;
            case 2:

                try {
                    String userId = contentJson.getString("userId");
                    String newUrl = contentJson.getString("path");
                    LogUtil.print("收到头像变更推送：" + userId + "---" + newUrl);
                    // A photo push is applied only when the contact is already in ContactsCache;
                    // otherwise it is dropped.
                    MyContacts myContacts = ContactsCache.getInstance().getContactsByUserId(userId);
                    if (null != myContacts) {
                        // The cache entry and the cached bitmap are dropped before the new URL is
                        // stored, so the next load fetches the new image instead of the old one.
                        ContactsCache.getInstance().removeCacheByUserId(userId);
                        BitmapUtil.removeCache(myContacts);
                        LogUtil.print("删除历史头像缓存：" + userId);
                        myContacts.setPhotoUrl(newUrl);
                        ContactsDAO.updateUserPhotoUrl(myContacts);
                        notifyWatchersContactsPhoto(userId);
                    }

                } catch (Exception e) {
                }

                break;
            default:

            }
        } catch (Exception e) {
        }

    }

    /**
     * 从服务器更新通讯录
     * 
     * @param contactUpdate
     */
    public synchronized void updateContactsFromServer(final ContactsUpdatedListener contactUpdate) {
        // The lock is held only while checkContactsVersion runs.
        checkContactsVersion(contactUpdate);
    }

    /**
     * The server's version number is compared with == to the stored update time. If they are
     * equal, no download happens and the listener gets the current in-memory list; a null listener
     * means nothing is reported. If they differ, the download starts with the new version. If the
     * check itself fails, the download runs with version 0, which is then saved, so the next check
     * finds a different value and downloads again.
     */
    public void checkContactsVersion(final ContactsUpdatedListener contactsUpdated) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/getLatestContactsVersion", null,
                new GotResultCallback<CheckContactsVersionResult>() {

                    @Override
                    public void onSuccess(CheckContactsVersionResult result) {
                        if (result.getData() == Parmater.getContactsLastUpdateTime()) {
                            if (null != contactsUpdated) {
                                LogUtil.print(LOG_TAG, "企业通讯录已经是最新版本，不需要下载");
                                contactsUpdated.updatedSuccess(getContactsListCache().getContactsLists().getAllContacts());
                            }
                        } else {
                            startDownloadContactsFile(contactsUpdated, result.getData());
                        }
                    }

                    @Override
                    public void onFailed(Exception e, String msg) {
                        startDownloadContactsFile(contactsUpdated, 0);
                    }
                });
    }

    public synchronized void startDownloadContactsFile(final ContactsUpdatedListener contactUpdate,
            final long version) {
        final long downlaodStart = System.currentTimeMillis();
        final List<MyContacts> contacts = new ArrayList<MyContacts>();
        try {
            LogUtil.print(LOG_TAG, "开始下载通讯录zip文件");

            // The zip always goes to the same path under the cache directory, so each download
            // replaces the last one.
            String filePath = FileUtil.getCacheFilePath() + "/contact/contacts.zip";

            LogUtil.print(LOG_TAG, "通讯录下载路径：" + filePath);

            String url = Parmater.getServerUrl() + "/helper/contacts/getCacheFile";

            // The token and the current language go in the query string, so the file comes back
            // for the app's current language.
            url += "?token=" + Parmater.getToken();
            url += "&lang=" + LanguageSetting.getCurrLangStr();

            DownlaodFile.downloadFile(url, filePath);
            DownlaodFile.requestUpdateProgress(url, new DownlaodFile.OnDownlaodUpdate() {

                @Override
                public void progressUpdate(int contentLength, int currentLength, String url) {
                    LogUtil.print(LOG_TAG, "通讯录下载完成度：" + currentLength);
                }

                @Override
                public void downloadFinish(final File file, String url) {
                    LogUtil.print(LOG_TAG, "通讯录下载完成，开始解压");
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            final List<MyContacts> allContacts = saveFileToSql(file, version);
                            ContactsCache.getInstance().clearCache();
                            ContactDataUpdate.getContactsListCache().initEntLists();
                            BaseApp.doInMain(new Runnable() {

                                @Override
                                public void run() {
                                    // A null list means unpacking or parsing failed. The
                                    // listener's updatedFailed is then called with a null message.
                                    if (null != allContacts) {
                                        if (null != contactUpdate) {
                                            contactUpdate.updatedSuccess(allContacts);
                                        }
                                    } else {
                                        if (null != contactUpdate) {
                                            contactUpdate.updatedFailed(null);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    thread.start();
                }

                @Override
                public void downloadFailed(String msg) {
                    LogUtil.print(LOG_TAG, msg);
                    if (null != contactUpdate) {
                        contactUpdate.updatedFailed(msg);
                    }
                }
            });

        } catch (Exception e) {
            // This catch covers only exceptions thrown while the download is being set up; later
            // failures arrive through downloadFailed.
            LogUtil.print(LOG_TAG, "下载通讯录文件出现异常：" + e.getMessage());
            e.printStackTrace();
            if (null != contactUpdate) {
                contactUpdate.updatedFailed(null);
            }
        }
    }

    /**
     * 解压并保存数据
     * 
     * @param file
     * @param version
     * @return
     */
    private List<MyContacts> saveFileToSql(File file, long version) {
        // The zip is unpacked into a "files" directory next to it. The contact table is cleared
        // before any file is read, so a failure partway leaves only the files already saved. Each
        // file is saved as soon as it is parsed, and the version is stored after each saved file.
        // A file that parses to null is skipped without failing the whole run. If the directory
        // cannot be listed, listFiles returns null and the loop throws, which the catch turns into
        // a null result.
        List<MyContacts> allContacts = null;
        try {
            final String unZipPath = file.getParent() + "/files";
            ZipUtils.upZipFile(file, unZipPath);
            allContacts = new ArrayList<MyContacts>();
            ContactsDAO.clearContacts();
            for (File valueFile : new File(unZipPath).listFiles()) {
                LogUtil.print(LOG_TAG, "解压得到通讯录文件：" + valueFile.getName());
                List<MyContacts> contacts = getFromAssetsValues(valueFile);
                if (contacts != null) {
                    allContacts.addAll(contacts);
                    ContactsDAO.saveContacts(contacts);
                    Parmater.saveContactsLastUpdateTime(version);
                }
            }
        } catch (Exception e) {
            LogUtil.print(LOG_TAG, "解压通讯录文件出现异常：" + e.getMessage());
            allContacts = null;
        }
        return allContacts;
    }

    /**
     * Each line is one record. split(";", -1) keeps trailing empty fields, so the field positions
     * stay fixed. A file whose name contains "department" is read as departments; every other file
     * is read as people. Any exception makes the whole file return null. This includes a line with
     * no ';', which has no strs[1].
     */
    public List<MyContacts> getFromAssetsValues(File file) {
        List<MyContacts> contacts = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(fis, "utf8");
            BufferedReader bufReader = new BufferedReader(inputreader);
            String line = "";
            boolean isdepartment = false;
            if (file.getName().contains("department")) {
                isdepartment = true;
            }
            contacts = new ArrayList<MyContacts>();

            String enName = "";
            String enJob = "";

            int isDelete = 0;
            String admin = "";
            int jobType = 0;
            Map<String, Integer> deptMap = new HashMap<String, Integer>();
            while ((line = bufReader.readLine()) != null) {
                MyContacts contact = new MyContacts();
                String strs[] = line.split(";", -1);
                // All spaces are removed from the name before it is stored or turned into pinyin.
                String name = strs[1].replace(" ", "");
                // Department fields are 0 id, 1 name, 2 parent id, 3 English name and 4 child
                // count. A blank id is given the parent "rootParent". A line with only two fields
                // gets no parent at all.
                if (isdepartment) {
                    enName = "";
                    try {
                        // The English name is optional. A line with fewer than four fields gets
                        // an empty one.
                        enName = strs[3];
                    } catch (Exception e) {

                    }
                    contact.setId(strs[0]);
                    if (strs.length > 2) {
                        if (StringUtil.isBlank(strs[0])) {
                            contact.setpId("rootParent");
                        } else {
                            contact.setpId(strs[2]);
                        }
                    }
                    contact.setName(name);
                    contact.setType(0);
                    contact.setSelected(false);
                    contact.setAdType(true);
                    contact.setEnName(enName);

                    int childCount = 0;
                    try {
                        // A missing or non-numeric count leaves 0. filterAllPeoples later replaces
                        // this value with the database count of people.
                        childCount = Integer.parseInt(strs[4]);
                    } catch (Exception e) {

                    }

                    contact.setChildCount(childCount);

                } else {
                    // The optional fields are reset for every line so that values from the
                    // previous person do not carry over.
                    jobType = 0;
                    admin = "";
                    isDelete = 0;
                    enName = "";
                    enJob = "";
                    // Fields 9 to 13 are optional and read in order. The first missing or bad
                    // field stops the rest. For example, a 12-field line sets jobType, admin and
                    // isDelete, but leaves enName and enJob blank.
                    try {
                        jobType = Integer.parseInt(strs[9]);
                        admin = strs[10];
                        isDelete = Integer.parseInt(strs[11]);
                        enName = strs[12];
                        enJob = strs[13];
                    } catch (Exception e) {
                    }
                    // People need at least fields 0 to 8. Shorter lines are skipped and get no
                    // dept order.
                    if (strs.length < 9){
                        continue;
                    }
                    contact.setId(strs[0]);
                    // Field 8 is the department id and is used both as the parent id and as the
                    // department.
                    contact.setpId(strs[8]);
                    contact.setIpPhone(strs[3]);
                    contact.setMobileNumber(strs[4]);
                    contact.setEmail(strs[6]);
                    contact.setName(name);
                    contact.setJob(strs[7]);
                    contact.setDept(strs[8]);
                    contact.setPhotoUrl(strs[2]);
                    contact.setType(1);
                    contact.setSelected(false);
                    contact.setHomePhone(strs[5]);
                    contact.setChildCount(0);
                    contact.setAdType(true);
                    contact.setJobType(jobType);
                    contact.setAdmin(admin);
                    contact.setIsDelete(isDelete);
                    contact.setEnName(enName);
                    contact.setEnJob(enJob);
                    // Builds full pinyin and initials in two variants, and converts each one to T9
                    // keypad digits for dial-pad search.
                    PinyinUtils.PinYinName pinYinName = PinyinUtils.getPingYin(name);
                    contact.setPinyin(pinYinName.pinyin);
                    contact.setPinyinCount(pinYinName.pinyinCount);
                    contact.setSimplePinyin(pinYinName.simplePinyin);
                    contact.setNumName(StringUtil.str2NumberStrForT9(pinYinName.pinyin));
                    contact.setSimpleNumName(StringUtil.str2NumberStrForT9(pinYinName.simplePinyin));
                    
                    contact.setPinyin2(pinYinName.pinyin2);
                    contact.setPinyinCount2(pinYinName.pinyinCount2);
                    contact.setSimplePinyin2(pinYinName.simplePinyin2);
                    contact.setNumName2(StringUtil.str2NumberStrForT9(pinYinName.pinyin2));
                    contact.setSimpleNumName2(StringUtil.str2NumberStrForT9(pinYinName.simplePinyin2));
                    contact.setSelectType(1);
                }
                // Gives each record its position among the records with the same parent in this
                // file. For example, three rows under parent D1 get 0, 1 and 2. The map is new for
                // each file, so departments and people are counted separately.
                int deptOrder = 0;
                if (deptMap.containsKey(contact.getpId())) {
                    deptOrder = deptMap.get(contact.getpId());
                    deptOrder++;
                    deptMap.put(contact.getpId(), deptOrder);
                } else {
                    deptMap.put(contact.getpId(), deptOrder);
                }
                contact.setDeptOrder(deptOrder);
                contacts.add(contact);

            }
        } catch (Exception e) {
            e.printStackTrace();
            contacts = null;
        }
        return contacts;
    }

    /**
     * 获取管理员联系人
     * 
     * @return
     */
    public MyContacts getAdminContact() {
        // Reads the admin from the database on each call.
        return ContactsDAO.findAdmin();
    }

    /**
     * 数据按照拼音排序
     * 
     * @param contacts
     * @return
     */
    public static <T extends MyContacts> List<TitledContactList<T>> sortByTitle(List<T> contacts) {
        // A null list returns null and an empty list returns an empty result. The copy is sorted
        // by pinyin, then split into lettered groups. For each i from 0 to 25, contacts whose
        // pinyin starts with the lowercase letter (97+i) go into a group titled with the uppercase
        // letter (65+i), with index i+1. For example, "li" goes under L with index 12 and "zhang"
        // under Z with index 26. Whatever is left (blank pinyin, digits, capitals) goes into "#"
        // with index 0 at the front.
        List<TitledContactList<T>> lists = null;
        if (null == contacts) {

        } else {

            List<T> cacheContact = new ArrayList<T>();
            cacheContact.addAll(contacts);

            Collections.sort(cacheContact, new PinyinComparator());

            lists = new ArrayList<TitledContactList<T>>();
            List<MyContacts> cache = new ArrayList<MyContacts>();
            for (int i = 0; i < 26; i++) {
                try {

                    cache = new ArrayList<MyContacts>();

                    for (T contact : cacheContact) {

                        if (StringUtil.isBlank(contact.getPinyin())) {
                            continue;
                        }

                        int n = contact.getPinyin().charAt(0);

                        if (n == i + 97) {
                            cache.add(contact);
                        }

                    }
                    if (cache.size() != 0) {

                        // Removing the matched contacts makes later passes scan fewer entries, and
                        // leaves only the unmatched contacts for the "#" group.
                        cacheContact.removeAll(cache);

                        TitledContactList list = new TitledContactList<T>();
                        list.setTitle(new String(new char[] { (char) (i + 65) }));
                        list.setContactList(cache);
                        list.setIndex(i + 1);
                        lists.add(list);
                    }

                } catch (Exception e) {

                }

            }

            if (cacheContact.size() != 0) {

                TitledContactList list = new TitledContactList<T>();
                list.setTitle("#");
                list.setContactList(cacheContact);
                list.setIndex(0);
                lists.add(0, list);
            }

        }

        return lists;
    }

    /**
     * 按拼音排序comparator
     */
    public static class PinyinComparator implements Comparator<MyContacts> {

        @Override
        public int compare(MyContacts lhs, MyContacts rhs) {
            String namel = lhs.getPinyin();
            String namer = rhs.getPinyin();

            if (namel == null && namer == null) {
                return 0;
            } else if (namel == null) {
                return -1;
            } else if (namer == null) {
                return 1;
            } else {
                return namel.compareTo(namer);
            }
        }
    }

    public interface FavoritesUpdatedListener {

        public void updatedSuccess(String favoriteStr);

        public void updatedFailed(String msg);
    }

    /**
     * updatedFailed can receive a null message when the download setup throws or when parsing
     * fails.
     */
    public interface ContactsUpdatedListener {

        public void updatedSuccess(List<MyContacts> contacts);

        public void updatedFailed(String msg);
    }

    /**
     * 获取所有部门列表
     * 
     * @return
     */
    public static List<MyContacts> getAllDepts() {
        return ContactsDAO.getAllDepartments();
    }

    /**
     * 获取上级部门
     */
    public MyContacts getDeptContacts(MyContacts conatcsCurr) {

        return ContactsDAO.getParentDeptContacts(conatcsCurr);

    }

    /**
     * 分享联系人
     */
    public static String createContactString(MyContacts contacts) {
        // A null contact returns null. The name, department path and job lines are always written,
        // and each line takes the form "[label]value" followed by a newline. Mobile, IP phone,
        // home phone and email are added only when they are not blank.
        if (null == contacts) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_name_title)).append("]")
                .append(contacts.getName()).append("\n");
        sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_dept_title)).append("]")
                .append(ContactsDataUtil.getFullDeptPath(contacts)).append("\n");
        sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_job_title)).append("]")
                .append(contacts.getJob()).append("\n");
        if (StringUtil.isNotBlank(contacts.getMobileNumber())) {
            sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_mobile_title)).append("]")
                    .append(contacts.getMobileNumber()).append("\n");
        }
        if (StringUtil.isNotBlank(contacts.getIpPhone())) {
            sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_phone_title)).append("]")
                    .append(contacts.getIpPhone()).append("\n");
        }
        if (StringUtil.isNotBlank(contacts.getHomePhone())) {
            sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_home_phone_title)).append("]")
                    .append(contacts.getHomePhone()).append("\n");
        }
        if (StringUtil.isNotBlank(contacts.getEmail())) {
            sb.append("[").append(BaseApp.getContext().getString(R.string.new_user_email_title)).append("]")
                    .append(contacts.getEmail()).append("\n");
        }
        return sb.toString();
    }

    /**
     * 修改管理员
     * 
     * @param sendChangeAdmin
     * @param callback
     */
    public void changeAdmin(SendChangeAdmin sendChangeAdmin, final GotResultCallback<BaseResultWithAuth> callback) {
        // Only the server request happens here; the result goes straight to the callback, and no
        // local data is changed. changeLocalAdmin covers the local update.
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/udpateEntAdmin", sendChangeAdmin, callback);
    }

    /**
     * Starts the background build without waiting for it, and ignores both outcomes.
     */
    public void initContactsListCache() {
        getContactsListCache().initCache(new ContactsListCache.OnInitContactsFinish() {

            @Override
            public void onInitFinish() {

            }

            @Override
            public void onInitFailed() {

            }
        });
    }

    public static ContactsListCache getContactsListCache() {
        if (mContactsListCache == null) {
            mContactsListCache = new ContactsListCache();
        }

        return mContactsListCache;
    }

    /**
     * Holds one ContactsLists object whose parts are replaced in place by initEntLists and
     * initLocalLists.
     */
    public static class ContactsListCache {
        /**
         * 联系人列表缓存
         */
        private ContactsLists contactsLists = new ContactsLists();

        public ContactsLists getContactsLists() {
            return contactsLists;
        }

        /**
         * ContactsCache is checked first. If it has no match, the id is matched against the phone
         * numbers of local phone contacts.
         */
        public static MyContacts findContacts(String userId) {
            MyContacts contact = ContactsCache.getInstance().getContactsByUserId(userId);
            if (null == contact) {
                contact = findForLocalContacts(userId);
            }

            return contact;
        }

        /**
         * Scans the local contacts in order and returns the first exact match on mobile number. A
         * blank number, or a list that has not been built yet, gives null.
         */
        public static LocalContacts findForLocalContacts(String number) {
            LocalContacts local = null;
            if (StringUtil.isBlank(number)) {
                local = null;
            } else {

                if (mContactsListCache != null && mContactsListCache.getContactsLists() != null
                        && mContactsListCache.getContactsLists().getLocalContacts() != null) {
                    for (LocalContacts contacts : mContactsListCache.getContactsLists().getLocalContacts()) {
                        if (contacts == null) {
                            continue;
                        }
                        if (number.equals(contacts.getMobileNumber())) {
                            local = contacts;
                            break;
                        }
                    }
                }
            }
            return local;
        }

        /**
         * Same scan as findForLocalContacts, but it matches on the local contact id.
         */
        public static LocalContacts findLocalContactsById(String localId) {
            LocalContacts local = null;
            if (StringUtil.isBlank(localId)) {
                local = null;
            } else {

                if (mContactsListCache != null && mContactsListCache.getContactsLists() != null
                        && mContactsListCache.getContactsLists().getLocalContacts() != null) {
                    for (LocalContacts contacts : mContactsListCache.getContactsLists().getLocalContacts()) {
                        if (contacts == null) {
                            continue;
                        }
                        if (localId.equals(contacts.getId())) {
                            local = contacts;
                            break;
                        }
                    }
                }
            }
            return local;
        }

        /**
         * ids may be separated by ';' or ','. For example, "a;b,c" looks up a, b and c. Ids with
         * no match are dropped. A blank string returns null rather than an empty list.
         */
        public static List<MyContacts> findContactsListByIds(String ids) {
            List<MyContacts> cons = null;
            if (StringUtil.isBlank(ids)) {
                cons = null;
            } else {
                cons = new ArrayList<MyContacts>();
                String[] myIds = ids.split("[;,]");
                for (int i = 0; i < myIds.length; i++) {
                    MyContacts con = findContacts(myIds[i]);
                    if (null != con) {
                        cons.add(con);
                    }
                }
            }

            return cons;
        }

        /**
         * Runs on a new thread: enterprise lists first, then local lists. Only onInitFinish is
         * called from here.
         */
        public void initCache(final OnInitContactsFinish onInitContactsFinish) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    initEntLists();
                    initLocalLists();
                    if (null != onInitContactsFinish) {
                        onInitContactsFinish.onInitFinish();
                    }
                }
            }).start();

        }

        /**
         * Runs on the caller's thread. The steps must stay in this order: filterAllPeoples reads
         * the list set just above, and sortByTitle reads the personal list that filterAllPeoples
         * fills.
         */
        public void initEntLists() {
            contactsLists.setAllContacts(ContactDataUpdate.getInstance().getAllContacts());
            filterAllPeoples();
            contactsLists.setTitledContactLists(sortByTitle(contactsLists.getPersonalContacts()));
            ContactDataUpdate.getInstance().notifyWatchersContacts();
        }

        /**
         * Removes, in place, every entry in the all-contacts list whose isDelete is 1.
         */
        private void removeDeleteContacts() {
            if (null != contactsLists.getAllContacts()) {
                Iterator<MyContacts> iterator = contactsLists.getAllContacts().iterator();
                while (iterator.hasNext()) {
                    MyContacts con = iterator.next();
                    if (con.getIsDelete() == 1) {
                        iterator.remove();
                    }
                }
            }
        }

        /**
         * The personal and admin lists are emptied before being refilled, so calling this again
         * does not create duplicates. Entries with a blank id are skipped. The "admin" check
         * applies to any type. Each department's childCount is overwritten on the shared contact
         * object.
         */
        private void filterAllPeoples() {
            if (null != contactsLists.getAllContacts()) {
                contactsLists.getPersonalContacts().clear();
                contactsLists.getAdmins().clear();
                for (MyContacts con : contactsLists.getAllContacts()) {
                    if (StringUtil.isBlank(con.getId())) {
                        continue;
                    }

                    // 类型 1 为个人
                    if (con.getType() == 1) {
                        contactsLists.getPersonalContacts().add(con);
                    }

                    if ("admin".equals(con.getAdmin())) {
                        contactsLists.getAdmins().add(con);
                    }

                    // 类型 0 为部门
                    if (con.getType() == 0) {
                        con.setChildCount(ContactsDAO.getChildPersonalCount(con.getId()));
                    }

                }
            }
        }

        /**
         * The helper's map holds the local contacts under key 0 and the merged-number list under
         * key 1. A null map leaves the old lists in place, but watchers are still notified.
         */
        public void initLocalLists() {
            if (null != contactsLists) {
                Map<Integer, List<LocalContacts>> map = new LocalContactsHelper().getContactInfo();
                if (null != map) {
                    contactsLists.setLocalContacts(map.get(0));
                    contactsLists.setTitledLocalContactLists(sortByTitle(contactsLists.getLocalContacts()));
                    contactsLists.setLocalContactsMergeNumber(map.get(1));
                }
                ContactDataUpdate.getInstance().notifyWatchersLocalContact();
            }
        }

        /**
         * One id gives that name alone. Two ids give "name1, name2". More than two pass the first
         * two names and the total count into a string resource; for example, three ids give the
         * resource text with "A, B" and 3. An empty array reaches allIds[0] in the else branch and
         * throws ArrayIndexOutOfBoundsException.
         */
        public static String mergeNameById(String[] allIds) {
            String ret = "";
            if (allIds.length == 1) {
                ret = getNameById(allIds[0]);
            } else {
                ret = getNameById(allIds[0]) + ", " + getNameById(allIds[1]);
                if (allIds.length > 2) {
                    ret = BaseApp.getContext()
                            .getString(R.string.ids_to_name_last_str, ret, Integer.valueOf(allIds.length));
                }
            }
            return ret;
        }

        /**
         * Falls back to the id itself when no contact is found, so callers always get some text to
         * show.
         */
        public static String getNameById(String id) {
            MyContacts con = ContactDataUpdate.ContactsListCache.findContacts(id);
            if (con != null) {
                return con.getName();
            }
            return id;
        }

        public interface OnInitContactsFinish {

            public void onInitFinish();

            public void onInitFailed();
        }

    }
}
