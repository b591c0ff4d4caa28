package com.huawei.rcs.message;

/**
 * HwRCSPreference
 * 
 */
public class HwRCSPreference extends BasePreference {
    /**
     * Top Conversation Key
     */
    private static final String TOP_CONVERSATION = "TOP_CONVERSATION";

    /**
     * Set Top Conversation
     * @param conversation String value for Top Conversation
     */
    public static void setTopConversation(int threadId, String conversation) {
    	// The key is the prefix followed by the thread id, for example thread 42 gives
    	// "TOP_CONVERSATION42", so each thread has its own entry.
    	final String KEY = TOP_CONVERSATION+threadId;
    	commitString(KEY, conversation);
    }

    /**
     * Get Top Conversation
     * @return Current Top Conversation to String
     */
    public static String getTopConversation(int threadId) {
    	final String KEY = TOP_CONVERSATION+threadId;
    	// Returns null when the thread was never set.
    	return getString(KEY, null);
    }

    /**
     * record RCSme info
     */
    public static final String CURRENT_USERNAME = "CURRENT_USERNAME";

    /**
     * Set Top Conversation Weight
     * @param weight the topsms weight
     */
    public static void setTopConversationWeight(int weight) {
        final String KEY = "TOP_CONVERSATION_weight";
        commitInt(KEY, weight);
    }
    
    /**
     * Get Top Conversation Weight
     * @return Current Top Conversation Weight
     */
    public static int getTopConversationWeight() {
        final String KEY = "TOP_CONVERSATION_weight";
        // Returns 1 when no weight has been stored.
        return getInt(KEY, 1);
    }
    
    /**
     * Get current username
     * @return current username
     */
    public static String getCurUsername() {
    	return getString(CURRENT_USERNAME, null);
    }

    /**
     * set current username
     * @param username current username
     */
    public static void setCurUsername(String username) {
    	commitString(CURRENT_USERNAME, username);
    }
    
    
    /**
     * Key names with package-private access. Nothing in this class reads or writes them.
     */
    final static   String  COPY_SMS_ID = "COPY_SMS_ID";
    final static   String  COPY_SMS_COUNT = "COPY_SMS_COUNT";
}
