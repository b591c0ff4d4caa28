/*
 * Enumerates video meeting layout templates, each carrying a numeric id from 1 to 10 that getById
 * maps back to its constant.
 */
package com.zallevan.vcall.modules.meeting;

/**
 * 视频会议模板类型枚举
 */
public enum VideoTemplateType {
    Single(1), Two(2), Three(3), Four(4), Six(5), Eight(6), Nine(7), ThirteenR(8), ThirteenM(9), Sixteen(
            10);
    private int id;

    VideoTemplateType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Resolves an id back to its constant. Any id outside 1 to 10, such as 0 or 11, falls back to
     * Single rather than returning null.
     */
    public static VideoTemplateType getById(int id) {
        VideoTemplateType type;
        switch (id) {
        case 1:
            type = Single;
            break;
        case 2:
            type = Two;
            break;
        case 3:
            type = Three;
            break;
        case 4:
            type = Four;
            break;
        case 5:
            type = Six;
            break;
        case 6:
            type = Eight;
            break;
        case 7:
            type = Nine;
            break;
        case 8:
            type = ThirteenR;
            break;
        case 9:
            type = ThirteenM;
            break;
        case 10:
            type = Sixteen;
            break;
        default:
            type = Single;
            break;
        }
        return type;
    }
}
