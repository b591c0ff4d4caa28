/*
 * Describes one subscriber's place in a video picture: an index, the subscriber, whether it is the
 * main picture, the subscriber currently displayed, and whether it is an assist stream.
 * VideoControlParams holds one of these, which is null by default.
 */
package com.huawei.cocomobile.been;

public class SubscriberInPic
{
    /**
     * Defaults to 0; no range is checked when it is set.
     */
    private int index;

    /**
     * <subscriber>
     */
    private String subscriber;

    /**
     * <is main image>
     */
    private boolean isMainPicture;

    /**
     * <current display subscriber>
     */
    private String currentDisplaySubscriber;

    /**
     * <is assist stream>
     */
    private boolean isAssistStream;

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getSubscriber()
    {
        return subscriber;
    }

    public void setSubscriber(String subscriber)
    {
        this.subscriber = subscriber;
    }

    public boolean isMainPicture()
    {
        return isMainPicture;
    }

    /**
     * Pairs with isMainPicture(); like the assist-stream flag, it defaults to false.
     */
    public void setIsMainPicture(boolean isMainPicture)
    {
        this.isMainPicture = isMainPicture;
    }

    public String getCurrentDisplaySubscriber()
    {
        return currentDisplaySubscriber;
    }

    public void setCurrentDisplaySubscriber(String currentDisplaySubscriber)
    {
        this.currentDisplaySubscriber = currentDisplaySubscriber;
    }

    public boolean isAssistStream()
    {
        return isAssistStream;
    }

    public void setIsAssistStream(boolean isAssistStream)
    {
        this.isAssistStream = isAssistStream;
    }

}
