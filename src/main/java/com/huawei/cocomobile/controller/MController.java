/*
 * Holds the app-wide session state as a single lazily created instance: the web login user, the
 * current conference user, data-conference account and media configuration, contact lists, chair
 * and mute flags and camera availability. setData stores a login or conference result according to
 * its runtime type. The query methods such as isChair, isVideo and getSelf then derive answers
 * from whichever of those objects are set. clearMeetingInfo resets only the per-meeting fields
 * when a meeting ends, while clear() discards the whole instance. setParticipant matches the local
 * user against a participant list by normalising ids with formatePaID, which decides the chair
 * role.
 */
package com.huawei.cocomobile.controller;

import android.hardware.Camera;
import android.text.TextUtils;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Configuration;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.DataConferenceAccount;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.config.Account;
import com.huawei.cocomobile.user.ConferenceUser;
import com.huawei.cocomobile.user.WebUser;
import com.huawei.cocomobile.utils.LogUtils;
import com.huawei.cocomobile.utils.SearchContactUtil;

import java.util.List;

public class MController {

    private static String TAG = "MController";

    /**
     * Created in getInstance and dropped by clear(); every caller shares this one instance.
     */
    private static MController controller = null;

    private boolean isRun = false;

    private List<Contact> localContact;

    private List<Contact> remoteContact;

    private List<Contact> sortContactList;

    private Account hcmAccount;

    private List<SearchContactUtil.MapObject> listMapping;
    private String currentJoinId;
    /**
     * 是否重新登录
     */
    private boolean isReLogin = false;
    /**
     * 前置摄像头是否存在
     */
    private boolean frontCameraExsit = false;

    /**
     * 如果是首次登录或者账户已经过期，则为true，否则为false
     */
    private boolean isFirstLoginOrAccountExpired = false;

    /**
     * First or expired login webUser
     */
    private WebUser firstOrExpiredWebUser;

    private boolean isCall = false;

    /**
     * A boxed flag that starts as false. When true, setParticipant leaves the chair state alone.
     */
    private Boolean isOrigChair = false;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private MController() {
    }

    private boolean isLocalMute = false;
    private String chairCallId;
    private boolean isOnlyControl = false;

    public List<SearchContactUtil.MapObject> getListMapping() {
        return listMapping;
    }

    public void setListMapping(List<SearchContactUtil.MapObject> listMapping) {
        this.listMapping = listMapping;
    }

    public String getCurrentJoinId() {
        return currentJoinId;
    }

    public void setCurrentJoinId(String currentJoinId) {
        this.currentJoinId = currentJoinId;
    }

    public List<Contact> getLocalContact() {
        return localContact;
    }

    public void setLocalContact(List<Contact> localContact) {
        this.localContact = localContact;
    }

    public List<Contact> getRemoteContact() {
        return remoteContact;
    }

    public void setSortContact(List<Contact> sortContactList) {
        this.sortContactList = sortContactList;
    }

    /**
     * Empties the list in place before dropping the reference, so any other holder of the same
     * list also sees it emptied.
     */
    public void cleanSortContact() {
        if (sortContactList != null) {
            sortContactList.clear();
            sortContactList = null;
        }
    }

    public List<Contact> getSortContact() {
        return sortContactList;
    }

    public void cleanRemoteContact() {
        if (remoteContact != null) {
            remoteContact.clear();
            remoteContact = null;
        }
    }

    public void setRemoteContact(List<Contact> remoteContact) {
        this.remoteContact = remoteContact;
    }

    /**
     * Creates an empty WebUser on first access, so this getter never returns null.
     */
    public WebUser getFirstOrExpiredWebUser() {
        if (firstOrExpiredWebUser == null) {
            firstOrExpiredWebUser = new WebUser();
        }
        return firstOrExpiredWebUser;
    }

    public void setFirstOrExpiredWebUser(WebUser firstOrExpiredWebUser) {
        this.firstOrExpiredWebUser = firstOrExpiredWebUser;
    }

    public boolean isFirstLoginOrAccountExpired() {
        return isFirstLoginOrAccountExpired;
    }

    public boolean isNormalLogout() {
        return normalLogout;
    }

    /**
     * Despite its name, this is the setter for normalLogout.
     */
    public void isNormalLogout(boolean normalLogout) {
        this.normalLogout = normalLogout;
    }

    public void setFirstLoginOrAccountExpired(boolean isFirstLoginOrAccountExpired) {
        this.isFirstLoginOrAccountExpired = isFirstLoginOrAccountExpired;
    }

    private boolean normalLogout = false;

    public String getChairCallId() {
        return chairCallId;
    }

    public void setChairCallId(String chairCallId) {
        this.chairCallId = chairCallId;
    }

    public boolean isRun() {
        return isRun;
    }

    public void setRun(boolean isRun) {
        this.isRun = isRun;
    }

    /**
     * Builds the instance on the first call and checks the camera count only then. For example, 2
     * cameras set the front-camera flag to true, while 1 camera sets it to false.
     */
    public static MController getInstance() {
        if (controller == null) {
            controller = new MController();
            controller.setFrontCameraExsit(Camera.getNumberOfCameras() > 1 ? true
                    : false);
            LogUtils.e(TAG,"MController init!");
        }
        return controller;
    }

    public Account getHcmAccount() {
        return hcmAccount;
    }

    public void setHcmAccount(Account hcmAccount) {
        this.hcmAccount = hcmAccount;
    }

    private Conference currentConference;

    /**
     * 判断是否通过“加入会议”进入
     */
    private boolean isGotoMeeting = false;

    public boolean isGotoMeeting() {
        return isGotoMeeting;
    }

    public void setGotoMeeting(boolean isGotoMeeting) {
        this.isGotoMeeting = isGotoMeeting;
    }

    /**
     * Resets only the per-meeting state. The web user, HCM account, contact lists, isOrigChair,
     * isOnlyControl, isCall, isRun, currentJoinId and the camera flag are kept.
     */
    public void clearMeetingInfo() {
        isGotoMeeting = false;
        isReLogin = false;
        confUser = null;
        currentConference = null;
        dataAccount = null;
        mediaConfig = null;
        chairCallId = null;
        chair = null;
        participant = null;
        isLocalMute = false;
        normalLogout = false;
    }

    public boolean isOnlyControl() {
        return isOnlyControl;
    }

    public void setOnlyControl(boolean isOnlyControl) {
        this.isOnlyControl = isOnlyControl;
    }

    /**
     * After this, the next getInstance builds a fresh instance with default fields and checks the
     * camera again. References already taken still point to the old instance.
     */
    public static void clear() {
        controller = null;
    }

    private WebUser webUser;

    public void clearWebUser() {
        webUser = null;
    }

    public WebUser getWebUser() {
        return webUser;
    }

    public DataConferenceAccount getDataAccount() {
        return dataAccount;
    }

    public void setDataAccount(DataConferenceAccount dataAccount) {
        this.dataAccount = dataAccount;
    }

    public boolean isReLogin() {
        return isReLogin;
    }

    private ConferenceUser confUser;

    public ConferenceUser getConfUser() {
        return confUser;
    }

    public void setReLogin(boolean isReLogin) {
        this.isReLogin = isReLogin;
    }

    private DataConferenceAccount dataAccount;

    private Configuration mediaConfig;

    /**
     * Routes the object to one field by its runtime type. Null or any other type is ignored, and
     * each call replaces only the matching field.
     */
    public void setData(Object obj) {
        if (obj != null) {
            if (obj instanceof WebUser) {
                webUser = (WebUser) obj;
                LogUtils.d("TAG", "setData , webUserId = " + webUser.getId());
            } else if (obj instanceof DataConferenceAccount) {
                dataAccount = (DataConferenceAccount) obj;
                LogUtils.d("TAG", "setData , dataAccount ="
                        + dataAccount.getConferenceId());
            } else if (obj instanceof ConferenceUser) {
                confUser = (ConferenceUser) obj;
                LogUtils.d("TAG", "setData , confUserId = " + confUser.getId());
            } else if (obj instanceof Configuration) {
                mediaConfig = (Configuration) obj;
                LogUtils.d("TAG", "setData , mediaConfig = "
                        + mediaConfig.getConferenceID());
            }
        }
    }

    /**
     * Without a conference user this returns a new empty Conference on each call, so changes made
     * to it are not kept.
     */
    public Conference getConference() {
        if (confUser != null) {
            return confUser.getMeeting();
        } else {
            return new Conference();
        }
    }

    /**
     * True only when a conference user is set and its meeting id differs from confId. For example,
     * with active meeting "100", confId "200" gives true and "100" gives false.
     */
    public boolean isLogined(String confId) {
        if (confUser != null && confUser != null) {
            if (!confId.equals(confUser.getMeeting().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever a conference user has been stored through setData.
     */
    public boolean isBeingConvene() {
        return confUser == null ? false : true;
    }

    /**
     * Takes the data-conference participant id first, then the media configuration username, and
     * finally null.
     */
    public String getSelf() {
        return dataAccount != null ? dataAccount.getParticipantId()
                : mediaConfig != null ? mediaConfig.getUsername() : null;
    }

    /**
     * Without a conference user the answer is false. Otherwise an explicit chair value, if one is
     * set, overrides confUser.isChair().
     */
    public boolean isChair() {
        return confUser != null ? chair == null ? confUser.isChair() : chair
                : false;
    }

    /**
     * True when the meeting's media types include any of the three video kinds.
     */
    public boolean isVideo() {
        if (confUser != null) {
            List<String> types = confUser.getMeeting().getMediaTypes();
            return types.contains("HDVideo")
                    || types.contains("Telepresence")
                    || types.contains("Video");
        } else {
            return false;
        }
    }

    /**
     * Needs both a conference user and a data-conference account; a meeting listing "Data" without
     * an account still gives false.
     */
    public boolean isData() {
        if (confUser != null && dataAccount != null) {
            List<String> types = confUser.getMeeting().getMediaTypes();
            return types.contains("Data");
        } else {
            return false;
        }
    }

    public boolean hasFrontCamera() {
        return frontCameraExsit;
    }

    public void setFrontCameraExsit(boolean frontCameraExsit) {
        this.frontCameraExsit = frontCameraExsit;
    }

    /**
     * 判断是否存在会议帐号
     */
    public boolean isExsitWebAccount() {
        return webUser != null;
    }

    private Participant participant;

    /**
     * Finds the first participant whose normalised id equals the normalised self id, then records
     * it and whether its role contains "chair". For example, self "tel:+1-555@example" and
     * participant "1555@host" both become "1555" and match. If nothing matches, chair and
     * participant stay unchanged.
     */
    public void setParticipant(List<Participant> data) {
        if (!isOrigChair) {
            if (data != null) {
                String self = getSelf();
                LogUtils.e("debug", "debug:chair--self--="+self);
                self=formatePaID(self);
                for (Participant p : data) {
                    String participantID = p.getParticipantID();
                    participantID=formatePaID(participantID);
                    if (participantID != null && participantID.equals(self)) {
                        chair = p.getRole().contains("chair");
                        participant = p;
                        break;
                    }
                }
            }
            LogUtils.e("debug", "debug:chair-- in setParticipant--ichair=="+chair);
        }
    }

    /**
     * Sets only the flag, while setOrigChair also copies it into chair.
     */
    public void initOrigChair(boolean b) {
        isOrigChair = b;
    }

    public void setOrigChair(boolean b) {

        isOrigChair = b;
        chair = isOrigChair;
    }

    public Participant getParticipant() {
        return participant;
    }

    /**
     * Reads only the explicit chair value, with null giving false. Unlike isChair, it does not
     * fall back to the conference user.
     */
    public boolean getChair() {
        return chair == null ? false : chair;
    }

    /**
     * Null means no chair value has been set, which lets isChair fall back to the conference user.
     */
    private Boolean chair;

    public void setChair(boolean chair) {
        this.chair = chair;
    }

    public void setLocalMute(boolean isLocalMute) {
        this.isLocalMute = isLocalMute;
    }

    public boolean getLocalMute() {
        return isLocalMute;
    }

    public void setCall(boolean b) {
        isCall = b;
    }

    public boolean isCall() {
        return isCall;
    }


    /**
     * 去除电话号码中的一些合法字符如 +,.,空格,-,_,逗号
     */
    public String formatIdNum(String id){
        if(id!=null){
            id=id.replace("+", "");
            id=id.replace(".", "");
            id=id.replace(" ", "");
            id=id.replace("-", "");
            id=id.replace("_", "");
            id=id.replace(",", "");
        }
        return id;
    }

    /**
     * 去除JOIN_ID的前缀tel：和后缀@*.*.*.*
     * @param paID
     * @return 格式化后的号码，为空时返回""
     */
    public String formatePaID(String paID){
        if(TextUtils.isEmpty(paID)){
            return "";
        }else {
            int atPos=paID.indexOf("@");
            if(atPos>0){
                paID=paID.substring(0,atPos);
            }
            int tPos=paID.indexOf(":");
            if(tPos>0){
                paID=paID.substring(tPos+1);
            }
            paID=formatIdNum(paID);
            return paID;
        }
    }
}
