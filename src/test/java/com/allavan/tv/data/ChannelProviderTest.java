package com.allavan.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/** ChannelProvider as another app reaches it, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class ChannelProviderTest {

    @Test
    public void insertQueryUpdateStreamDelete() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("id", "cctv1");
        values.put("cid", "c1");
        values.put("name", "CCTV-1");
        resolver.insert(ChannelContract.Channels.CONTENT_URI, values);
        values.put("id", "cctv2");
        // The second insert's uri addresses only the cctv2 row.
        Uri uri = resolver.insert(ChannelContract.Channels.CONTENT_URI, values);

        // A row uri gives the item type, not the directory type.
        assertEquals("vnd.android.cursor.item/vnd.allavan.channel.item", resolver.getType(uri));
        Cursor c = resolver.query(uri, new String[]{"id", "name"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("cctv2", c.getString(0));
        // A query on a row uri returns that row alone.
        assertEquals(1, c.getCount());
        c.close();

        values.put("name", "CCTV-2 财经");
        // The update counts the one row the uri names.
        assertEquals(1, resolver.update(uri, values, null, null));
        AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "text/*", null);
        // The text form is the row as lines: id, an empty line, then cid.
        assertEquals("cctv2\n\nc1\n", read(fd.createInputStream()));

        assertEquals(1, resolver.delete(uri, null, null));
        // Deleting by row uri leaves the other row in place.
        c = resolver.query(ChannelContract.Channels.CONTENT_URI, new String[]{"id", "name"}, null, null, null);
        assertTrue(c.moveToFirst());
        assertEquals("cctv1", c.getString(0));
        assertFalse(c.moveToNext());
        c.close();
        // A row that is gone has no text stream.
        try {
            resolver.openTypedAssetFileDescriptor(uri, "text/plain", null);
            fail();
        } catch (FileNotFoundException expected) {
        }
        try {
            // An unknown path throws IllegalArgumentException instead of giving a null cursor.
            resolver.query(Uri.parse("content://com.allavan.provider.ChannelInfos.android/other"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        // Reading stops at end of stream (-1), and also at a read of 0.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        // Not closed: Robolectric's ParcelFileDescriptor.close needs java.io opened to it on JDK 17.
        return out.toString("UTF-8");
    }
}
