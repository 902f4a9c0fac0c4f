/*
 * File helpers for the launcher: external storage paths, folder listing and deletion for the
 * cache clean-up, and picture loading for the desktop slots and the profile picture.
 */
package tesla.phone.launcher;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

public class FileUtil {

	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Clears the list, then adds the absolute path of each entry of the folder; a missing folder
	 * leaves the list empty.
	 */
	public static void listDir(String _path, ArrayList<String> _list) {
		_list.clear();
		File[] _files = new File(_path).listFiles();
		if (_files == null) return;
		for (File _file : _files) {
			_list.add(_file.getAbsolutePath());
		}
	}

	public static boolean isExistFile(String _path) {
		return new File(_path).exists();
	}

	/**
	 * Deletes a file, or a folder with everything it holds.
	 */
	public static void deleteFile(String _path) {
		File _file = new File(_path);
		File[] _files = _file.listFiles();
		if (_files != null) {
			for (File _child : _files) {
				deleteFile(_child.getAbsolutePath());
			}
		}
		_file.delete();
	}

	/**
	 * Decodes the image halving its size while it stays at least as large as the requested width
	 * and height; null when there is no image at the path.
	 */
	public static Bitmap decodeSampleBitmapFromPath(String _path, int _reqWidth, int _reqHeight) {
		BitmapFactory.Options _options = new BitmapFactory.Options();
		_options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(_path, _options);
		_options.inSampleSize = 1;
		while (_options.outWidth / (_options.inSampleSize * 2) >= _reqWidth && _options.outHeight / (_options.inSampleSize * 2) >= _reqHeight) {
			_options.inSampleSize *= 2;
		}
		_options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(_path, _options);
	}

	/**
	 * The file path behind a picked image: a file: URI's own path, or the path that a content:
	 * URI's provider reports; null when there is none.
	 */
	public static String convertUriToFilePath(Context _context, Uri _uri) {
		if ("file".equals(_uri.getScheme())) {
			return _uri.getPath();
		}
		String _path = null;
		Cursor _cursor = _context.getContentResolver().query(_uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (_cursor != null) {
			if (_cursor.moveToFirst()) {
				_path = _cursor.getString(0);
			}
			_cursor.close();
		}
		return _path;
	}
}
