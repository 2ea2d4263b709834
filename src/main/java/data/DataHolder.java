package data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Scanner;

/**
 * Keeps one text file in the app's private files.
 */
public class DataHolder {
	private Context context;
	private String fileName;
	
	public DataHolder(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}
	
	/**
	 * Replaces what the file held with the given text.
	 */
	public void saveDataInFile(String data)
	{
		// MODE_PRIVATE truncates, so no text from an earlier, longer save survives; a failed write
		// is only logged.
		try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			out.write(data.getBytes("UTF-8"));
		} catch (IOException e) {
			Log.e("DataHolder", "Cannot write " + fileName, e);
		}
	}
	
	/**
	 * Returns the whole text of the file, or "" when nothing was saved yet.
	 */
	public String getDataFromFile()
	{
		File file = context.getFileStreamPath(fileName);
		try (Scanner scanner = new Scanner(file, "UTF-8")) {
			// \A matches only at the start, so next() returns the whole file; an empty file gives
			// "".
			scanner.useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (FileNotFoundException e) {
			return "";
		}
	}
}
