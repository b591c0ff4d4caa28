/*
 * Represents a conversation known only by its numbers, display name and thread id, with the chat
 * type fixed at 4 by the constructor. Apart from remove, no override touches storage: the send
 * methods, including the AsFailed variants, return null, the draft methods return false or null,
 * removeAllMessage returns 0 and read does nothing. Callers of the inherited Conversation API must
 * therefore handle null results instead of expecting a created message. remove is the only path
 * that reaches MessageTable, where it deletes the thread's custom chat records.
 */
package com.huawei.rcs.message;

import android.content.Intent;

public class CustomConversation extends Conversation {

    private static final long serialVersionUID = 1L;
    private String displayName;

    /**
     * Sets the inherited numbers, threadId and chatType fields directly after the superclass
     * default constructor. No value is checked, so a threadId of 0 or less later turns remove into
     * a no-op.
     */
    protected CustomConversation(String numbers, String displayName, long threadId) {
        super();
        this.displayName = displayName;
        this.numbers = numbers;
        this.threadId = threadId;
        this.chatType = 4;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Does nothing; calling it leaves the read state of this conversation unchanged.
     */
    @Override
    public void read() {
    }

    @Override
    public void remove() {
        // With a threadId of 0 or below no delete is issued; for example, an instance created with
        // threadId -1 removes nothing.
        if (threadId > 0) {
            MessageTable.getInstance().deleteCustomChatAllByThreadId(threadId);
        }
    }

    /**
     * Returns false to report that the draft was not stored, which is consistent with getDraft
     * returning null.
     */
    @Override
    public boolean saveDraft(String draft) {
        return false;
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public boolean removeDraft() {
        return false;
    }

    @Override
    public int removeAllMessage() {
        return 0;
    }

    @Override
    public TextMessage sendText(String text) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filePath, String previewImage) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filePath, String previewImage, Intent intent) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double latitude, double longitude, String label,
            String path, Intent intent) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String filePath, String previewImage, Intent intent) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration, Intent intent) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filePath, String previewImage, Intent intent) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filePath) {
        return null;
    }

    @Override
    public VideoMessage sendVideo(String filePath, String previewImage) {
        return null;
    }

    @Override
    public VoiceMessage sendVoice(String filePath, int duration) {
        return null;
    }

    @Override
    public VcardMessage sendVcard(String filePath) {
        return null;
    }

    @Override
    public LocationMessage sendLocation(double longitude, double latitude, String title,
            String subTitle) {
        return null;
    }

    @Override
    public FileMessage sendFile(String filePath) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String filePath) {
        return null;
    }

    @Override
    public ImageMessage sendImage(String filePath, String previewImage) {
        return null;
    }

    @Override
    public TextMessage sendText(String text, Intent intent) {
        return null;
    }

    @Override
    public ImageMessage shareImage(String filePath) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String filePath) {
        return null;
    }

    @Override
    public FileMessage sendFileAsFailed(String filePath, String previewImage) {
        return null;
    }

    @Override
    public VideoMessage sendVideoAsFailed(String filePath) {
        return null;
    }

    @Override
    public VoiceMessage sendVoiceAsFailed(String filePathName, long duration) {
        return null;
    }

    @Override
    public VcardMessage sendVcardAsFailed(String filePath) {
        return null;
    }

    @Override
    public LocationMessage sendLocationAsFailed(double longitude, double latitude, String title,
            String subTitle) {
        return null;
    }

    @Override
    public ImageMessage sendImageAsFailed(String filePath) {
        return null;
    }

    @Override
    public TextMessage sendTextAsFailed(String text) {
        return null;
    }

}
