package images;

import android.util.Base64;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImagesManager {
	
	/**
	 * Returns the bytes of the image file at the path as Base64 text without line breaks, or ""
	 * when there is no such file.
	 */
	public static String encodeToString(String path)
	{
		File file = new File(path);
		if (path.length() == 0 || !file.isFile()) {
			return "";
		}
		// The whole file is held in memory; a length above Integer.MAX_VALUE does not fit this int
		// cast.
		byte[] bytes = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			// A file that shrank after the length check throws here and gives "".
			in.readFully(bytes);
		} catch (IOException e) {
			Log.e("ImagesManager", "Cannot read " + path, e);
			return "";
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
