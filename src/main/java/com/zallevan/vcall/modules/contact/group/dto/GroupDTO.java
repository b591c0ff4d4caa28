/*
 * Stores one group locally in the GroupDTO table, keyed by the server's group id. The id is not
 * auto-incremented, so it must be set before saving. Members are kept as one JSON string rather
 * than as separate rows, and the photo is referenced by a uri string.
 */
package com.zallevan.vcall.modules.contact.group.dto;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 本地保存的群组，以服务器的群组 id 为主键存在 GroupDTO 表中。
 */
@Table(name = "GroupDTO")
public class GroupDTO implements Serializable {

    private static final long serialVersionUID = -3650436286880367618L;

    /**
     * An int key that defaults to 0, so an instance whose id was never set saves under 0.
     */
    @Id
    @NoAutoIncrement
    private int id;
    private String name;
    /** 成员列表，GroupMember 的 JSON 数组 */
    private String ids;
    /** 群组头像的 uri */
    private String photoUri;
    /** 修改时间，群组头像文件以此命名 */
    private long modifyTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
