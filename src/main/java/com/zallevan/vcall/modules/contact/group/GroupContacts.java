/*
 * Wraps a group as a contact, holding its stored GroupDTO and its member list; activities pass it
 * between them as a serializable intent extra.
 */
package com.zallevan.vcall.modules.contact.group;

import com.zallevan.vcall.modules.contact.dto.LocalContacts;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.group.dto.GroupDTO;

import java.util.List;

public class GroupContacts extends LocalContacts {


    private static final long serialVersionUID = 8160171253100082143L;

    private GroupDTO groupDTO;
    private List<MyContacts> members;

    public List<MyContacts> getMembers() {
        return members;
    }

    public void setMembers(List<MyContacts> members) {
        this.members = members;
    }

    public GroupDTO getGroupDTO() {
        return groupDTO;
    }

    /**
     * Copies the DTO's numeric id, as a string, and its name into the inherited fields, which
     * callers later parse back with Integer.parseInt; a null DTO leaves them unchanged.
     */
    public void setGroupDTO(GroupDTO groupDTO) {
        this.groupDTO = groupDTO;
        if (groupDTO != null) {
            setId(groupDTO.getId() + "");
            setName(groupDTO.getName());
        }
    }
}
