package com.huawei.rcs.message;

/**
 * Factory method for create ChatManager class instance
 *
 */
public class ManagerFactory {
	
	private static ChatManager sChatManager = null;
	private static FileTransferManager sFtManager = null;
    private static ResendManager sReManager = null;

    /**
     * Create ChatManager instance
     * 
     * @return ChatManager instance
     */
    public synchronized static ChatManager createChatManager() {
    	if(null == sChatManager){
    		sChatManager = new ChatManager();
    	}
        return sChatManager;
    }
    
    /**
     * Create resend message manager instance
     * 
     * @return ResendManager instance
     */
    public static ResendManager getResendManagerInstance() {
    	if (null == sReManager) {
    			sReManager = new ResendManager();
    	}
    	
        return sReManager;
    }
    
    /**
     * Create File transfer Manager instance
     * 
     * @return FileTransferManager instance
     */
    public synchronized static FileTransferManager createFileTransferManager() {
    	if(null == sFtManager){
    		sFtManager = new FileTransferManager();
    	}
    	return sFtManager;
    }
}
