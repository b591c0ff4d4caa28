/*
 * Dispatches contact-book events, each identified by a long buffer id, to listeners the
 * application registers. Two static slots hold the listeners. A RequestCallback receives the
 * success and error response for each request operation, and a NotifyCallback receives the three
 * unsolicited notifications. Each static eabCb method checks its slot, forwards the buffer id to
 * the matching interface method and returns that method's int unchanged, or returns 1 when the
 * slot is null. A listener therefore has to be registered before events arrive, since an event
 * dispatched earlier gets 1 and reaches nobody.
 */
package com.huawei.sci;

public class SciEabCb
{
    /*****************************************************************************
    Constant Define Start
    ******************************************************************************/
    /* EAB 模块错误码定义*/
    public static final int EAB_RESULT_CODE_NO_ERROR = 0;
    /**
     * Result codes run consecutively from 0 to 6. The value 1 here is the same as the literal the
     * dispatch methods below return when no listener is set, so a caller comparing a dispatch
     * result against these constants sees both cases as 1.
     */
    public static final int EAB_RESULT_CODE_CLIENT_ERROR = 1;
    public static final int EAB_RESULT_CODE_SERVER_ERROR = 2;
    public static final int EAB_RESULT_CODE_NOT_FOUND = 3;
    public static final int EAB_RESULT_CODE_NOT_MODIFIED = 4;
    public static final int EAB_RESULT_CODE_UNAUTHORIZED = 5;
    public static final int EAB_RESULT_CODE_NOT_LATEST = 6;
    
    /* EAB Notify事件的参数类型*/
    public static final int EN_EAB_NTY_PARA_COOKIE = 1; /* cookie*/
    /**
     * Parameter-type keys are consecutive ints from 1 (cookie) to 72, with no gaps or repeats, so
     * each value maps to exactly one named parameter.
     */
    public static final int EN_EAB_NTY_PARA_CONTACT_ID = 2; /* 联系人ID*/
    public static final int EN_EAB_NTY_PARA_NAME = 3; /* 名字*/
    public static final int EN_EAB_NTY_PARA_NATIVE_NAME = 4; /* native 名字*/
    public static final int EN_EAB_NTY_PARA_NICK_NAME = 5; /* 昵称*/
    public static final int EN_EAB_NTY_PARA_ACCOUNT = 6; /* 账号*/
    public static final int EN_EAB_NTY_PARA_SERVICE_NUMBER = 7; /* 服务号码*/
    public static final int EN_EAB_NTY_PARA_WORK_ID = 8; /* 工号*/
    public static final int EN_EAB_NTY_PARA_GENDER = 9; /* 性别*/
    public static final int EN_EAB_NTY_PARA_TITLE = 10; /* 职务*/
    public static final int EN_EAB_NTY_PARA_COMPANY = 11; /* 公司*/
    public static final int EN_EAB_NTY_PARA_DEPARTMENT = 12; /* 部门*/
    public static final int EN_EAB_NTY_PARA_MOBILEPHONE = 13; /* 手机号*/
    public static final int EN_EAB_NTY_PARA_FIXEDPHONE = 14; /*  办公电话*/
    public static final int EN_EAB_NTY_PARA_HOMEPHONE = 15; /* 家庭电话*/
    public static final int EN_EAB_NTY_PARA_EXTENSION = 16; /* 分机号*/
    public static final int EN_EAB_NTY_PARA_FAX = 17; /* 传真*/
    public static final int EN_EAB_NTY_PARA_OHTERPHONE = 18; /* 其他电话*/
    public static final int EN_EAB_NTY_PARA_EMAIL = 19; /* E-mail*/
    public static final int EN_EAB_NTY_PARA_ZIPCODE = 20; /* 邮编*/
    public static final int EN_EAB_NTY_PARA_HOMEPAGE = 21; /* 主页*/
    public static final int EN_EAB_NTY_PARA_ADDRESS = 22; /* 地址*/
    public static final int EN_EAB_NTY_PARA_SIGNATURE = 23; /* 个人签名*/
    public static final int EN_EAB_NTY_PARA_ETAGS = 24; /* etags*/
    public static final int EN_EAB_NTY_PARA_TYPE = 25; /* 联系人的类型*/
    public static final int EN_EAB_NTY_PARA_OLD_GRP_NAME = 26; /* 原始的组名称*/
    public static final int EN_EAB_NTY_PARA_GRP_NAME = 27; /* 组名称*/
    public static final int EN_EAB_NTY_PARA_GRP_ID = 28; /* 组ID*/
    public static final int EN_EAB_NTY_PARA_NUMBER = 29; /* 号码*/
    /**
     * Keys 30 to 32 carry ordered array indexes for a generic, group and contact list, unlike keys
     * 35 to 37, which carry counts.
     */
    public static final int EN_EAB_NTY_PARA_ARRAY_POINT = 30; /* 顺序的数组下标号*/
    public static final int EN_EAB_NTY_PARA_GRP_ARRAY_POINT = 31; /* 顺序的组数组下标号*/
    public static final int EN_EAB_NTY_PARA_CONTACT_ARRAY_POINT = 32; /* 顺序的联系人数组下标号*/
    /**
     * Key 33 holds an HTTP response status, key 39 the request result code and key 41 a separate
     * error state code. These are three distinct keys, so reading one does not give the value of
     * another.
     */
    public static final int EN_EAB_NTY_PARA_RSP_STATUS = 33; /* HTTP响应消息状态码*/
    public static final int EN_EAB_NTY_PARA_DEL_GRP_TYPE = 34; /* 删除组类型*/
    public static final int EN_EAB_NTY_PARA_MEMBER_COUNT = 35; /* 成员数量*/
    public static final int EN_EAB_NTY_PARA_GRP_COUNT = 36; /* 组数量*/
    public static final int EN_EAB_NTY_PARA_GRP_CONTACT_COUNT = 37; /* 组联系人数量*/
    public static final int EN_EAB_NTY_PARA_URI = 38; /* URI*/
    public static final int EN_EAB_NTY_PARA_RESULT_CODE = 39; /* 请求执行结果error code*/
    public static final int EN_EAB_NTY_PARA_BASIC = 40; /* basic 字段中的值*/
    public static final int EN_EAB_NTY_PARA_ERROR_STATE_CODE = 41; /* 错误码*/
    public static final int EN_EAB_NTY_PARA_DESCRIPTION = 42; /* 描述*/
    public static final int EN_EAB_NTY_PARA_BUFFER_ID = 43; /* 指向数据缓存的ID*/
    public static final int EN_EAB_NTY_PARA_DISPLAY_NAME = 44; /* 显示名*/
    public static final int EN_EAB_NTY_PARA_MEMBER_TYPE = 45; /* 组成员类型*/       
    /**
     * Keys 46 to 49 describe paging: the requested page number and page size, followed by the
     * total page count and total result count.
     */
    public static final int EN_EAB_NTY_PARA_START_PAGE = 46; /* 请求第几页*/
    public static final int EN_EAB_NTY_PARA_PAGE_SIZE = 47; /* 请求页大小*/
    public static final int EN_EAB_NTY_PARA_TOTAL_PAGE = 48; /* 总页数*/
    public static final int EN_EAB_NTY_PARA_TOTAL_COUNT = 49; /* 结果总数*/
    public static final int EN_EAB_NTY_PARA_POC_NUM = 50; /* POC号码*/
    public static final int EN_EAB_NTY_PARA_MSG_NUM = 51; /* 短信号码*/
    public static final int EN_EAB_NTY_PARA_ATUO_TEL = 52; /* 车载*/
    public static final int EN_EAB_NTY_PARA_OFFICE_TEL = 53; /* 公司*/
    public static final int EN_EAB_NTY_PARA_SENCOND_HOME_TEL = 54; /* 第二家庭号码*/
    public static final int EN_EAB_NTY_PARA_SENCOND_OFFICE_TEL = 55; /* 第二公司号码*/
    public static final int EN_EAB_NTY_PARA_SENCOND_MOBILE_TEL = 56; /* 第二移动号码*/
    public static final int EN_EAB_NTY_PARA_HOME_ADDRESS = 57; /* 家庭地址*/
    public static final int EN_EAB_NTY_PARA_OFFICE_ADDRESS = 58; /* 公司地址*/
    public static final int EN_EAB_NTY_PARA_OTHER_ADDRESS = 59; /* 其他地址*/
    public static final int EN_EAB_NTY_PARA_AGE = 60; /* 年龄*/
    public static final int EN_EAB_NTY_PARA_BIRTHDAY = 61; /* 生日*/
    public static final int EN_EAB_NTY_PARA_INTEREST = 62; /* 兴趣*/
    public static final int EN_EAB_NTY_PARA_COUNTRY = 63; /* 国家*/
    public static final int EN_EAB_NTY_PARA_ZONE = 64; /* Zone*/
    public static final int EN_EAB_NTY_PARA_CITY = 65; /* 城市*/
    public static final int EN_EAB_NTY_PARA_BUFFER_COUNT = 66; /* buffer count*/
    public static final int EN_EAB_NTY_PARA_DEPT_COUNT = 67; /* 部门数量*/
    public static final int EN_EAB_NTY_PARA_DEPT_NAME = 68; /* 部门名称*/
    public static final int EN_EAB_NTY_PARA_DEPT_CODE = 69; /* 部门Code*/
    public static final int EN_EAB_NTY_PARA_TO_GRP_NAME = 70; /* 目标组名称*/
    public static final int EN_EAB_NTY_PARA_TO_GRP_ID = 71; /* 目标组 ID*/
    public static final int EN_EAB_NTY_PARA_TO_GRP_ETAG = 72; /* 目标组 ETAG*/
    /**
     * The peer-info search status codes are Strings rather than ints, so they must be compared
     * with equals, not ==. By their names, 50000 means changed, 50001 unchanged and 50002 failed.
     */
    public static final String SEARCH_EAB_PEER_INFO_NO_CHANGE = "50001";
    public static final String SEARCH_EAB_PEER_INFO_CHANGE = "50000";
    public static final String SEARCH_EAB_PEER_INFO_FAILED = "50002";
    /**
     * This warning code is an int kept apart from the EAB_RESULT_CODE values. Its value 8 lies
     * outside their 0 to 6 range, so it never equals one of them.
     */
    public static final int WARN_CODE_SEARCH_CONTACT_EXCEED_MAX_NUM = 8;
    
    /*****************************************************************************
    Constant Define End
    ******************************************************************************/
    public static interface RequestCallback
    {
        /**
         * Operations come in pairs: the Rsp method handles a successful response and the matching
         * ErrRsp method a failed one, each receiving only the buffer id. Whatever int an
         * implementation returns is handed back unchanged by the matching eabCb dispatcher below.
         * An implementation has to supply all 26 methods, even for operations it never uses.
         */
        public int sciEabCbSearchEabRsp(long zBufId);
		public int sciEabCbSearchEabErrRsp(long zBufId);
		public int sciEabCbQueryEabRsp(long zBufId);
		public int sciEabCbQueryEabErrRsp(long zBufId);
		public int sciEabCbQueryPrvEabRsp(long zBufId);
		public int sciEabCbQueryPrvEabErrRsp(long zBufId);
		public int sciEabCbModifyPrvEabRsp(long zBufId);
		public int sciEabCbModifyPrvEabErrRsp(long zBufId);
		public int sciEabCbAddGroupRsp(long zBufId);
		public int sciEabCbAddGroupErrRsp(long zBufId);
		public int sciEabCbDelGroupRsp(long zBufId);
		public int sciEabCbDelGroupErrRsp(long zBufId);
		public int sciEabCbModGroupRsp(long zBufId);
		public int sciEabCbModGroupErrRsp(long zBufId);
		public int sciEabCbGroupAddContactRsp(long zBufId);
		public int sciEabCbGroupAddContactErrRsp(long zBufId);
		public int sciEabCbGroupDelContactRsp(long zBufId);
		public int sciEabCbGroupDelContactErrRsp(long zBufId);
		public int sciEabCbSearchStructureRsp(long zBufId);
		public int sciEabCbSearchStructureErrRsp(long zBufId);
		public int sciEabCbModCusContactRsp(long zBufId);
		public int sciEabCbModCusContactErrRsp(long zBufId);
		public int sciEabCbMoveContactRsp(long zBufId);
		public int sciEabCbMoveContactErrRsp(long zBufId);
		public int sciEabCbGroupDelContactRelationRsp(long zBufId);
		public int sciEabCbGroupDelContactRelationErrRsp(long zBufId);
		
    }
    /**
     * Notifications use a separate listener slot from responses. Registering only a
     * RequestCallback leaves the three notification dispatchers returning 1.
     */
    public static interface NotifyCallback
    {
        public int sciEabCbSyncCusContactNty(long zBufId);
        public int sciEabCbSyncGroupNty(long zBufId);
        public int sciEabCbBuddyInviteNty(long zBufId);
    }
    
    
    /**
     * One listener of each kind serves the whole process. Each setter overwrites the previous
     * listener, and null, the initial value, makes the matching dispatchers return 1 without
     * calling anything.
     */
    static RequestCallback mRequestCallback = null;
    static NotifyCallback mNotifyCallback = null;
    
    /**
     * Passing null unregisters the request listener, and every later response dispatch then
     * returns 1 until another listener is set.
     */
    public static void setRequestCallback(RequestCallback cb)
    {
        mRequestCallback = cb;
    }
    
    /**
     * Changes only the slot read by the three notification dispatchers; the request listener is
     * left as it is.
     */
    public static void setNotifyCallback(NotifyCallback cb)
    {
        mNotifyCallback = cb;
    }
    
	/* search 联系人响应*/
    public static int eabCbSearchEabRsp(long zBufId)
    {
        // This null check guards every dispatch, so calling a dispatcher before setRequestCallback
        // is allowed and simply yields 1 instead of throwing.
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbSearchEabRsp(zBufId);
        }
        else
        {
            // Example: with no listener registered, eabCbSearchEabRsp(42) skips the call and
            // returns 1. With a listener whose sciEabCbSearchEabRsp returns 0, it returns 0.
            return 1;
        }
    }
    
	/* search 联系人错误响应*/
    public static int eabCbSearchEabErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            // Error responses go to the same request listener as successes, so one RequestCallback
            // implementation has to handle both outcomes of a search.
            return mRequestCallback.sciEabCbSearchEabErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 查询联系人响应*/
    public static int eabCbQueryEabRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbQueryEabRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 查询联系人错误响应*/
    public static int eabCbQueryEabErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbQueryEabErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 查询个人存储的联系人响应*/
    public static int eabCbQueryPrvEabRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            // Queries of personally stored contacts have their own response pair, separate from
            // the general query pair above, and are forwarded the same way.
            return mRequestCallback.sciEabCbQueryPrvEabRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 查询个人存储的联系人错误响应*/
    public static int eabCbQueryPrvEabErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbQueryPrvEabErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 修改个人存储的联系人响应*/
    public static int eabCbModifyPrvEabRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbModifyPrvEabRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 修改个人存储的联系人错误响应*/
    public static int eabCbModifyPrvEabErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbModifyPrvEabErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 添加分组响应*/
    public static int eabCbAddGroupRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            // Group management responses (add, delete and modify group) follow the same pattern,
            // each with its own success and error method on the request listener.
            return mRequestCallback.sciEabCbAddGroupRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 添加分组错误响应*/
    public static int eabCbAddGroupErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbAddGroupErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 删除分组响应*/
    public static int eabCbDelGroupRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbDelGroupRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 删除分组错误响应*/
    public static int eabCbDelGroupErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbDelGroupErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 修改分组响应*/
    public static int eabCbModGroupRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbModGroupRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 修改分组错误响应*/
    public static int eabCbModGroupErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbModGroupErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 组添加联系人响应*/
    public static int eabCbGroupAddContactRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            // Group membership changes are forwarded to methods distinct from the group create,
            // modify and delete ones, so a listener can tell a membership response from a group
            // response by which method is called.
            return mRequestCallback.sciEabCbGroupAddContactRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 组添加联系人错误响应*/
    public static int eabCbGroupAddContactErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbGroupAddContactErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 组删除联系人响应*/
    public static int eabCbGroupDelContactRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbGroupDelContactRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 组删除联系人错误响应*/
    public static int eabCbGroupDelContactErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbGroupDelContactErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 搜索Structure响应*/
    public static int eabCbSearchStructureRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            // The buffer id is passed through untouched. This class never reads, copies or
            // releases the buffer it identifies; any handling of that data happens in the
            // listener.
            return mRequestCallback.sciEabCbSearchStructureRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
	/* 搜索Structure错误响应*/
    public static int eabCbSearchStructureErrRsp(long zBufId)
    {
        if(null != mRequestCallback)
        {
            return mRequestCallback.sciEabCbSearchStructureErrRsp(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
    /* 同步联系人通知*/
    public static int eabCbSyncCusContactNty (long zBufId)
    {
        if(null != mNotifyCallback)
        {
            // Unlike the response dispatchers above, this one reads mNotifyCallback, so it depends
            // on setNotifyCallback, not setRequestCallback.
            return mNotifyCallback.sciEabCbSyncCusContactNty(zBufId);
        }
        else
        {
            return 1;
        }
    }
    
    /* 同步组联系人通知*/
    public static int eabCbSyncGroupNty (long zBufId)
    {
        if(null != mNotifyCallback)
        {
            // Group sync notifications are dispatched separately from contact sync notifications,
            // so a listener receives the two kinds through different methods even when they arrive
            // together.
            return mNotifyCallback.sciEabCbSyncGroupNty(zBufId);
        }
        else
        {
            return 1;
        }
    } 

    /* Buddy 邀请通知*/
    public static int eabCbBuddyInviteNty(long zBufId)
    {
        if(null != mNotifyCallback)
        {
            // Buddy invitations also go through the notification listener; this is the third and
            // last NotifyCallback method.
            return mNotifyCallback.sciEabCbBuddyInviteNty(zBufId);
        }
        else
        {
            return 1;
        }        
    }  

	/* 修改联系人响应*/
    public static int eabCbModCusContactRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        // From here the response dispatchers resume after the notification ones, and they read
	        // mRequestCallback again.
	        return mRequestCallback.sciEabCbModCusContactRsp(zBufId);
	    }
        else
        {
            return 1;
        }
    }
    
	/* 修改联系人错误响应*/
    public static int eabCbModCusContactErrRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        return mRequestCallback.sciEabCbModCusContactErrRsp(zBufId);
	    }
        else
        {
            return 1;
        }
    }
    
	/* 移动联系人响应*/
    public static int eabCbMoveContactRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        // Moving a contact has its own response pair rather than reusing the group add or
	        // delete contact methods.
	        return mRequestCallback.sciEabCbMoveContactRsp(zBufId);
	    }
        else
        {
            return 1;
        }
    }
    
	/* 移动联系人错误响应*/
    public static int eabCbMoveContactErrRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        return mRequestCallback.sciEabCbMoveContactErrRsp(zBufId);
	    }
        else
        {
            return 1;
        }
    }
    
	/* 组删除联系人关系响应*/
    public static int eabCbGroupDelContactRelationRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        // Deleting a contact relation from a group has its own pair, distinct from
	        // eabCbGroupDelContactRsp, so a listener cannot rely on one method to receive the
	        // other's events.
	        return mRequestCallback.sciEabCbGroupDelContactRelationRsp(zBufId);
	    }
        else
        {
            return 1;
        }
    }
    
	/* 组删除联系人关系错误响应*/
    public static int eabCbGroupDelContactRelationErrRsp(long zBufId)
    {
	    if(null != mRequestCallback)
	    {
	        // Like every dispatcher here, this one returns the listener's value verbatim, so any
	        // int the listener returns, including negative ones, reaches the caller.
	        return mRequestCallback.sciEabCbGroupDelContactRelationErrRsp(zBufId);
	    }
        else
        {
            // The fallback value 1 is the same for every dispatcher, success or error, so it shows
            // only that no listener was registered, not which event was missed.
            return 1;
        }
    }
    
    
}
