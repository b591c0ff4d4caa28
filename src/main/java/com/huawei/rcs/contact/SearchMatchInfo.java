package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;

import java.io.Serializable;

/**
 * This class store the search match information for search function.
 */
public class SearchMatchInfo implements Serializable {

    private static final long serialVersionUID = -5703287413473246885L;

    /**
     * content matched.
     */
    private String content;
    /**
     * matching begin position.
     */
    private int begin;
    /**
     * matching end position.
     */
    private int end;

    private static final String TAG = "Contact_SearchMatchInfo";

    /**
     * SearchMatchInfo constructor.
     * @param content matching content.
     * @param begin the begin matched position of the matching content.
     * @param end the end matched position of the matching content.
     */
    public SearchMatchInfo (String content,int begin,int end){
        this.content = content;
        this.begin = begin;
        this.end = end;
    }
    /**
     * getter for begin.
     * @return the begin value.
     */
    public int getBegin(){
        // An out-of-range or null content gives 0 instead of an index that would fail when
        // highlighting.
        if (null != content && begin >= 0 && begin < content.length()) {
            return begin;
        } else {
            LogApi.d(TAG, "content=" + content + ", begin=" + begin);
            return 0;
        }
    }

    /**
     * getter for end.
     * @return the end value.
     */
    public int getEnd(){

        // The end may equal the length because it is exclusive; anything outside 0..length gives
        // 0.
        if (null != content && end >= 0 && end <= content.length()) {
            return end;
        } else {
            LogApi.d(TAG, "content=" + content + ", end=" + end);
            return 0;
        }
    }

    public String getContent(){
        return this.content;
    }
}
