package com.huawei.rcs.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.rcs.log.LogApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A conversation of the conversation list: a single chat (MessageConversation), a group
 * (GroupConversation), a mass chat (MassConversation) or a custom entry (CustomConversation). It
 * holds the thread, the latest message and the message counts, and sends on its chat.
 */
public abstract class Conversation implements Serializable {

    /**
     * This stays fixed so stored or passed conversations keep deserializing while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -2880185853963580102L;

    private static final String TAG = "IM_Conversation";

    /** Keys of a location: in the text JSON and as Intent extras. */
    private static final String KEY_BODY = "body";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_ACCURACY = "accuracy";

    protected long threadId;

    /** 1 single, 2 group, 3 mass, 4 custom. */
    protected int chatType;

    /** The peer's number (single chat) or the latest sender's (group). */
    protected String numbers;

    protected Message lastMsg;

    protected int msgCount;

    protected int unReadMsgCount;

    /** Key of the draft row read by getDraft. */
    protected long msgKeyId;

    protected long time;

    protected Conversation() {
    }

    public long getThreadId() {
        return threadId;
    }

    public int getChatType() {
        return chatType;
    }

    public boolean isGroup() {
        // This is true only for 2. A mass chat (3) is not a group here.
        return chatType == 2;
    }

    public String getNumber() {
        return numbers;
    }

    protected void setNumbers(String numbers) {
        this.numbers = numbers;
    }

    public Message getLastMsg() {
        return lastMsg;
    }

    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    /** Time of the latest message (ms). */
    public long getTime() {
        return time;
    }

    protected void setTime(long time) {
        this.time = time;
    }

    /** 1 for a group conversation, 0 for the others (the kind pinned conversations are kept by). */
    protected int getExtType() {
        // Mass and custom conversations give 0, the same as a single chat.
        return chatType == 2 ? 1 : 0;
    }

    /**
     * A location text: {"body":..., "longitude":..., "latitude":..., "accuracy":...}; null when
     * no longitude is given.
     */
    public static String getTextLocationJson(String body, String longitude, String latitude,
            String accuracy) {
        // A null or empty longitude means no location. Missing body and latitude become "", and a
        // missing or empty accuracy becomes "0". For example, ("home", "116.3", "39.9", null)
        // gives a JSON with body "home", longitude "116.3", latitude "39.9" and accuracy "0".
        if (TextUtils.isEmpty(longitude)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_BODY, body == null ? "" : body);
            json.put(KEY_LONGITUDE, longitude);
            json.put(KEY_LATITUDE, latitude == null ? "" : latitude);
            json.put(KEY_ACCURACY, TextUtils.isEmpty(accuracy) ? "0" : accuracy);
            return json.toString();
        } catch (JSONException e) {
            LogApi.e(TAG, "getTextLocationJson failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The location text for a text sent with an Intent that carries "longitude" (and "latitude",
     * "accuracy") extras; null when the Intent carries no location.
     */
    public static String getTextLocationJson(String text, Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        // Only the longitude key decides. An Intent with a latitude but no longitude gives null.
        if (extras == null || !extras.containsKey(KEY_LONGITUDE)) {
            return null;
        }
        // The extras may be numbers or text. valueOf turns a Double 116.3 into "116.3", and an
        // absent latitude or accuracy falls to the defaults above.
        return getTextLocationJson(text, valueOf(extras.get(KEY_LONGITUDE)),
                valueOf(extras.get(KEY_LATITUDE)), valueOf(extras.get(KEY_ACCURACY)));
    }

    private static String valueOf(Object value) {
        // null stays null rather than becoming "null", so the empty checks above still apply.
        return value == null ? null : String.valueOf(value);
    }

    public abstract void read();

    public abstract void remove();

    public abstract boolean saveDraft(String draft);

    public abstract String getDraft();

    public abstract boolean removeDraft();

    public abstract int removeAllMessage();

    public abstract TextMessage sendText(String text);

    public abstract TextMessage sendText(String text, Intent intent);

    public abstract FileMessage sendFile(String filePath);

    public abstract FileMessage sendFile(String filePath, String previewImage);

    public abstract FileMessage sendFile(String filePath, String previewImage, Intent intent);

    /**
     * Latitude comes first here. sendLocationAsFailed takes longitude first.
     */
    public abstract LocationMessage sendLocation(double latitude, double longitude, String label,
            String address);

    public abstract LocationMessage sendLocation(double latitude, double longitude, String label,
            String address, Intent intent);

    public abstract ImageMessage sendImage(String filePath);

    public abstract ImageMessage sendImage(String filePath, String previewImage);

    public abstract ImageMessage sendImage(String filePath, String previewImage, Intent intent);

    public abstract ImageMessage shareImage(String filePath);

    public abstract VoiceMessage sendVoice(String filePath, int duration);

    public abstract VoiceMessage sendVoice(String filePath, int duration, Intent intent);

    public abstract VideoMessage sendVideo(String filePath);

    public abstract VideoMessage sendVideo(String filePath, String previewImage);

    public abstract VideoMessage sendVideo(String filePath, String previewImage, Intent intent);

    public abstract VcardMessage sendVcard(String filePath);

    public abstract TextMessage sendTextAsFailed(String text);

    /**
     * The order is longitude then latitude, the reverse of sendLocation.
     */
    public abstract LocationMessage sendLocationAsFailed(double longitude, double latitude,
            String label, String address);

    public abstract ImageMessage sendImageAsFailed(String filePath);

    /**
     * The duration is a long here, while sendVoice takes an int.
     */
    public abstract VoiceMessage sendVoiceAsFailed(String filePath, long duration);

    public abstract VideoMessage sendVideoAsFailed(String filePath);

    public abstract VcardMessage sendVcardAsFailed(String filePath);

    public abstract FileMessage sendFileAsFailed(String filePath);

    public abstract FileMessage sendFileAsFailed(String filePath, String previewImage);
}
