/*
 * Sends group create, update, delete and query requests to the server and turns contacts into the
 * member records those requests carry. Each request URL is the configured server URL plus a fixed
 * path; create and update are POSTed, delete and query use GET, and the result is delivered
 * through the given callback.
 */
package com.zallevan.vcall.modules.contact.group;

import com.zallevan.vcall.base.GotResultCallback;
import com.zallevan.vcall.base.dto.BaseResultWithAuth;
import com.zallevan.vcall.config.Parmater;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.dto.GroupMember;
import com.zallevan.vcall.modules.contact.group.dto.result.CreateGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.result.QueryGroupResultWithAuth;
import com.zallevan.vcall.modules.contact.group.dto.send.QueryGroups;
import com.zallevan.vcall.modules.contact.group.dto.send.SendCreateGroup;
import com.zallevan.vcall.modules.contact.group.dto.send.SendDeleteGroup;
import com.zallevan.vcall.modules.contact.group.dto.send.SendUpdateGroup;
import com.zallevan.vcall.service.ProtocolService;

import java.util.ArrayList;
import java.util.List;

public class GroupHelper {

    public static void createGroup(SendCreateGroup sendCreateGroup,
                                   GotResultCallback<CreateGroupResultWithAuth> gotResultCallback) {
        ProtocolService.post(Parmater.getServerUrl() + "/helper/contacts/saveVcallGroup", sendCreateGroup, gotResultCallback);
    }

    public static void deleteGroup(SendDeleteGroup sendDeleteGroup,
                                   GotResultCallback<BaseResultWithAuth> gotResultCallback) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/deleteVcallGroup", sendDeleteGroup, gotResultCallback);
    }

    /**
     * Used both to add and to remove members: callers send the complete member list the group
     * should end up with, not the difference.
     */
    public static void updateGroup(SendUpdateGroup sendUpdateGroup,
                                   GotResultCallback<CreateGroupResultWithAuth> gotResultCallback) {
        ProtocolService.post(Parmater.getServerUrl() + "/helper/contacts/updateVcallGroup", sendUpdateGroup, gotResultCallback);
    }

    public static void queryGroup(QueryGroups queryGroups,
                                  GotResultCallback<QueryGroupResultWithAuth> gotResultCallback) {
        ProtocolService.get(Parmater.getServerUrl() + "/helper/contacts/getVcallGroupInfo", queryGroups, gotResultCallback);
    }

    /**
     * 创建群组、更新群组或获取群组的成员列表
     */
    public static List<GroupMember> contactsToMember(List<MyContacts> memberContacts) {
        // Returns null for a null input and otherwise a list of the non-null contacts in their
        // order; null entries are skipped, so the result can be shorter than the input.
        List<GroupMember> members = null;
        if (memberContacts == null) {
            members = null;
        } else {
            members = new ArrayList<>(memberContacts.size());
            for (MyContacts cont: memberContacts) {
                if (cont != null) {
                    GroupMember member = new GroupMember();
                    // A contact of AD type is sent as type 0 with its id, any other contact as
                    // type 1 with its mobile number; one AD contact and one phone contact yield
                    // two members, of types 0 and 1.
                    if (cont.isAdType()) {
                        member.setType(0);
                        member.setMember(cont.getId());
                    } else {
                        member.setType(1);
                        member.setMember(cont.getMobileNumber());
                    }
                    members.add(member);
                }
            }
        }
        return members;
    }
}
