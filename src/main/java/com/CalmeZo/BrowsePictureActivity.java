package com.CalmeZo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import data.DataHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for one picture, keeps a copy of it in the app's private files and writes that
 * copy's path into imagePath.txt, where getImage reads it.
 */
public class BrowsePictureActivity extends Activity 
{
	private static final int SELECT_PICTURE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Only on first creation: a re-created activity is still waiting for the picker's result
		// and must not open a second picker.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, SELECT_PICTURE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled pick writes nothing.
		if (requestCode == SELECT_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// A fixed name, so each pick overwrites the previous copy and the saved path never
			// changes.
			File picture = new File(getFilesDir(), "contactPicture");
			try (InputStream in = getContentResolver().openInputStream(data.getData());
					OutputStream out = new FileOutputStream(picture)) {
				byte[] buffer = new byte[8192];
				for (int count; (count = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, count);
				}
				// Reached only after the whole copy succeeded; a failed copy leaves imagePath.txt
				// as it was.
				new DataHolder(this, "imagePath.txt").saveDataInFile(picture.getPath());
			} catch (IOException e) {
				Log.e("BrowsePictureActivity", "Cannot copy the picture", e);
			}
		}
		// Finishes after success, failure and cancel alike.
		finish();
	}
}
