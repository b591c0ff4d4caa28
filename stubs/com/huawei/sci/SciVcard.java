/*
 * STAND-IN: the vCard writer of the native engine (com.huawei.sci), a device library that is not
 * rebuilt. A vCard is built in memory under a handle and written out as vCard 2.1 text.
 * setInfo groups: 0 = name parts (FIRSTNAME, MIDDLENAME, FAMILYNAME), 1 = formatted name,
 * 2 = telephone numbers by kind (HOME, CELL, WORK, ...).
 */
package com.huawei.sci;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SciVcard {

    public static final int GROUP_NAME = 0;
    public static final int GROUP_FORMATTED_NAME = 1;
    public static final int GROUP_TEL = 2;

    private static final class Card {
        final Map<String, String> name = new HashMap<String, String>();
        String formattedName;
        final List<String[]> tels = new ArrayList<String[]>();
    }

    private static final Map<Long, Card> CARDS = new HashMap<Long, Card>();
    private static long lastId = 0;

    /** Writes the handle of a new empty vCard into id[0]. */
    public static synchronized int create(long[] id) {
        if (id == null || id.length == 0) {
            return 1;
        }
        lastId++;
        CARDS.put(lastId, new Card());
        id[0] = lastId;
        return 0;
    }

    public static synchronized int setInfo(long id, int group, String type, String value) {
        Card card = CARDS.get(id);
        if (card == null || type == null) {
            return 1;
        }
        switch (group) {
            case GROUP_NAME:
                card.name.put(type, value);
                break;
            case GROUP_FORMATTED_NAME:
                card.formattedName = value;
                break;
            case GROUP_TEL:
                card.tels.add(new String[] {type, value});
                break;
            default:
                return 1;
        }
        return 0;
    }

    public static synchronized int saveFile(long id, String path) {
        Card card = CARDS.get(id);
        if (card == null || path == null) {
            return 1;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD\r\n");
        sb.append("VERSION:2.1\r\n");
        sb.append("N;CHARSET=UTF-8:").append(text(card.name.get("FAMILYNAME"))).append(';')
                .append(text(card.name.get("FIRSTNAME"))).append(';')
                .append(text(card.name.get("MIDDLENAME"))).append(";;\r\n");
        String fn = card.formattedName;
        if (fn == null) {
            fn = (text(card.name.get("FIRSTNAME")) + " " + text(card.name.get("MIDDLENAME")) + " "
                    + text(card.name.get("FAMILYNAME"))).trim().replaceAll(" +", " ");
        }
        sb.append("FN;CHARSET=UTF-8:").append(text(fn)).append("\r\n");
        for (String[] tel : card.tels) {
            sb.append("TEL;").append(tel[0]).append(':').append(text(tel[1])).append("\r\n");
        }
        sb.append("END:VCARD\r\n");

        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer w = null;
        try {
            w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            w.write(sb.toString());
            return 0;
        } catch (IOException e) {
            return 1;
        } finally {
            if (w != null) {
                try {
                    w.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }

    public static synchronized int delete(long id) {
        return CARDS.remove(id) == null ? 1 : 0;
    }

    private static String text(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace(";", "\\;").replace("\r", "").replace("\n", "\\n");
    }
}
