/*
 * Takes one group through its life in MessagingApi after ImHost.start logs in as "1001": created
 * with "1002" and "1003", a text sent and one received, a member added and one removed, the
 * subject changed, then left. got records group create, subject, delete and incoming events. After
 * each change the group is read again by id with getConversationByGroupId, and changes that finish
 * later are awaited with Host.idleUntil up to 10000.
 */
package com.huawei.rcs.message;

import android.content.Intent;

import com.huawei.rcs.contact.SdkStart;
import com.huawei.sci.SciIm;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 3: a group created, a text sent and one received, members added and removed, subject, leave. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    @Before
    public void setUp() throws Exception {
        ImHost.start();
    }

    @Test
    public void createSendMembersSubjectAndLeave() throws Exception {
        List<Intent> got = SdkStart.listen(MessagingApi.EVENT_GROUP_CREATE,
                MessagingApi.EVENT_GROUP_SUBJECT_CHANGE, MessagingApi.EVENT_GROUP_DELETED,
                MessagingApi.EVENT_MESSAGE_INCOMING);
        // Returns the local group id used for every later lookup; whether creation succeeded comes
        // later in the create broadcast.
        final String id = GroupConversation.createGroupByNumList("Team",
                Arrays.asList("1002", "1003"));
        Host.idle();
        assertTrue(SdkStart.last(got, MessagingApi.EVENT_GROUP_CREATE)
                .getBooleanExtra(MessagingApi.PARAM_STATUS, false));
        GroupConversation group = GroupConversation.getConversationByGroupId(id);
        assertEquals("Team", group.getTopic());
        assertEquals(Arrays.asList("1002", "1003"), group.getMembers());
        assertEquals(3, group.getMemberCount()); // with the own user
        // The creator owns the group.
        assertTrue(group.isOwner());

        TextMessage sent = group.sendText("hi all");
        assertEquals(32, sent.getStatus());
        Host.idle();
        Message last = GroupConversation.getConversationByGroupId(id).getLastMsg();
        assertEquals("hi all", last.getBody());
        assertEquals(16, last.getStatus()); // sent

        // The incoming message is addressed by the global group id, not the local id from
        // createGroupByNumList.
        SciIm.raiseIncomingGroupMessage(group.getGlobalGroupId(), "1002", "Bob", "hello team");
        assertTrue(Host.idleUntil(() -> SdkStart.last(got, MessagingApi.EVENT_MESSAGE_INCOMING) != null,
                10000));
        last = GroupConversation.getConversationByGroupId(id).getLastMsg();
        assertEquals("hello team", last.getBody());
        assertFalse(last.isSender());
        // The peer is the sender "1002", not the own user.
        assertEquals("1002", last.getPeer().getNumber());

        group.addMembersByNumList(Collections.singletonList("1004"));
        assertTrue(Host.idleUntil(() -> GroupConversation.getConversationByGroupId(id)
                .getMembers().contains("1004"), 10000));
        group.removeMembersByNumList(Collections.singletonList("1003"));
        // Waits until the members are exactly "1002" and "1004" in that order, so "1003" is gone.
        assertTrue(Host.idleUntil(() -> GroupConversation.getConversationByGroupId(id).getMembers()
                .equals(Arrays.asList("1002", "1004")), 10000));

        // Returns true at once; the new subject then arrives in the subject broadcast and in the
        // stored topic.
        assertTrue(group.updateServerTopic("Team B"));
        Host.idle();
        assertEquals("Team B", SdkStart.last(got, MessagingApi.EVENT_GROUP_SUBJECT_CHANGE)
                .getStringExtra(MessagingApi.PARAM_SUBJECT));
        assertEquals("Team B", GroupConversation.getConversationByGroupId(id).getTopic());

        // After leaving, the group can no longer be found, and as the only conversation its
        // removal leaves the list empty.
        group.exit();
        Host.idle();
        assertNotNull(SdkStart.last(got, MessagingApi.EVENT_GROUP_DELETED));
        assertNull(GroupConversation.getConversationByGroupId(id));
        assertTrue(MessagingApi.getAllConversations().isEmpty());
    }
}
