/*
 * Checks FileUtil under Robolectric in four groups. File and document Uris must give paths built
 * from the Uri alone. Media and generic content Uris must be answered through a registered
 * provider. Several inputs must give null. A copy must land in a folder that does not exist yet.
 * DataProvider echoes back the path and selection it was queried with, so each expected string
 * shows which table and id the query reached.
 */
package com.torrinor.filepath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    /** Answers the _data column with where the row was asked for: its Uri's path and the selected id. */
    public static class DataProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The columns are exactly the projection FileUtil asked for, so its
            // getColumnIndexOrThrow finds the data column.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Example: a query on the images Uri with selection "_id=?" and argument "7" yields
            // the images path followed by "?_id=?7". With no selection the row holds only the
            // path, and selectionArgs is not read.
            cursor.addRow(new Object[]{uri.getPath() + (selection == null ? "" : "?" + selection + selectionArgs[0])});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static String path(Uri uri) {
        // Uses the application context, so queries reach the providers registered with
        // Robolectric.
        return FileUtil.convertUriToFilePath(RuntimeEnvironment.getApplication(), uri);
    }

    @Test
    public void fileAndDocumentUrisGiveTheirPaths() {
        assertEquals("/storage/emulated/0/Test.txt", path(Uri.parse("file:///storage/emulated/0/Test.txt")));
        String storage = "com.android.externalstorage.documents";
        // The expected path is built from Environment in the same way as the code under test, so
        // it follows whatever directory Robolectric reports.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "dir/Test.sh").getPath(),
                path(DocumentsContract.buildDocumentUri(storage, "primary:dir/Test.sh")));
        // A volume other than primary is placed under /storage as it stands.
        assertEquals("/storage/1A2B-3C4D/dir/Test.sh", path(DocumentsContract.buildDocumentUri(storage, "1A2B-3C4D:dir/Test.sh")));
        assertEquals("/storage/emulated/0/Download/a.pdf",
                path(DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:/storage/emulated/0/Download/a.pdf")));
    }

    @Test
    public void mediaAndOtherContentUrisGiveTheDataColumn() {
        // Registering DataProvider under MediaStore.AUTHORITY lets the three media queries reach
        // it. The second authority serves the generic content Uri.
        Robolectric.setupContentProvider(DataProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(DataProvider.class, "com.example.files");
        String media = "com.android.providers.media.documents";
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath() + "?_id=?7", path(DocumentsContract.buildDocumentUri(media, "image:7")));
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath() + "?_id=?8", path(DocumentsContract.buildDocumentUri(media, "video:8")));
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath() + "?_id=?9", path(DocumentsContract.buildDocumentUri(media, "audio:9")));
        // A content Uri of an unknown authority is queried as it is, so only its own path comes
        // back.
        assertEquals("/files/x.bin", path(Uri.parse("content://com.example.files/files/x.bin")));
    }

    @Test
    public void uriWithNoPathGivesNull() {
        assertNull(path(null));
        // An https Uri is neither file nor content.
        assertNull(path(Uri.parse("https://example.com/a.txt")));
        // No provider is registered for this authority. The query either finds nothing or throws,
        // and both give null.
        assertNull(path(Uri.parse("content://no.such.provider/a.txt")));
        // The media type "document" matches none of image, video or audio.
        assertNull(path(DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "document:3")));
    }

    @Test
    public void copyToAFileNameKeepsThatName() throws Exception {
        // getDir makes a private app folder, so the copy touches no shared storage.
        File folder = RuntimeEnvironment.getApplication().getDir("copy", Context.MODE_PRIVATE);
        File source = new File(folder, "a.txt");
        java.nio.file.Files.write(source.toPath(), new byte[]{1, 2, 3});
        // The subfolder "new" does not exist yet, so copyFile must create it. A destination that
        // names a file keeps that name.
        FileUtil.copyFile(source.getPath(), new File(folder, "new/b.txt").getPath());
        // Three bytes were written, so three bytes must arrive.
        assertEquals(3, new File(folder, "new/b.txt").length());
    }
}
