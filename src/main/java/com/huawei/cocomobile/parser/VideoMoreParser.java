/*
 * Writes a conference's video layout as a mixedPicture XML string. It drops participants without
 * video from the subscriber list and chooses the layout name to send. It then lists up to the
 * layout's capacity of participants with a picture position for each. If a chairman is among them
 * and the picture count has a reserved chairman position, the chairman and that position's
 * occupant swap. The static helpers convert between layout names and picture counts and give the
 * chairman position for each count.
 */
package com.huawei.cocomobile.parser;

import android.util.Xml;

import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.utils.LogUtils;

import java.io.StringWriter;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * 三方会议切换多路视频展示模式解析类
 */
public class VideoMoreParser extends BaseParser {

    /**
     * 生成多画面视频展示的xml，会移除会议中不带视频的参会者
     * 
     * @param conference 会议Video数据
     * @param text 切换模式
     * @return xml
     */
    public static String writeXml(Conference conference,String text) {

        // Edited in place below, so removed entries are also gone from whatever list
        // getSubscribers() returned.
        List<Participant> participants = conference.getSubscribers();
        // Read before the try block, so a null here throws NullPointerException without wrapping.
        String iamgeType = conference.getVideoControlParams().getImageType();

        // get XmlSerializer
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        LogUtils.d("debug", "moreview-->iamgeType==" + iamgeType);

        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", null);
            serializer.startTag("", "mixedPicture");

            serializer.startTag("", "imageType");
            // Capacity of the requested layout; a null or unknown name counts as 1.
            int iamgeMax = stringToInt(iamgeType);

            int max = 0;
            if (participants != null) {

                // Walks backwards so removing entry i does not shift entries still to be visited.
                // Media types are lower-cased with Locale.US, so the match ignores case; a null
                // media type throws and is wrapped below.
                for (int i = participants.size() - 1; i >= 0; i--) {
                    String media = participants.get(i).getMediaTypes();
                    media = media.toLowerCase(Locale.US);
                    if (media.contains("Video".toLowerCase(Locale.US))
                            || media.contains("Telepresence".toLowerCase(Locale.US))
                            || media.contains("HDVideo".toLowerCase(Locale.US))) {
                        continue;
                    }
                    else
                    {
                        Participant vmark=participants.remove(i);
                        LogUtils.d("debug", "moreview-->remove name==" + vmark.getName()+"   position=="+i);
                    }
                }
                
                max = participants.size();
                
                // Example: with layout Nine (9), 4 video participants write Four and 12 keep Nine.
                // An unknown name with 3 participants is written unchanged, because 3 > 1. Zero
                // participants give Single; a null list leaves imageType empty.
                if(participants.size() > iamgeMax)
                {
                    serializer.text(iamgeType);
                }
                else
                {
                    serializer.text(intToString(max));
                }
            }

            serializer.endTag("", "imageType");

            serializer.startTag("", "switchMode");
            serializer.text(text);
            serializer.endTag("", "switchMode");
            
            serializer.startTag("", "switchTime");
            serializer.text("0");
            serializer.endTag("", "switchTime");

            serializer.startTag("", "subscriberInPics");
            
            if (participants != null) {
                int size = participants.size();
                
                LogUtils.d("debug", "moreview--> size==" + size +" iamgeMax=="+iamgeMax);
                // Only the first iamgeMax entries get a picture; 12 participants under Nine list
                // entries 0 to 8.
                if(size > iamgeMax)
                {
                    size = iamgeMax;
                }
                
                // Position reserved for the chairman at this picture count, or -1 when there is
                // none.
                int vMoretype = moreType(size);
                
                int i;
                int index = -1;
                String role = null;
                 
                // With one picture there is nothing to swap, so no search runs and index stays -1.
                if(size != 1)
                {
                    for (i = 0; i < size; i++) {
                        Participant participant2 = participants.get(i);

                        role = participant2.getRole();

                        // The first entry whose role contains "chair" in any case wins; entries
                        // beyond size are not searched.
                        if ( role != null && role.toLowerCase(Locale.US)
                                .contains("chair".toLowerCase(Locale.US))) {
                            index = i;
                            break;
                        }
                    }
                }
                
                LogUtils.d("debug", "moreview--> size==" + size + "  indexChair==" + index + "  vMoretype==" + vMoretype);
                for (i = 0; i < size; i++) {
                    Participant participant = participants.get(i);
                    int index2 =i+1;
                    
                    if(size != 1)
                    {
                        // No chairman or no fixed chairman slot: indexes stay 1..size.
                        if(index == -1 || vMoretype == -1)
                        {
                            // 保持原有顺序
                        }
                        else if(index == i)
                        {
                            // Swap example: size 6 gives position 5, and a chairman at i=1 gets 5.
                            // The entry at i=4, normally 5, gets 2, so positions run 1,5,3,4,2,6.
                            // A chairman already at that position keeps it.
                            index2 = vMoretype;
                        }
                        else if(vMoretype == index2)
                        {
                            // The occupant of the chairman slot takes the chairman's original
                            // position.
                            index2 = index+1;
                        }
                    }

                    LogUtils.d("debug", "--> i==" + i + "  index==" + index2);
                    
                    serializer.startTag("", "subscriberInPic");
                    
                    serializer.startTag("", "index");
                    serializer.text((index2) + "");
                    serializer.endTag("", "index");
                    
                    serializer.startTag("", "type");
                    serializer.text("0");
                    serializer.endTag("", "type");
                    
                    serializer.startTag("", "subscriber");
                    // A null entry still gets an empty subscriber element; a null call ID is
                    // written as an empty string.
                    if (participant != null) {
                        if (participant.getCallId() != null) {
                            serializer.text(participant.getCallId());
                        } else {
                            serializer.text("");
                        }

                    }
                    serializer.endTag("", "subscriber");
                    serializer.startTag("", "currentDisplaySubscriber");
                    serializer.text("");
                    serializer.endTag("", "currentDisplaySubscriber");
                    serializer.endTag("", "subscriberInPic");
                }
            }
            serializer.endTag("", "subscriberInPics");

            serializer.endTag("", "mixedPicture");
            serializer.endDocument();

        } catch (Exception e) {
            // Serializer errors and list NullPointerExceptions surface as an unchecked exception,
            // never as a partial string.
            throw new RuntimeException(e);
        }

        return writer.toString();
    }

    /**
     * 根据显示的画面数得到主席所在画面的位置，-1表示无对应位置
     * */
    public static int moreType(int mShowTeamNumber) {
        int size;
        // Counts 1 to 4, 9 and 14 to 16 give position 1. Counts 5 and 6 give 5; 7, 8 and 10 to 13
        // give 6. Zero and anything else give -1, which writeXml treats as no swap.
        switch (mShowTeamNumber) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 9:
            case 14:
            case 15:
            case 16:
                size = 1;
                break;
            case 5:
            case 6:
                size = 5;
                break;
            case 7:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                size = 6;
                break;
            default:
                size = -1;
                break;
        }
        return size;
    }

    /**
     * Single等字符转换为整型
     * 
     * @param imageType 视频类型
     * @return 视频分区数值
     */
    public static int stringToInt(String imageType) {
        // Exact, case-sensitive match. Null or an unknown name yields 1; both Thirteen names give
        // 13.
        int iamgeMax = 1;
        if (imageType != null) {
            if ("Single".equals(imageType)) {
                iamgeMax = 1;
            } else if ("Two".equals(imageType)) {
                iamgeMax = 2;
            } else if ("Three".equals(imageType)) {
                iamgeMax = 3;
            } else if ("Four".equals(imageType)) {
                iamgeMax = 4;
            } else if ("Six".equals(imageType)) {
                iamgeMax = 6;
            } else if ("Eight".equals(imageType)) {
                iamgeMax = 8;
            } else if ("Nine".equals(imageType)) {
                iamgeMax = 9;
            } else if ("ThirteenR".equals(imageType)) {
                iamgeMax = 13;
            } else if ("ThirteenM".equals(imageType)) {
                iamgeMax = 13;
            } else if ("Sixteen".equals(imageType)) {
                iamgeMax = 16;
            }
        }
        return iamgeMax;
    }

    /**
     * 整型转化为字符
     * 
     * @param imageType 视频分区数值
     * @return 视频类型
     */
    public static String intToString(int imageType) {
        String videoType = null;

        // Rounds a count up to a layout name: 5 becomes Six, 7 Eight, and 10 to 16 Sixteen. Zero,
        // negatives and values above 16 become Single. No Thirteen name is ever produced, so 11
        // participants under ThirteenR are written as Sixteen.
        switch (imageType) {
            case 1:
                videoType = "Single";
                break;
            case 2:
                videoType = "Two";
                break;
            case 3:
                videoType = "Three";
                break;
            case 4:
                videoType = "Four";
                break;
            case 5:
            case 6:
                videoType = "Six";
                break;
            case 7:
            case 8:
                videoType = "Eight";
                break;
            case 9:
                videoType = "Nine";
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                videoType = "Sixteen";
                break;
            default:
                videoType = "Single";
                break;
        }
        return videoType;
    }
}
