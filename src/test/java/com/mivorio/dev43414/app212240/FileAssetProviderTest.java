/*
 * Checks the content provider for photo assets through a ContentResolver. A present photo gets one
 * row with its name and byte size, the JPEG type, and a stream equal to the asset's bytes. A
 * missing one yields a row without a size column, and opening it throws FileNotFoundException.
 */
package com.mivorio.dev43414.app212240;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even if reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void servesASharedPhotoAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(PagerScreenTest.PROVIDER + Loads.PHOTOS + "photo_02.jpg");
        // The asset's bytes, read straight from the app's assets, are the expected contents.
        byte[] bytes = read(RuntimeEnvironment.getApplication().getAssets().open(Loads.PHOTOS + "photo_02.jpg"));

        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("photo_02.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(bytes.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        assertArrayEquals(bytes, read(resolver.openInputStream(photo)));

        Uri missing = Uri.parse(PagerScreenTest.PROVIDER + Loads.PHOTOS + "photo_99.jpg");
        // A missing file still gets a cursor, but one without the size column.
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        // Opening it must fail instead of returning an empty stream.
        assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(missing));
    }
}
