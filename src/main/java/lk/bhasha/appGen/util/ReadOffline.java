/*
 * onPreExecute shows the progress bar, doInBackground deserializes the file off the main thread,
 * and onPostExecute hides the bar and calls loadOfflineData back on the main thread. The file is
 * expected to hold the list that WriteDataOffline writes.
 */
package lk.bhasha.appGen.util;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.model.Rsslistviewfragment;

/**
 * Reads the offline copy of a feed and hands it, or null when it can't be read, to the list.
 */
public class ReadOffline extends AsyncTask<Void, Void, ArrayList<Rssfeed>> {
	File file;
	Rsslistviewfragment fragment;
	ProgressBar progressBar;

	public ReadOffline(File file, Rsslistviewfragment fragment, ProgressBar progressBar) {
		this.file = file;
		this.fragment = fragment;
		this.progressBar = progressBar;
	}

	@Override
	protected void onPreExecute() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ArrayList<Rssfeed> doInBackground(Void... params) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				// Only the ArrayList part of this cast is checked at runtime; element types are
				// not.
				return (ArrayList<Rssfeed>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing file, a corrupt stream or a class mismatch all end here: the failure is
			// logged and becomes null.
			Log.e("ReadOffline", "Could not read " + file, e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<Rssfeed> feed) {
		progressBar.setVisibility(View.GONE);
		fragment.loadOfflineData(feed);
	}
}
