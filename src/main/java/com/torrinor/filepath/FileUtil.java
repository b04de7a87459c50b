/*
 * Turns a picker Uri into a file system path, and deletes or copies files by path.
 * convertUriToFilePath chooses first by scheme and then by document authority. Storage and raw
 * download ids are turned into paths by splitting the id string. Media ids go through
 * getDataColumn as a query on the matching media table, and any other content Uri is queried for
 * its data column as it stands. Unknown schemes, unknown media types and queries that find nothing
 * give null.
 */
package com.torrinor.filepath;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	
	/**
	 * Gives the file path behind a Uri from the system picker, or null where none can be found.
	 */
	public static String convertUriToFilePath(final Context _context, final Uri _uri) {
		if (_uri == null) {
			return null;
		}
		// A file Uri already holds the path, so no provider is asked.
		if ("file".equalsIgnoreCase(_uri.getScheme())) {
			return _uri.getPath();
		}
		if (!"content".equalsIgnoreCase(_uri.getScheme())) {
			return null;
		}
		final String _authority = _uri.getAuthority();
		if ("com.android.externalstorage.documents".equals(_authority)) {
			// "primary:dir/name" is on the main shared storage, "<volume>:dir/name" on another one.
			final String[] _split = DocumentsContract.getDocumentId(_uri).split(":", 2);
			// The id is split at its first colon only (limit 2). Example: "1A2B-3C4D:dir/Test.sh"
			// gives volume "1A2B-3C4D" and relative part "dir/Test.sh", so the result is
			// /storage/1A2B-3C4D/dir/Test.sh. An id with no colon gets an empty relative part.
			final String _relative = _split.length > 1 ? _split[1] : "";
			if ("primary".equalsIgnoreCase(_split[0])) {
				// The primary volume resolves against the platform's external storage directory,
				// not a fixed /storage path.
				return new File(Environment.getExternalStorageDirectory(), _relative).getPath();
			}
			return "/storage/" + _split[0] + "/" + _relative;
		}
		// Only raw ids carry a path. Other download ids fall through to the generic data column
		// query at the end.
		if ("com.android.providers.downloads.documents".equals(_authority)) {
			final String _id = DocumentsContract.getDocumentId(_uri);
			if (_id.startsWith("raw:")) {
				// Drops the four characters of "raw:", which leaves the absolute path.
				return _id.substring(4);
			}
		}
		if ("com.android.providers.media.documents".equals(_authority)) {
			// The id has the form "type:rowId". Example: "image:7" picks the images table and
			// queries it with "_id=?" and the argument "7".
			final String[] _split = DocumentsContract.getDocumentId(_uri).split(":", 2);
			final Uri _contentUri;
			if ("image".equals(_split[0])) {
				_contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			else if ("video".equals(_split[0])) {
				_contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			}
			else if ("audio".equals(_split[0])) {
				_contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			else {
				// Media types other than image, video and audio give null without any query.
				return null;
			}
			return getDataColumn(_context, _contentUri, "_id=?", new String[]{_split.length > 1 ? _split[1] : ""});
		}
		// Any other content Uri, including a download id that is not raw, is asked directly for
		// its data column.
		return getDataColumn(_context, _uri, null, null);
	}
	
	/**
	 * Projects only the DATA column and returns its value from the first row. A null cursor or an
	 * empty result gives null. The try-with-resources closes the cursor on every path.
	 */
	private static String getDataColumn(Context _context, Uri _uri, String _selection, String[] _selectionArgs) {
		final String _column = MediaStore.MediaColumns.DATA;
		try (Cursor _cursor = _context.getContentResolver().query(_uri, new String[]{_column}, _selection, _selectionArgs, null)) {
			if (_cursor != null && _cursor.moveToFirst()) {
				return _cursor.getString(_cursor.getColumnIndexOrThrow(_column));
			}
		} catch (RuntimeException e) {
			// A provider that has no such row or column gives no path.
		}
		return null;
	}
	
	public static void deleteFile(String _path) {
		// The boolean from delete is not read, so a missing or undeletable file passes without
		// notice.
		new File(_path).delete();
	}
	
	/**
	 * Copies a file. A destination that ends with "/" or is a folder receives the file under its
	 * own name; missing folders are made.
	 */
	public static void copyFile(String _sourcePath, String _destPath) throws IOException {
		final File _source = new File(_sourcePath);
		File _dest = new File(_destPath);
		// Example: copying a.txt to "out/" or to an existing folder out writes out/a.txt, while a
		// destination of "new/b.txt" writes new/b.txt.
		if (_destPath.endsWith("/") || _dest.isDirectory()) {
			_dest = new File(_dest, _source.getName());
		}
		final File _parent = _dest.getParentFile();
		if (_parent != null) {
			// The result of mkdirs is not read. If the folder can't be made, opening the output
			// stream below throws.
			_parent.mkdirs();
		}
		// Both streams close even when a read or write throws. An existing destination is
		// overwritten, because FileOutputStream truncates by default.
		try (InputStream _in = new FileInputStream(_source); OutputStream _out = new FileOutputStream(_dest)) {
			final byte[] _buffer = new byte[8192];
			int _n;
			// read gives -1 only at end of file. Writing just _n bytes keeps a short last chunk
			// from adding stale buffer bytes.
			while ((_n = _in.read(_buffer)) != -1) {
				_out.write(_buffer, 0, _n);
			}
		}
	}
}
