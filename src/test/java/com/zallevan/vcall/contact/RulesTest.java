/*
 * Unit tests for how the contacts module parses contact files, groups people by initial letter,
 * and queries its local store. Each test writes its lines through `parse` into a temporary file
 * and reads them back with `ContactDataUpdate.getFromAssetsValues`. `localStoreQueries` then saves
 * the result with `ContactsDAO` and checks each query against it. `freshStore` runs before every
 * test, so no test sees rows saved by another.
 */
package com.zallevan.vcall.contact;

import com.zallevan.vcall.modules.contact.ContactDataUpdate;
import com.zallevan.vcall.modules.contact.dao.ContactsDAO;
import com.zallevan.vcall.modules.contact.dto.FavoriteDTO;
import com.zallevan.vcall.modules.contact.dto.MyContacts;
import com.zallevan.vcall.modules.contact.dto.TitledContactList;
import com.zallevan.vcall.start.Host;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the contacts jobs rest on: the contacts file, the A–Z grouping, the local store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void freshStore() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void contactsFileLinesBecomeDepartmentsAndPeople() throws Exception {
        // An empty third field gives the parent "rootParent"; otherwise the third field becomes
        // the department's pId. Departments come back with type 0 and people with type 1.
        List<MyContacts> depts = parse("department.txt", ";Ent One;;Ent One;3", "OU=Sales;Sales;;Sales;2",
                "OU=East,OU=Sales;East;OU=Sales;East;1");
        assertEquals("rootParent", depts.get(0).getpId());
        assertEquals("OU=Sales", depts.get(2).getpId());
        assertEquals(0, depts.get(1).getType());

        // In a user line, field 4 is the IP phone, field 9 the department (used as both pId and
        // dept), field 11 admin and field 12 the delete flag. The space in "张 伟" is dropped, and
        // the name's pinyin and initials are stored with it.
        List<MyContacts> people = parse("user.txt",
                "bob@e;Bob;;601;138;;b@e;Engineer;OU=East,OU=Sales;1;admin;0;Bob;Eng",
                "short@e;Short;;;;;;",
                "wei@e;张 伟;;;139;;;;OU=Sales;1;;1;Wei;");
        assertEquals(2, people.size()); // fewer than nine fields: left out
        MyContacts bob = people.get(0);
        assertEquals("OU=East,OU=Sales", bob.getpId());
        assertEquals(bob.getpId(), bob.getDept());
        assertEquals("601", bob.getIpPhone());
        assertEquals("admin", bob.getAdmin());
        assertEquals(1, bob.getType());
        MyContacts wei = people.get(1);
        assertEquals("张伟", wei.getName());
        assertEquals("zhangwei", wei.getPinyin());
        assertEquals("zw", wei.getSimplePinyin());
        assertEquals(1, wei.getIsDelete());
        people = parse("user.txt", "bob@e;Bob;;601;138;;b@e;Engineer;OU=Sales;1;admin;1;Bob;Eng",
                "ann@e;Ann;;;;;;;OU=Sales"); // optional columns are not carried over from the line before
        // Ann's line has only nine fields, so admin falls back to "" and isDelete to 0, although
        // Bob's line set them to "admin" and 1.
        assertEquals("", people.get(1).getAdmin());
        assertEquals(0, people.get(1).getIsDelete());

        // A line with no ';' makes the whole parse return null, not an empty list.
        assertNull(parse("user.txt", "no separator here"));
    }

    @Test
    public void peopleGroupedByFirstLetterWithOthersFirst() throws Exception {
        // Names lose their spaces here too ("8 Ball" becomes "8Ball"). A name starting with a
        // digit goes under "#", and that group comes before the letters. 李雷 is filed under L by
        // its pinyin and stays ahead of Lucy because it comes first in the input.
        List<MyContacts> people = parse("user.txt", "1;Zoe;;;;;;;;1", "2;李雷;;;;;;;;1", "3;8 Ball;;;;;;;;1",
                "4;Lucy;;;;;;;;1");
        List<String> groups = new ArrayList<>();
        for (TitledContactList<MyContacts> group : ContactDataUpdate.sortByTitle(people)) {
            StringBuilder line = new StringBuilder(group.getTitle());
            for (MyContacts c : group.getContactList()) {
                line.append(' ').append(c.getName());
            }
            groups.add(line.toString());
        }
        assertEquals(List.of("# 8Ball", "L 李雷 Lucy", "Z Zoe"), groups);
    }

    @Test
    public void localStoreQueries() throws Exception {
        List<MyContacts> all = new ArrayList<>();
        all.addAll(parse("department.txt", ";Ent;;Ent;0", "OU=A;A;;A;0", "OU=C,OU=A;C;OU=A;C;0",
                "OU=B,OU=A;B;OU=A;B;0", "OU=D,OU=A;D;OU=A;D;0", "OU=AB;AB;;AB;0"));
        all.addAll(parse("user.txt", "u1;One;;;;;;;OU=A;1;;0", "u2;Two;;;;;;;OU=C,OU=A;1;;0",
                "u3;Gone;;;;;;;OU=A;1;;1", "u4;Kept;;;;;;;OU=A;0;;0", "u5;Five;;;;;;;OU=AB;1;;0"));
        ContactsDAO.saveContacts(all);

        // Eleven rows are saved; u3 is dropped for its delete flag and u4 for a 0 in field 10,
        // which leaves six departments plus u1, u2 and u5.
        assertEquals(9, ContactsDAO.getAllContactsWithoutDelete().size()); // departments and listed people
        assertEquals(2, ContactsDAO.getChildPersonalCount("OU=A")); // with the people below it, not those of AB
        assertEquals(1, ContactsDAO.getChildPersonalCount("OU=AB"));
        List<String> underA = new ArrayList<>();
        for (MyContacts d : ContactsDAO.getAllDepartments()) {
            if ("OU=A".equals(d.getpId())) {
                underA.add(d.getName());
            }
        }
        assertEquals(List.of("C", "B", "D"), underA); // in the file's order
        // Lookup by id hides soft-deleted rows; the WithDelete variant still returns them.
        assertNull(ContactsDAO.getContactsById("u3"));
        assertEquals("Gone", ContactsDAO.getContactsByIdWithDelete("u3").getName());

        ContactsDAO.deleteContacts(ContactsDAO.getContactsById("u1"));
        assertNull(ContactsDAO.getContactsById("u1"));
        MyContacts back = ContactsDAO.getContactsByIdWithDelete("u1");
        back.setIsDelete(0);
        ContactsDAO.addOrUpdateContacts(back); // soft-deleted row is updated, not saved again
        assertEquals("One", ContactsDAO.getContactsById("u1").getName());
        ContactsDAO.setAdmin("u2");
        assertEquals("u2", ContactsDAO.findAdmin().getId());
        assertEquals("Two", ContactsDAO.findAdmin().getName());

        List<FavoriteDTO> favourites = new ArrayList<>();
        // u2 is listed twice and p1 is stored with adType false; after adding u2 once more, only
        // two rows remain, so duplicates are not stored.
        for (String id : new String[]{"u2", "u2", "p1"}) {
            FavoriteDTO f = new FavoriteDTO();
            f.setUserId(id);
            f.setAdType(!id.startsWith("p"));
            favourites.add(f);
        }
        ContactsDAO.addFavorites(favourites);
        ContactsDAO.addFavorites(favourites.subList(0, 1));
        assertEquals(2, ContactsDAO.queryAllFavorites().size());
        // p1 exists, but the lookup also matches adType, and p1 was stored with false.
        assertNull(ContactsDAO.queryFavorite("p1", true));
        ContactsDAO.removeFavorite(favourites.get(0));
        assertEquals("p1", ContactsDAO.queryAllFavorites().get(0).getUserId());
    }

    /**
     * The file name is the only thing that differs between department and user calls. Lines are
     * joined with "\n" and written as UTF-8 so that the Chinese names survive.
     */
    private List<MyContacts> parse(String name, String... lines) throws Exception {
        File file = new File(dir.getRoot(), name);
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        return ContactDataUpdate.getInstance().getFromAssetsValues(file);
    }
}
