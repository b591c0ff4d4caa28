package com.zallevan.vcall.modules.contact.group.dto.result;

import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.GroupInfo;

/**
 * Reply to creating or updating a group; data is the group as the server now holds it.
 */
public class CreateGroupResultWithAuth extends BaseResultWithAuth {

    /**
     * This carries the server's group id, which becomes GroupDTO's primary key locally.
     */
    private GroupInfo data;

    public GroupInfo getData() {
        return data;
    }
}
