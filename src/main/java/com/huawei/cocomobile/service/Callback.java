package com.huawei.cocomobile.service;

/**
 * This Callback interface is used to handle the requests of different operations
 */
public interface Callback {

    /**
     * This method is used to callback the method in a time
     */
    void onCallback(int requestType,int requestState,int state,Object message);
    
    /**
     * Values passed as the state argument of onCallback, marking the start, progress and end of
     * one request.
     */
    class State {
        public final static int STATE_START = 1;

        public final static int STATE_PROCESSING = 2;

        public final static int STATE_END = 3;
    }

    class Logout {
        public final static int END_MEETING = 1;
    }

    /**
     * Values passed as requestType; each names the operation the callback reports on.
     */
    class RequestType {
        public final static int MEETING_LOGIN = 1;
        
        public final static int MEDIA_CONF_LOGIN = 2;

        public final static int INIT_LOCAL_AND_REMOTE_VIEW= 3;
        
    }
}
