package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Stand-in for androidx's FileProvider: hands out content:// Uris for files under the app's files
 * folder (content://authority/files/<path inside it>) and serves them read-only.
 */
public class FileProvider extends ContentProvider {

	public static Uri getUriForFile(Context context, String authority, File file) {
		try {
			// Only the files folder is served, under a fixed "files/" prefix; androidx reads its
			// roots from the paths meta-data.
			String root = context.getFilesDir().getCanonicalPath() + File.separator;
			String path = file.getCanonicalPath();
			if (!path.startsWith(root)) {
				throw new IllegalArgumentException("Not in the app's files folder: " + file);
			}
			return new Uri.Builder().scheme("content").authority(authority)
					.path("files/" + path.substring(root.length())).build();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	File fileFor(Uri uri) throws FileNotFoundException {
		try {
			File root = getContext().getFilesDir().getCanonicalFile();
			String path = uri.getPath();
			File file = new File(root, path.substring(path.indexOf("files/") + 6)).getCanonicalFile();
			if (!file.getPath().startsWith(root.getPath() + File.separator)) {
				throw new FileNotFoundException("Not in the app's files folder: " + uri);
			}
			return file;
		} catch (IOException | IndexOutOfBoundsException e) {
			throw new FileNotFoundException(uri.toString());
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (!"r".equals(mode)) {
			throw new SecurityException("Read-only: " + uri);
		}
		return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		String extension = name.substring(name.lastIndexOf('.') + 1);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// androidx answers with a cursor of display name and size; this stub gives null.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// androidx's FileProvider deletes the file here, returning 1 or 0.
		throw new UnsupportedOperationException("Read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Read-only");
	}
}
