/*
 * Sorts lists of templates, attendees, participants and contacts in place with Collections.sort,
 * mostly by name through a Chinese-locale Collator so ordering follows that locale's collation
 * rules rather than raw character codes. Each method builds its own comparator and does nothing
 * when given null. Participant sorting also reads the current user's ID from the MController
 * singleton so the user comes first, then chairs, then everyone else by name.
 */
package com.huawei.cocomobile.utils;

import com.huawei.cocomobile.been.Attendee;
import com.huawei.cocomobile.been.Conference;
import com.huawei.cocomobile.been.ConferenceTemplate;
import com.huawei.cocomobile.been.Contact;
import com.huawei.cocomobile.been.Participant;
import com.huawei.cocomobile.controller.MController;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SortUtils {

    /**
     * 将模板按照名字排序，default 模板排在最前
     * 
     * @param tempalte
     */
    public static void sortTemplates(ArrayList<ConferenceTemplate> tempalte) {
        if (tempalte != null) {
            Locale locale = Locale.CHINESE;
            final Collator collator = Collator.getInstance(locale);
            Comparator<ConferenceTemplate> comparator = new Comparator<ConferenceTemplate>() {
                public int compare(ConferenceTemplate item1, ConferenceTemplate item2) {
                    String name1 = item1.getTemplateName();
                    String name2 = item2.getTemplateName();
                    // A template named default sorts before every other; the rest compare by
                    // collated name. Example: names b, default, a become default, a, b.
                    if (name1.equals("default"))
                        return -1;
                    if (name2.equals("default"))
                        return 1;
                    return collator.compare(name1, name2);
                }
            };

            Collections.sort(tempalte, comparator);
        }
    }

    /**
     * 将与会人按照名字排序
     * 
     * @param conf
     */
    public static void sortAttendees(Conference conf) {
        if (conf != null) {
            Locale locale = Locale.CHINESE;
            final Collator collator = Collator.getInstance(locale);

            // Sorts the list returned by getAttendees; a null conference or null list is left
            // untouched.
            List<Attendee> attendees = conf.getAttendees();
            if (attendees != null) {
                Comparator<Attendee> comparator = new Comparator<Attendee>() {
                    public int compare(Attendee item1, Attendee item2) {
                        String name1 = item1.getAttendeeName();
                        String name2 = item2.getAttendeeName();

                        return collator.compare(name1, name2);
                    }
                };
                Collections.sort(attendees, comparator);
            }
        }
    }

    /**
     * 将与会人排序：自己在最前，其次是主席，其余按照名字排序
     * 
     * @param participants
     */
    public static void sortParticipants(List<Participant> participants) {
        if (participants != null && participants.size() > 0) {
            Locale locale = Locale.CHINESE;
            final Collator collator = Collator.getInstance(locale);

            Comparator<Participant> comparator = new Comparator<Participant>() {
                public int compare(Participant item1, Participant item2) {
                    int result = 0;
                    // The own ID is fetched and passed through formatePaID on every comparison,
                    // and item IDs go through the same call, so the match is made between their
                    // formatted forms.
                    String myPaID = MController.getInstance().getSelf();
                    myPaID = MController.getInstance().formatePaID(myPaID);

                    String itemID1 = item1.getParticipantID();
                    String itemID2;
                    itemID1 = MController.getInstance().formatePaID(itemID1);
                    // Priority order is self, then role chair, then name. Example: with self S,
                    // chair C and others Bob and Ann, the sorted result is S, C, Ann, Bob.
                    if (itemID1.equals(myPaID)) {
                        result = -1;
                    } else {
                        itemID2 = item2.getParticipantID();
                        itemID2 = MController.getInstance().formatePaID(itemID2);
                        if (itemID2.equals(myPaID)) {
                            result = 1;
                        } else if ("chair".equals(item1.getRole())) {
                            result = -1;
                        } else if ("chair".equals(item2.getRole())) {
                            result = 1;
                        } else {
                            String name1 = item1.getName();
                            String name2 = item2.getName();
                            // A missing name falls back to the subscriber ID; if both are still
                            // null they tie, and a single null sorts after any non-null name.
                            if (name1 == null) {
                                name1 = item1.getSubscriberId();
                            }
                            if (name2 == null) {
                                name2 = item2.getSubscriberId();
                            }
                            if (name1 == null && name2 == null) {
                                result =  0;
                            } else if (name2 == null) {
                                result = -1;
                            } else if (name1 == null) {
                                result = 1;
                            } else {
                                result = collator.compare(name1, name2);
                            }
                        }
                    }

                    return result;
                }
            };
            Collections.sort(participants, comparator);
        }
    }

    public static void sortContacts(List<Contact> contacts) {
        if (contacts != null) {
            Locale locale = Locale.CHINESE;
            final Collator collator = Collator.getInstance(locale);

            Comparator<Contact> comparator = new Comparator<Contact>() {
                public int compare(Contact item1, Contact item2) {
                    String name1 = item1.getName();
                    String name2 = item2.getName();
                    // A null or empty name falls back to the phone number before collation.
                    if (name1 == null || name1.length() == 0) {
                        name1 = item1.getPhone();
                    }
                    if (name2 == null || name2.length() == 0) {
                        name2 = item2.getPhone();
                    }
                    return collator.compare(name1, name2);
                }
            };
            Collections.sort(contacts, comparator);
        }
    }

    /**
     * 将联系人按照别名（为空时用电话号码）忽略大小写排序
     * 
     * @param allContacts
     */
    public static void sortContactByChinese(List<Contact> allContacts) {
        if (allContacts != null) {
            // Compares alias, falling back to phone when alias is null or empty, with
            // compareToIgnoreCase, which orders by character code after case folding rather than
            // by the Chinese collator the other methods use.
            Comparator<Contact> comparator = new Comparator<Contact>() {
                public int compare(Contact item1, Contact item2) {
                    String name1 = item1.getAlias();
                    String name2 = item2.getAlias();
                    if (name1 == null || name1.length() == 0) {
                        name1 = item1.getPhone();
                    }
                    if (name2 == null || name2.length() == 0) {
                        name2 = item2.getPhone();
                    }
                    return name1.compareToIgnoreCase(name2);
                }
            };

            Collections.sort(allContacts, comparator);
        }
    }
}
