/*
 * To write, use the four-argument constructor and execute(), which serializes the list on a
 * background thread; deleteOfflineData runs on the caller's thread. ReadOffline reads the file
 * back.
 */
package lk.bhasha.appGen.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import lk.bhasha.appGen.model.Rssfeed;

/**
 * Keeps the offline copy of one feed: execute() writes the feed to the file, deleteOfflineData()
 * removes it.
 */
public class WriteDataOffline extends AsyncTask<Void, Void, Void> {
	File file;
	String filename;
	ArrayList<Rssfeed> feed;

	public WriteDataOffline(File file, String filename) {
		this.file = file;
		this.filename = filename;
	}

	public WriteDataOffline(File file, String filename, ArrayList<Rssfeed> feed, View view) {
		this(file, filename);
		this.feed = feed;
	}

	public void deleteOfflineData() {
		// A missing file counts as deleted; only a failed delete of an existing file is logged.
		if (file.exists() && !file.delete())
			Log.e("WriteDataOffline", "Could not delete " + filename);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
			try {
				out.writeObject(feed);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A value that isn't serializable raises NotSerializableException, which is an
			// IOException, so it is logged here too.
			Log.e("WriteDataOffline", "Could not write " + filename, e);
		}
		return null;
	}
}
