/*
 * Inserts rows into the provider's contact, aggregation and call-log tables through the app's
 * ContentResolver, then reads them back by row URI and by table URI. The values helper builds
 * ContentValues from name/value pairs, and the one helper reads one column of a query's first row.
 */
package com.huawei.rcs.call;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Job 5: the rich address book and call-log provider, as the app's manifest declares it. */
@RunWith(RobolectricTestRunner.class)
public class RichAddressBookTest {

    private static ContentValues values(String... pairs) {
        ContentValues v = new ContentValues();
        // Arguments must come as column/value pairs; an odd count makes the last name read past
        // the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            v.put(pairs[i], pairs[i + 1]);
        }
        return v;
    }

    private static String one(ContentResolver cr, Uri uri, String column) {
        Cursor c = cr.query(uri, new String[] {column}, null, null, null);
        try {
            // Only the first row is read, so for a table URI the result depends on the provider's
            // sort order.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void insertAndQueryEachTable() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        cr.insert(EabUri.uri, values("contact_number", "1003", "presence_sharing_status", "active"));
        Uri bob = cr.insert(EabUri.uri, values("contact_number", "1002", "presence_sharing_status", "pending"));
        assertEquals("pending", one(cr, bob, "presence_sharing_status"));
        // 1002 was inserted second yet comes first, so the table query sorts by contact_number and
        // not by insertion order.
        assertEquals("1002", one(cr, EabUri.uri, "contact_number")); // ordered by number

        Uri agg = cr.insert(AggregationUri.uri, values("rcs_number", "1002", "raw_contact_id", "7"));
        assertEquals("7", one(cr, agg, "raw_contact_id"));

        Uri call = cr.insert(CallLogUri.uri, values("contact_number", "1002", "calls_id", "41", "type", "1"));
        // The id at the end of the URI that insert returns equals the row's _id column.
        assertEquals(ContentUris.parseId(call), Long.parseLong(one(cr, CallLogUri.uri, "_id")));
        Cursor c = cr.query(CallLogUri.uri, null, "calls_id=?", new String[] {"41"}, null);
        assertEquals(1, c.getCount());
        c.close();
        // Deleting by row URI removes only Bob's row and leaves 1003, which the count of 1 below
        // confirms.
        assertEquals(1, cr.delete(bob, null, null));
        c = cr.query(EabUri.uri, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
