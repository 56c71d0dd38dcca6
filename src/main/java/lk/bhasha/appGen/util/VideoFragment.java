/*
 * Each onCreateView builds a new WebView and loads the embed address for the stored id, so
 * setVideoId must be called before the view is created; otherwise the address ends in "null".
 */
package lk.bhasha.appGen.util;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import lk.bhasha.appGen.activity.Rssview;

/**
 * Plays one YouTube video, by its id, in the video's embed page.
 */
public class VideoFragment extends Fragment {
	private String videoId;

	public static VideoFragment newInstance(Rssview activity) {
		return new VideoFragment();
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WebView web = new WebView(getActivity());
		// The embed player needs JavaScript, hence this setting and the lint suppression above.
		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl("https://www.youtube.com/embed/" + videoId);
		return web;
	}
}
