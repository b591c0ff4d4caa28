/*
 * Holds video layout settings: image type, switch mode, displayed content, a multi-picture switch
 * time, a template list and one picture slot. Image type and switch mode start with defaults; the
 * array, list and slot start null.
 */
package com.huawei.cocomobile.been;

import java.util.ArrayList;
import java.util.List;

public class VideoControlParams
{
    private String imageType = "Single";

    private String switchMode = "ChangeOverVoice";

    private String[] displayContent;

    private int multiPicSwitchTime = 0;

    private List<VideoTemplate> videoTemplates;

    private SubscriberInPic subscriberInPic = null;

    public String getImageType()
    {
        return imageType;
    }

    public void setImageType(String imageType)
    {
        this.imageType = imageType;
    }

    public String getSwitchMode()
    {
        return switchMode;
    }

    public void setSwitchMode(String switchMode)
    {
        this.switchMode = switchMode;
    }

    /**
     * Returns the stored array itself, so any changes the caller makes to it show up here.
     */
    public String[] getDisplayContent()
    {
        return displayContent;
    }

    public void setDisplayContent(String[] displayContent)
    {
        this.displayContent = displayContent;
    }

    public int getMultiPicSwitchTime()
    {
        return multiPicSwitchTime;
    }

    public void setMultiPicSwitchTime(int multiPicSwitchTime)
    {
        this.multiPicSwitchTime = multiPicSwitchTime;
    }

    public List<VideoTemplate> getVideoTemplates()
    {
        return videoTemplates;
    }

    /**
     * Stores the given list as is, so later addVideoTemplate calls append to that same list.
     */
    public void setVideoTemplates(List<VideoTemplate> videoTemplates)
    {
        this.videoTemplates = videoTemplates;
    }

    /**
     * <add video template, ignoring null>
     */
    public void addVideoTemplate(VideoTemplate template)
    {
        if (template != null)
        {
            // The list is created on the first non-null add, so getVideoTemplates returns null
            // until a template is added or a list is set.
            if (videoTemplates == null)
            {
                videoTemplates = new ArrayList<VideoTemplate>();
            }

            videoTemplates.add(template);
        }
    }

    public SubscriberInPic getSubscriberInPic()
    {
        return subscriberInPic;
    }

    public void setSubscriberInPic(SubscriberInPic subscriberInPic)
    {
        this.subscriberInPic = subscriberInPic;
    }

}
