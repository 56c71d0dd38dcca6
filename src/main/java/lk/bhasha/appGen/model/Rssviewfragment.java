/*
 * Shows one feed entry as a vertical list of views built from its HTML description. getAllTheTags
 * rewrites the HTML into plain text that holds placeholder markers ([-IMAGE-], [-LINK-],
 * [-SCRIPT-], {-BOLD-}) and collects the removed markup into lists. setTheDescription then walks
 * the marker text and adds one view per piece to the items LinearLayout: text views with clickable
 * links, images through Universal Image Loader, YouTube child fragments, or WebViews for embedded
 * scripts. Every setter takes the previous view id and returns the new one, so prevID is threaded
 * through all of them. Markers are matched to collected markup by order, using counters that are
 * static and reset after each description.
 */
package lk.bhasha.appGen.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.arc.gannadeshiyade.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import lk.bhasha.appGen.activity.Rssview;
import lk.bhasha.appGen.language.TextViewPlus;
import lk.bhasha.appGen.util.HtmlFixer;
import lk.bhasha.appGen.util.Resource;
import lk.bhasha.appGen.util.TimeFormatter;
import lk.bhasha.appGen.util.VideoFragment;
import lk.bhasha.sett.engine.SettRenderingEngine;

/**
 * Fragment for a single entry. Arguments are filled by newInstance and read back in initItems. All
 * content is built synchronously inside onCreateView.
 */
@SuppressLint("SimpleDateFormat")
public class Rssviewfragment extends SherlockFragment{
	/**
	 * This marker uses braces, not "[-", so setTheDescription never splits text at it. Pairs of it
	 * are turned into <b>…</b> by raplceBoldTag when the text is rendered.
	 */
	static final String boldTag = "{-BOLD-}";
	/**
	 * Within this class, this marker is only looked for inside collected link markup, by
	 * cleanlinks and countOccurrences.
	 */
	static final String combTag = "[-COMBINE-]";
	static final String linkTag = "[-LINK-]";
	static final String myImageTag = "[-IMAGE-]";
	/**
	 * Replaced with a real newline, both in getAllTheTags and in replacenewline.
	 */
	static final String newlineTag = "[-NEWLINE-]";
	static final String scriptTag = "[-SCRIPT-]";
	/**
	 * Title and date views are looked up from the inflated layout in initItems.
	 */
	private TextViewPlus title; 
	private TextViewPlus tv_pubDate;
	private VideoFragment fragment;
	ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton
	ImageLoaderConfiguration imageConfig;
	DisplayImageOptions options;
	Pattern pattern;
	SettRenderingEngine sett;

	/**
	 * Both flags are read from default shared preferences in setTheDetails and default to true
	 * there. When a flag is false, the image or YouTube setters add nothing and return prevID
	 * unchanged.
	 */
	boolean ifLoadImage = false;
	boolean ifLoadYoutube = false;
	/**
	 * Raw script, iframe and embed markup, in document order. It is consumed one entry per
	 * [-SCRIPT-] marker through scriptLinkCounter.
	 */
	ArrayList<String> scripts;
	/**
	 * src values of img elements, in document order. Entries pair by index with image_urls, since
	 * getAllTheTags adds to both lists at the same step.
	 */
	ArrayList<String> imagesInLink;
	/**
	 * These counters are static, so all instances share them. They hold the next unused entry of
	 * textLinks and scripts while a description is laid out, and setTheDescription sets them back
	 * to zero when it finishes.
	 */
	static int textLinkCounter = 0;
	static int scriptLinkCounter = 0;
	/**
	 * Loaded from resources in onCreateView before any text view is made. The size resource must
	 * be a string that parses as an integer.
	 */
	int textColor;
	int textSize;

	/**
	 * Entries of Refflinks whose Link type is "default" or "youtube_src". They are consumed in
	 * order, one per [-LINK-] marker, by setLinksOnText.
	 */
	ArrayList<String> textLinks = new ArrayList<String>();
	/**
	 * Anchor markup collected by getAllTheTags. setTheDetails then appends the scripts list, and
	 * cleanlinks rewrites the entries in place.
	 */
	ArrayList<String> Refflinks = new ArrayList<String>();
	/**
	 * Copies the entry's title, description, date, image link and links into an arguments Bundle
	 * under the keys that initItems reads. The Bundle size passed here is only an initial
	 * capacity.
	 */
	public final Rssviewfragment newInstance(Rssfeed rssObject, int index) {
		Rssviewfragment f = new Rssviewfragment();

		// Supply index input as an argument.
		Bundle busket = new Bundle(1);
		busket.putInt("index", index);
		busket.putString("title", rssObject.getTitle());
		busket.putString("desc", rssObject.getDescription());
		busket.putString("date", rssObject.getDate());
		busket.putString("img", rssObject.getImg_link());
		busket.putStringArrayList("links", rssObject.getLinks());
		f.setArguments(busket);
		return f;
	}
	/**
	 * Kept so that onResume and getContext can reach a Context. Both therefore need onCreateView
	 * to have run.
	 */
	View view;
	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// The arguments must be the Bundle built by newInstance, because initItems reads its keys
		// without null checks.
		Bundle bundle = getArguments();
		View v = inflater.inflate(Resource.activity_rss__view, container, false);

		// Image loader initialization.
		options = new DisplayImageOptions.Builder()
		.showImageOnFail(Resource.ic_broken)
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();

		// Disk cache goes in a "neongall" folder on external storage when it is mounted, and
		// otherwise in the app's own cache directory. The folder is created if it is missing.
		File cacheDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir=new File(Environment.getExternalStorageDirectory(),"neongall");
		else
			cacheDir=v.getContext().getCacheDir();
		if(!cacheDir.exists())
			cacheDir.mkdirs();

		// Weak-reference memory cache, one cached size per image, and an unlimited disk cache in
		// the folder chosen above.
		imageConfig = new ImageLoaderConfiguration.Builder(
				v.getContext())
		.memoryCache(new WeakMemoryCache())
		.denyCacheImageMultipleSizesInMemory()
		.discCache(new UnlimitedDiscCache(cacheDir))
		.enableLogging()
		.build();

		// Init runs on the shared singleton every time a view is created, because the loader is
		// obtained from getInstance.
		imageLoader.init(imageConfig);
		textColor = getActivity().getResources().getColor(Resource.RssDesc);
		// Integer.parseInt throws NumberFormatException if the size resource is not a whole
		// number.
		textSize = Integer.parseInt(getActivity().getResources().getString(Resource.rssDescTextSize));
		// Builds all content before view is assigned, so nothing that initItems calls may use view
		// or getContext.
		initItems(v, bundle);


		view = v;
		return v;
	}
	
	/**
	 * Full screen is only switched on here, when the preference is true. This method never clears
	 * the flag.
	 */
	public void onResume(){
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		boolean ifFullScreen = preferences.getBoolean("fullscreen_check", false);
		if(ifFullScreen){
			getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Fills the title and relative date, lays out the description, then hides the progress bar.
	 * Everything happens on the calling thread, so the bar is gone by the time the view is shown.
	 */
	private void initItems(View v, Bundle bundle ) {
		title = (TextViewPlus)v.findViewById(R.id.Title);
		tv_pubDate = (TextViewPlus)v.findViewById(R.id.published_date);
		sett = new SettRenderingEngine(v.getContext());
		// The title is wrapped in <b> and passed through Html.fromHtml, so any markup inside the
		// title is also interpreted.
		String rss_title = "<b>"+ bundle.getString("title")+"</b>";
		title.setText(Html.fromHtml(rss_title));
		Date pubDay = null;

		// Format the Date string.
		@SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		// The pattern expects an English day name, day, month name, year, 24-hour time and a
		// numeric zone. If parsing fails, the stack trace is printed and pubDay stays null.
		String inputString = bundle.getString("date");
		try {
			pubDay = formatter.parse(inputString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// On a parse failure the date view keeps its layout text. Otherwise TimeFormatter gets the
		// elapsed milliseconds between publication and now.
		if(pubDay!=null){
			String time = TimeFormatter.millisToLong(System.currentTimeMillis()-pubDay.getTime());
			tv_pubDate.setText(time);
		}
		ProgressBar mProgressBar = (ProgressBar)v.findViewById(R.id.progressBarRssView);
		setTheDetails(bundle.getString("desc"),v,bundle);
		mProgressBar.setVisibility(View.GONE);	
	}

	public void loadData(ArrayList<Rssfeed> newfeed) {
	}

	
	/**
	 * Reads the display preferences, runs the tag extraction, merges scripts into Refflinks, picks
	 * out the text links, and then lays out the rewritten description.
	 */
	private void setTheDetails(String desc, View view, Bundle input) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(view.getContext());
		ifLoadImage = preferences.getBoolean("image_check", true);
		ifLoadYoutube = preferences.getBoolean("youtube_check", true);

		textPassRefference texts = new textPassRefference(desc);
		scripts = new ArrayList<String>();
		imagesInLink = new ArrayList<String>();
		ArrayList<String> image_urls = new ArrayList<String>();

		// Process the content
		getAllTheTags(texts, scripts, imagesInLink, image_urls,Refflinks);

		// Script markup is added to Refflinks so that the type lookup and cleanlinks treat it the
		// same way as anchors.
		for(int x=0;x<scripts.size();x++){
			Refflinks.add(scripts.get(x));
		}
		desc = texts.getText();
		// getLinkType returns the type that Link gives for the first Refflinks entry containing
		// this string, which is this entry or an earlier one that contains it.
		for(int x=0;x<Refflinks.size();x++){
			String type = getLinkType(Refflinks.get(x));
			if(type.equals("default")||type.equals("youtube_src")){
				textLinks.add(Refflinks.get(x));
			}
		}
		// cleanlinks puts new strings into Refflinks. textLinks keeps the string objects it was
		// given above.
		cleanlinks();
		setTheDescription(desc, view, image_urls);
	}
	/**
	 * Splits the marker text at each "[-" marker and sends each piece to the matching view
	 * builder, in order. prevID starts at 0 and grows by one for each view added.
	 */
	private void setTheDescription(String desc, View view,
			ArrayList<String> image_urls){
		// Removes object replacement characters that may be left in the text.
		desc = desc.replaceAll("\uFFFC", "");

		int prevID = 0;
		int imageIndex = 0;
		String tag, linkurl, beforeText;

		// Content displays in a linear layout.
		while(desc.indexOf("[-")!=-1){
			// Each pass of the loop removes at least one marker from desc, so the loop ends when
			// no "[-" is left.
			int index = desc.indexOf("[-");
			// getTagName returns the text from the marker start through the next "-]", for example
			// "[-IMAGE-]".
			tag = getTagName(desc.indexOf("[-"),desc);
			if(tag.equals(myImageTag)){
				// An image marker needs a collected markup entry at imageIndex. Otherwise the
				// marker is skipped and an error is logged.
				if((image_urls.size()>imageIndex)&&(imagesInLink.get(imageIndex)!=null)){
					// getLinkURL compares this img markup with each collected src. For the first
					// pair where the shorter string occurs inside the longer one, it returns the
					// URL that Link extracts from the longer string.
					linkurl = getLinkURL(image_urls.get(imageIndex), imagesInLink);
					beforeText = desc.substring(0, index);
					// A blank line just before the image is trimmed, so the gap is not added on
					// top of the view's padding. The same is done after the marker below.
					if(beforeText.length()>=2){
						if(beforeText.substring(beforeText.length()-2).equals("\n\n")){
							beforeText = beforeText.substring(0, beforeText.length()-2);
						}
					}
					prevID = setTextViewer(beforeText, view, prevID);

					if(linkurl!=null){
						// A target URL containing "youtube" becomes an embedded player. Any other
						// target becomes an image that opens that URL when tapped. A null target
						// adds no view at all.
						if(linkurl.indexOf("youtube")!=-1){
							prevID = setYoutubePlayer(linkurl, view, prevID);
						}else{
							prevID = setImageViewer(imagesInLink.get(imageIndex),view,prevID,linkurl);
						}
					}
					imageIndex++;
					desc = desc.substring(index+myImageTag.length());
					if(desc.length()>=2){
						if(desc.substring(0,2).equals("\n\n")){
							desc = desc.substring(2);
						}
					}
				}else{
					Log.e("Bhasha AppGen - Images", "Images tag doesn't had refference");
					desc = desc.substring(index+myImageTag.length());
				}
			}else if(tag.equals(linkTag)){
				// Runs of link markers are merged into one text view, keeping the markers in place
				// so that setLinksOnText can turn them into spans. For example,
				// "a[-LINK-]b[-LINK-]c" becomes one segment and desc becomes empty. With
				// "a[-LINK-]b[-IMAGE-]c", the segment is "a[-LINK-]" and "b" stays in desc for the
				// next pass.
				if(textLinks.size()>textLinkCounter){
					int i = index;
					beforeText = "";
					tag = getTagName(desc.indexOf("[-"),desc);
					while(tag.equals(linkTag)){
						beforeText += desc.substring(0,i);
						beforeText += linkTag;
						desc = desc.substring(i+linkTag.length());
						tag = getTagName(desc.indexOf("[-"),desc);
						i = desc.indexOf("[-");
						// When no marker is left, the rest of desc is joined to the segment here.
						// The check below then empties desc so the text is not shown twice.
						if(i==-1){
							beforeText += desc;
						}
					}

					prevID = setTextViewer(beforeText, view, prevID);
					tag = getTagName(desc.indexOf("[-"),desc);
					if(tag.equals("")){
						desc="";
					}
				}else{
					Log.e("Bhasha AppGen - Link", "Link tag doesn't had refference");
					desc = desc.substring(index+linkTag.length());
				}
			}else if(tag.equals(scriptTag)){
				// Each script marker takes the next scripts entry. If Link finds a youtube.com URL
				// in it, a native player is added. Otherwise the raw markup is shown in a WebView.
				// A null URL adds no view.
				if(scriptLinkCounter<scripts.size()){
					Link scriptLink = new Link();
					scriptLink.setLink(scripts.get(scriptLinkCounter));
					beforeText = desc.substring(0,index);
					prevID = setTextViewer(beforeText, view, prevID);

					if(scriptLink.getUrl()!=null){
						if(scriptLink.getUrl().indexOf("youtube.com")!=-1){
							prevID = setYoutubePlayer(scriptLink.getUrl(),view,prevID);
						}else{
							prevID = setScript(scripts.get(scriptLinkCounter),view,prevID);
						}
					}
					scriptLinkCounter++;
					desc = desc.substring(index+scriptTag.length());
				}else{
					Log.e("Bhasha AppGen - Scripts", "scripts tag doesn't had refference");
					desc = desc.substring(index+scriptTag.length());
				}
			}else{
				// A marker of any other kind splits the text and is dropped. The length check
				// avoids cutting past the end of desc.
				beforeText = desc.substring(0,index);
				prevID = setTextViewer(beforeText, view, prevID);
				if(desc.length()>= index+tag.length())
				desc = desc.substring(index+tag.length());
			}
		}
		// Text after the last marker becomes the final view. The empty and newline-only cases are
		// filtered out inside setTextViewer.
		setTextViewer(desc, view, prevID);
		// Reset here so that the next description starts from the first link and script.
		// setLinksOnText has moved textLinkCounter forward during the layout.
		textLinkCounter = 0;
		scriptLinkCounter = 0;
	}
	/**
	 * Static rewrite of the description text, read from and written back through the holder. It
	 * removes VML shapes first, then handles the first '<' on each pass of the loop: it replaces
	 * elements with markers and stores their markup, turns line and paragraph breaks into
	 * newlines, and removes style, Word and unknown tags. The output lists are only added to,
	 * never cleared.
	 */
	public static void getAllTheTags(textPassRefference texts, ArrayList<String> scripts,
			ArrayList<String> imagesInLink, ArrayList<String> image_urls, ArrayList<String> Refferences) {

		// Remove the all the shape xml tags
		String desc = texts.getText();
		String temp = "";
		// A VML shape is removed through its closing tag when one exists. Otherwise only the
		// opening tag is removed.
		while(desc.contains("<v:shape")){
			temp = desc.substring(desc.indexOf("<v:shape"));
			if(temp.indexOf("</v:shape>")!=-1){
				temp = temp.substring(0, temp.indexOf("</v:shape>")+"</v:shape>".length());
			}else if(temp.indexOf(">")!=-1){
				temp = temp.substring(0, temp.indexOf(">")+1);
			}
			desc = removeString(desc, temp);
		}

		int start,end;
		String link, tagNameXML, tag="", tagStart="", tagEnd="", s1, s2;

		// Remove the and process if it have custom tags.
		while((desc.indexOf("<")>-1)||(desc.indexOf("</") > 0)){
			// getTagNameXML returns "<name" when attributes follow, the whole "<name>" when none
			// do, and "<br" for any br form.
			tagNameXML = getTagNameXML(desc.indexOf("<"),desc);
			if(desc.indexOf(">", desc.indexOf("<"))!=-1){
				link = desc.substring(desc.indexOf("<")+1);
				link = link.substring(0,link.indexOf(">"));
				// A second '<' before the next '>' means this '<' does not start a tag. It is
				// hidden as [-LESSER-] so the loop moves past it, and it is turned back into '<'
				// after the loop.
				if(link.indexOf("<")!=-1){
					link = desc.substring(desc.indexOf("<"));
					desc = desc.substring(0,desc.indexOf("<")) +"[-LESSER-]"+ link.substring(1);
				}else{
					if (tagNameXML.equals("<script")){
						tagStart = "<script ";
						tagEnd = "</script>";
						tag = scriptTag;
					}else if (tagNameXML.equals("<iframe")){
						tagStart = "<iframe ";
						tagEnd = "</iframe>";
						tag = scriptTag;
					}else if (tagNameXML.equals("<a")){
						tagStart = "<a ";
						tagEnd = "</a>";
						tag = linkTag;
					}else if (tagNameXML.equals("<embed")){
						tagStart = "<embed ";
						tagEnd = "</embed>";
						tag = scriptTag;
					}else if (tagNameXML.equals("<img")){
						tagStart = "<img ";
						tagEnd = ">";
						tag = myImageTag;
					}else if (tagNameXML.equals("<br")){
						// A br tag becomes one newline in front of the tag, and then the tag is
						// removed.
						link = desc.substring(desc.indexOf("<"));
						desc = desc.substring(0,desc.indexOf("<")) + "\n" + link;
						link = link.substring(0, link.indexOf(">")+1);
						desc = removeString(desc, link);
						continue;
					}else if (tagNameXML.equals("</p")||tagNameXML.equals("</p>")){
						// A closing paragraph tag becomes a blank line in the same way.
						link = desc.substring(desc.indexOf("<"));
						desc = desc.substring(0,desc.indexOf("<")) + "\n\n" + link;
						link = link.substring(0, link.indexOf(">")+1);
						desc = removeString(desc, link);
						continue;
					}else if (tagNameXML.equals("<strong>")||tagNameXML.equals("<b>")||tagNameXML.equals("<B>")){
						if (tagNameXML.equals("<strong>")){
							tagStart = "<strong>";
							tagEnd = "</strong>";
							tag = boldTag;
						}else if (tagNameXML.equals("<b>")){
							tagStart = "<b>";
							tagEnd = "</b>";
							tag = boldTag;
						}else{
							tagStart = "<B>";
							tagEnd = "</B>";
							tag = boldTag;
						}
					}else if (tagNameXML.equals("<style>")&&desc.indexOf("</style>",desc.indexOf("<style>"))!=-1){
						temp = desc.substring(desc.indexOf("<style>"));
						temp = temp.substring(0,temp.indexOf("</style>")+"</style>".length());
						desc = removeString(desc, temp);
						continue;
					}else if (tagNameXML.contains("<w:")&&desc.indexOf("</w:",desc.indexOf("<w:"))!=-1){

						// The closing tag is built from the opening name. "<w:WordDocument>" gives
						// "</w:WordDocument>", and "<w:LatentStyles" gets a '>' appended to give
						// "</w:LatentStyles>". Everything up to that closing tag is removed.
						s2 = "</w"+tagNameXML.substring(tagNameXML.indexOf(":"));
						if(!tagNameXML.contains(">")){
							s2 += ">";
						}

						temp = desc.substring(desc.indexOf("<w:"));
						temp = temp.substring(0,temp.indexOf(s2)+s2.length());
						desc = removeString(desc, temp);
						continue;
					}else{
						// Any other tag is removed, and the text between tags is kept.
						temp = desc.substring(desc.indexOf("<"));
						temp = temp.substring(0,temp.indexOf(">")+1);
						desc = removeString(desc, temp);
						continue;
					}

					// Everything before the first '<' contains no '<', so the first tagStart is
					// the element found above. The closing text is searched for from that point.
					start = desc.indexOf(tagStart);
					end = desc.indexOf(tagEnd, start);
					if (start < (end + tagEnd.length())){
						link = desc.substring(start,(end + tagEnd.length()));
						// An element that contains an img with a src, such as <a href="x"><img
						// src="p.jpg"></a>, becomes an image marker. "p.jpg" goes to imagesInLink
						// and the whole anchor goes to image_urls. Both double and single quotes
						// around src are handled.
						if(link.indexOf("<img ")!=-1&&link.indexOf("src")!=-1){
							if(link.indexOf("src=\"")!=-1){
								s1 = link.substring(link.indexOf("src=\"")+ "src=\"".length());
								if(s1.indexOf("\"")!=-1)
								s1 = s1.substring(0,s1.indexOf("\""));
							}else{
								s1 = link.substring(link.indexOf("src='")+ "src='".length());
								if(s1.indexOf("'")!=-1)
								s1 = s1.substring(0,s1.indexOf("'"));
							}
							imagesInLink.add(s1);
							tag = myImageTag;
							image_urls.add(link);
						}

						if (tagNameXML.equals("<a")){
							Link ref = new Link();
							ref.setLink(link);
							if(ref.getText()==null){
								if(ref.getText().equals("")){
									if(!ref.getText().equals("")){
										desc = desc.substring(0, start) + tag + desc.substring(end + tagEnd.length());
										continue;
									}
									desc = desc.substring(0, start) + desc.substring(end + tagEnd.length());
									continue;
								}
								desc = desc.substring(0, start) + desc.substring(end + tagEnd.length());
								continue;
							}
						}

						// Bold keeps its inner text between two markers. Every other element,
						// including its content, is replaced by one marker.
						if(tag.equals(boldTag)){
							desc = desc.substring(0, start) +tag+desc.substring(start + tagStart.length(), end)+tag
									+ desc.substring(end + tagEnd.length());
						}else{
							desc = desc.substring(0, start) + tag + desc.substring(end + tagEnd.length());
						}

						link = validateRefLinks(link);

						// The stored markup goes through validateRefLinks first. Anchors also have
						// &amp; turned back into &, and they are stored even when they became
						// image markers.
						if (tagNameXML.equals("<script")||tagNameXML.equals("<iframe")||tagNameXML.equals("<embed")){
							scripts.add(link);
						}else if (tagNameXML.equals("<a")){
							link = link.replaceAll("&amp;", "&");
							Refferences.add(link);
						}
					}else{
						// When the element's closing text is not found after it, the first stray
						// closing text is removed. If there is none, the text from the tag start
						// through the next '<' is cut out.
						int i = desc.indexOf(tagEnd);
						if(i!=-1){
							desc = desc.substring(0, i) + desc.substring(i + tagEnd.length());
						}else{
							link = desc.substring(start+1);
							s1 = desc.substring(0, start);
							if(link.indexOf("<")!=-1){
								desc = s1 + link.substring(link.indexOf("<")+1);
							}else{
								desc = s1;
							}
						}
					}
				}
			}else{
				link = desc.substring(desc.indexOf("<"));
				desc = desc.substring(0,desc.indexOf("<")) +"[-LESSER-]"+ link.substring(1);
			}
		}
		// After the loop, hidden '<' characters are restored and any remaining markup is removed
		// by HtmlFixer.removeHTML.
		desc = desc.replace(newlineTag, "\n");
		while(desc.indexOf("[-LESSER-]")!=-1){
			desc = desc.replace("[-LESSER-]", "<");
		}
		desc = HtmlFixer.removeHTML(desc);

		// Whitespace is normalised. Runs of newlines become exactly one blank line, and runs of
		// spaces become one space.
		desc = desc.replaceAll("\u00c2", "");
		desc = desc.replaceAll("\uFFFC","");
		desc = desc.replaceAll("\t", "");
		desc = desc.replaceAll("\r","");
		desc = desc.replaceAll("(\n){2,}", "\n\n");
		desc = desc.replaceAll("( )+", " ");

		// Named numeric entities for curly quotes, ellipsis and en dash are replaced with plain
		// characters.
		desc = desc.replaceAll("&#8221;", "\"");
		desc = desc.replaceAll("&#8220;", "\"");
		desc = desc.replaceAll("&#8230;", "...");
		desc = desc.replaceAll("&#8216;", "'");
		desc = desc.replaceAll("&#8217;", "'");
		desc = desc.replaceAll("&#8211;", "\u2013");

		// The method is static and returns nothing, so the result goes back through the holder
		// object.
		texts.setText(desc);
	}
	/**
	 * Returns "" for index -1, so callers can tell that no marker is left. Otherwise it returns
	 * the text from index through the first following "-]", so "[-LINK-]x" gives "[-LINK-]".
	 */
	private static String getTagName(int index, String desc){
		String tag = "";
		if((desc.length()>=index)&&(index>-1)){	
			desc = desc.substring(index);
			tag = desc.substring(0, desc.indexOf("-]")+2);
		}
		return tag;
	}

	/**
	 * Adds one text view below prevID and returns the incremented id. Empty, "\n" and "\n\n"
	 * segments add nothing and return prevID unchanged.
	 */
	public int setTextViewer(String desc, View view, int prevID){
		if(!desc.equals("\n")&&!desc.equals("\n\n")&&!desc.equals("")){
			TextViewPlus txtView = new TextViewPlus(view.getContext());
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			prevID+=1;
			txtView.setId(prevID);

			// Bold markers become <b>/</b> before rendering, so both branches below see real bold
			// tags.
			String s = raplceBoldTag(desc);
			txtView.setText(Html.fromHtml(s));
			txtView.setTextColor(textColor);
			txtView.setTextSize(textSize);
			txtView.setLineSpacing(0, 1.1f);
			txtView.setLayoutParams(layoutPara);

			// Text containing link markers is built as spans by setLinksOnText, which also uses up
			// textLinks entries. Other text has its newlines turned into <br>, because
			// Html.fromHtml would otherwise collapse them.
			if(s.contains(linkTag)){
				txtView.setMovementMethod(LinkMovementMethod.getInstance());
				SpannableStringBuilder ssb = setLinksOnText(txtView, view, s);
				txtView.setText(ssb, TextView.BufferType.SPANNABLE);
			}else{
				txtView.setText(Html.fromHtml(s.replaceAll("\n", "<br>")));
			}

			relativeLayout.setPadding(10, 15, 10, 15);


			relativeLayout.addView(txtView);
			LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);
		}
		return prevID; 
	}

	/**
	 * Pulls the video id from watch?v=, /v/ or /embed/ URLs and cuts it at the first '?' or '&'.
	 * For example, "…/watch?v=abc123&t=5" gives "abc123". URLs of any other form, or a disabled
	 * preference, add nothing.
	 */
	public int setYoutubePlayer(String desc, View view, int prevID){
		if(ifLoadYoutube){
			String s;
			if(desc.indexOf("watch?v=")!=-1){
				s = desc.substring(desc.indexOf("watch?v=") + "watch?v=".length());
			}else if(desc.indexOf(".com/v/")!=-1){
				s = desc.substring(desc.indexOf(".com/v/")+ ".com/v/".length());
			}else if(desc.indexOf(".com/embed/")!=-1){
				s = desc.substring(desc.indexOf(".com/embed/")+".com/embed/".length());
			}else{
				return prevID;
			}
			
			if(s.indexOf("?")!=-1){
				s = s.substring(0,s.indexOf("?"));
			}
			if(s.indexOf("&")!=-1){
				s = s.substring(0,s.indexOf("&"));
			}
			
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			prevID+=1;
			relativeLayout.setId(prevID);
			
			// The host activity must be an Rssview. The container is added to the layout before
			// the child transaction that targets its id is committed.
			fragment = VideoFragment.newInstance((Rssview) getActivity());
			FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragment.setVideoId(s);
			LinearLayout	itemLayout = (LinearLayout)view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);
			fragmentTransaction.add(relativeLayout.getId(), fragment);
			fragmentTransaction.commit();
		}
		return prevID;
	}

	/**
	 * Shows embed markup in its own WebView with JavaScript and plugins on and file access off.
	 * Known share and like widgets are skipped, and prevID is returned unchanged for them.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public int setScript(String desc, View view, int prevID){

		if(isSharingLinks(desc)){
			return prevID;
		}

		String html = "<html><body>\n " +
				desc+
				"\n </body></html>";

		RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
		RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutPara.addRule(RelativeLayout.BELOW, prevID);
		prevID+=1;
		// Set Web content 
		WebView web = new WebView(getActivity());
		web.setId(prevID);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setBuiltInZoomControls(false);
		web.getSettings().setAllowFileAccess(false);
		web.getSettings().setPluginState(WebSettings.PluginState.ON);
		web.loadDataWithBaseURL("http://vimeo.com", html, "text/html", "UTF-8", null);

		relativeLayout.addView(web);
		// Any navigation inside the WebView is handed to an external app through ACTION_VIEW
		// instead of loading in place.
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
		});
		LinearLayout	itemLayout = (LinearLayout)view.findViewById(R.id.items);
		itemLayout.addView(relativeLayout);
		return prevID; 
	}

	/**
	 * url is the image src to load, and link is where a tap goes. An empty link shows a toast
	 * instead of starting an activity, and a null link adds no click handler.
	 */
	public int setImageViewer(String url, View view, int prevID, String link){
		if(ifLoadImage){
			final ImageView imgView = new ImageView(view.getContext());
			final ProgressBar progress = new ProgressBar(view.getContext(),null,android.R.attr.progressBarStyleLarge);

			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			final String imageLink = link;
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			layoutPara.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
			prevID+=1;

			// Place the image frame on centre while its loading
			imgView.setId(prevID);
			imgView.setVisibility(View.INVISIBLE);
			imgView.setLayoutParams(layoutPara);
			imgView.setPadding(0, 10, 0, 10);

			imgView.setImageResource(Resource.ic_broken);
			if(link!=null){
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View clickedView) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						if(imageLink.length()==0){
							Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT).show();
						}else{
							intent.setData(Uri.parse(imageLink));
							startActivity(intent);
						}
					} 
				});
			}
			// The progress bar's id is offset by 100 so it differs from the image's id. It shares
			// the image's layout rules, so both sit in the same spot.
			progress.setId(prevID+100);
			progress.setIndeterminate(true);
			progress.setLayoutParams(layoutPara);


			relativeLayout.addView(imgView);
			relativeLayout.addView(progress);
			LinearLayout itemLayout = (LinearLayout)view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);

			showImage(url, imgView, progress);
		}
		return prevID;
	}
	/**
	 * The loader callbacks swap the progress bar and the image. A failed load still shows the
	 * image view, which then holds the broken-image drawable set in the options.
	 */
	private void showImage(String imageURL,final ImageView imageView, final ProgressBar progress){
		imageLoader.displayImage(imageURL, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progress.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progress.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progress.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
		});
	}	
	/**
	 * Tests each entry for containment in the description, or the description in the entry,
	 * whichever is shorter. The longer string is parsed by Link and its URL returned. Returns null
	 * when nothing matches.
	 */
	private String getLinkURL(String description, ArrayList<String> links){
		String desc, linkString, temp;
		Link link;
		int size = links.size();
		for(int i=0;i<size;i++){
			desc = description;
			linkString = links.get(i);
			if(linkString.length()<desc.length()){
				temp = desc;
				desc = linkString;
				linkString = temp;
			}
			if(linkString.indexOf(desc)!=-1){
				link = new Link();
				link.setLink(linkString);
				return link.getUrl();
			}
		}
		return null;
	}
	/**
	 * If the first href value is not a valid URL by URLUtil, it is emptied but the rest is kept.
	 * For example, <a href="bad">t</a> becomes <a href="">t</a>.
	 */
	private static String validateRefLinks(String desc){
		String link, token = "href=\"";
		// Link validation
		if(desc.indexOf(token)!=-1){
			link = desc.substring(desc.indexOf(token)+token.length());
			if(link.indexOf("\"")!=-1&&!validateWeblink(link.substring(0,link.indexOf("\"")))){
				link = desc.substring(desc.indexOf(token)+token.length());
				link = link.substring(link.indexOf("\"")+1);
				desc = desc.substring(0, desc.indexOf(token)+token.length());
				desc = desc + "\""+link;
			}
		}
		return desc;
	}

	/**
	 * Mutable text holder, so that the static getAllTheTags can hand back its rewritten text.
	 */
	private class textPassRefference{
		public String text;
		public textPassRefference(String source) {
			text = source;
		}
		public String getText(){
			return text;
		}
		public void setText(String source){
			text = source;
		}		
	}

	//  Scripts used to Replace format which is supported by Android
	private void cleanlinks(){
		// For each Refflinks entry, removes the outer open and close text by their lengths, so
		// each entry must start with "<a ", "<script " or "<iframe " and end with the matching
		// close. Anchor bodies go through Html.fromHtml. All bodies have HTML, newlines and tabs
		// removed, and the entry is then wrapped again.
		String link, templink;
		String multiTags = "", currentXmlTag, currentXmlTagEnd;
		for(int l=0;l<Refflinks.size();l++){
			link = Refflinks.get(l);

			if(link.indexOf("<a ")!=-1){
				currentXmlTag = "<a ";
				currentXmlTagEnd = "</a>";
			}else if(link.indexOf("<script ")!=-1){
				currentXmlTag = "<script ";
				currentXmlTagEnd = "</script>";
			}else{
				currentXmlTag = "<iframe ";
				currentXmlTagEnd = "</iframe>";
			}

			templink = link.substring(currentXmlTag.length(), link.length() - currentXmlTagEnd.length());
			if(link.contains(combTag)){
				multiTags += combTag;
			}
			if(link.contains(myImageTag)){
				multiTags += myImageTag;
			}
			if(!currentXmlTag.equals("<script ")&&!currentXmlTag.equals("<iframe ")){
				templink = Html.fromHtml(templink).toString(); 
			}
			templink = HtmlFixer.removeHTML(templink);
			templink = replacenewline(templink);
			templink = templink.replaceAll("(\n){0,}", "");
			templink = templink.replaceAll("(\t){0,}", "");
			templink = templink.replaceAll("\uFFFC","");

			// If cleaning lost image or combine markers that were in the entry, the markers are
			// put back right after the first '>' in the cleaned body.
			if(!multiTags.equals("")){
				int tagCountOriginal = countOccurrences(link, myImageTag,combTag);
				int tagCountDuplicate = countOccurrences(templink, myImageTag,combTag);
				if(tagCountDuplicate<tagCountOriginal){
					int index = templink.indexOf(">");
					templink = templink.substring(0, index+1) +multiTags+ templink.substring(index+1);
				}
			}

			link = currentXmlTag + templink + currentXmlTagEnd;
			Refflinks.set(l, link);
			multiTags="";
		} 
	}
	/**
	 * Turns each newline marker into '\n'. A marker at the very start is dropped rather than
	 * turned into a newline.
	 */
	private String replacenewline(String desc) {
		int tokenIndex;
		while(desc.indexOf(newlineTag)!=-1){
			tokenIndex = desc.indexOf(newlineTag);
			if(tokenIndex>0){
				desc = desc.substring(0,tokenIndex)+"\n"+desc.substring(tokenIndex+newlineTag.length(),desc.length());
			}else{
				desc = desc.substring(newlineTag.length(),desc.length());
			}
		}
		return desc;
	}

	/**
	 * Returns the Link type of the first Refflinks entry containing desc, or null when none does.
	 */
	private String getLinkType(String desc){
		int size = Refflinks.size();
		for(int i=0;i<size;i++){
			String linkString = Refflinks.get(i);
			if(linkString.indexOf(desc)!=-1){
				Link link = new Link();
				link.setLink(linkString);
				return link.getType();
			}
		}
		return null;
	}
	/**
	 * Works in two passes. The first replaces each link marker with its Link text, taking
	 * textLinks entries from textLinkCounter onward and recording where each starts. The second
	 * adds a clickable span over each text and advances the shared counter. For example, "Go
	 * [-LINK-] now" with text "here" becomes "Go here now" with a span from 3 to 7. Markers beyond
	 * the available links are removed.
	 */
	private SpannableStringBuilder setLinksOnText(TextViewPlus txtView, View view,String desc){
		final Link reflink = new Link(); 

		Vector<Integer> positions = new Vector<Integer>();

		int index;
		int counter = textLinkCounter;

		//Find the txt link and replace. 
		while(desc.contains(linkTag)){
			index = desc.indexOf(linkTag);
			if(textLinks.size()>counter){
				reflink.setLink(textLinks.get(counter));

				// Find the txt link
				desc = desc.substring(0, index) +reflink.getText()+ desc.substring(index+linkTag.length());
				// Each marker is the first one left, and everything before it has already been
				// replaced. So each recorded position stays valid in the final string.
				positions.add(index);
				counter++;
			}else{
				//Replace with nothing
				desc = desc.substring(0, index) + desc.substring(index+linkTag.length());
			}
		}


		SpannableStringBuilder ssb = new SpannableStringBuilder(desc);
		//underline appropriate text
		int idx2=0;
		int prevEnd = 0;

		for(int loop=0;loop<positions.size();loop++){
			int idx1 = positions.get(loop);

			if(textLinks.size()>textLinkCounter){
				reflink.setLink(textLinks.get(textLinkCounter));
			}else{
				return ssb;
			}

			idx2 = idx1+reflink.getText().length();
			final String textLink = reflink.getUrl();
			ssb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					if(textLink.length()==0){
						Toast.makeText(getActivity(), "Link Unavailable", Toast.LENGTH_SHORT).show();
					}else{
						intent.setData(Uri.parse(textLink));
						startActivity(intent);
					}
				}
			}, idx1, idx2, 0);

			// Text between links is given textColor explicitly, and the span after the loop covers
			// the tail.
			ssb.setSpan(new ForegroundColorSpan(textColor), prevEnd, idx1,  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			prevEnd = idx2;
			textLinkCounter++;
		}
		ssb.setSpan(new ForegroundColorSpan(textColor), idx2, desc.length(),  Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Bold spans run from each "<b>" to the next "</b>". The tag text is then deleted, and
		// SpannableStringBuilder shifts the existing spans as characters are removed.
		int start = desc.indexOf("<b>");

		while(start<=desc.length()&&start!=-1){
			int end;
			if(desc.contains("</b>")){
				end = desc.indexOf("</b>", start);
			}else{
				end = desc.length();
			}
			ssb.setSpan(new StyleSpan(Typeface.BOLD),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			start = desc.indexOf("<b>", start+"<b>".length());
		}

		while(ssb.toString().contains("<b>")){
			ssb.delete(ssb.toString().indexOf("<b>"), ssb.toString().indexOf("<b>")+"<b>".length());
		}
		while(ssb.toString().contains("</b>")){
			ssb.delete(ssb.toString().indexOf("</b>"), ssb.toString().indexOf("</b>")+"</b>".length());
		}
		return ssb;
	}
	/**
	 * Counts the number of times either of two Strings occurs within a String
	 */
	public static int countOccurrences(String haystack, String needle,String needle2)
	{
		// Counts matches that do not overlap, for each needle separately, and adds the two counts.
		// "[-IMAGE-]x[-IMAGE-]" with the image and combine markers gives 2.
		int count = 0;
		String original = haystack;
		while (haystack.indexOf(needle) != -1)
		{
			haystack = haystack.substring(haystack.indexOf(needle)+needle.length());
			count++;
		}
		haystack = original;
		needle = needle2;
		while (haystack.indexOf(needle) != -1)
		{
			haystack = haystack.substring(haystack.indexOf(needle)+needle.length());
			count++;
		}
		return count;
	}
	/**
	 * Defers entirely to URLUtil.isValidUrl.
	 */
	private static boolean validateWeblink(String link) {
		return URLUtil.isValidUrl(link);
	}
	/**
	 * Removes only the first occurrence. The source is returned unchanged when the text is absent.
	 */
	private static String removeString(String source, String removeString){
		if (source.indexOf(removeString)!=-1){
			int stringStartIndex = source.indexOf(removeString);
			if (stringStartIndex!=-1){
				source = source.substring(0, stringStartIndex) + source.substring(stringStartIndex + removeString.length());
			}
		}
		return source;
	}

	/**
	 * Substring checks for common share and like widget URLs. A script matching any of them gets
	 * no WebView.
	 */
	private boolean isSharingLinks(String desc) {
		return desc.contains("twitter.com/share")||
				desc.contains("facebook.com/plugins/like")||
				desc.contains("in/share")||
				desc.contains("stumbleupon.com/hostedbadge");
	}
	/**
	 * index must point at a '<'. Examples: "<img src=…>" gives "<img", "<b>" gives "<b>", "<br/>"
	 * gives "<br", and a '<' with no later '>' gives "".
	 */
	private static String getTagNameXML(int index, String desc){
		String tag = "";
		desc = desc.substring(index);
		if(desc.indexOf(">")==-1){
			return tag;
		}
		tag = desc.substring(0,desc.indexOf(">"));
		if(tag.indexOf("<br")!=-1){
			return "<br";
		}
		if(tag.indexOf(" ")==-1){
			return desc.substring(0, desc.indexOf(">")+1);
		}
		tag = desc.substring(0,desc.indexOf(" "));
		if(tag.indexOf(">")!=-1){
			tag = tag.substring(0, tag.indexOf(">")+1);
		}
		return tag;
	}
	/**
	 * Turns markers into <b> and </b> in alternation. "{-BOLD-}Hi{-BOLD-} x" becomes "<b>Hi</b>
	 * x", and an odd final marker gets "</b>" added at the end.
	 */
	private String raplceBoldTag(String basetext){
		String boldStartTag = "<b>";
		String boldEndTag = "</b>";
		while(basetext.contains(boldTag)){
			basetext =  basetext.substring(0,basetext.indexOf(boldTag))+boldStartTag+basetext.substring(basetext.indexOf(boldTag)+boldTag.length());
			if(basetext.contains(boldTag)){
				basetext =  basetext.substring(0,basetext.indexOf(boldTag))+boldEndTag+basetext.substring(basetext.indexOf(boldTag)+boldTag.length());
			}else{
				basetext += boldEndTag;
			}
		}
		return basetext;
	}
	/**
	 * Valid only after onCreateView has stored view.
	 */
	public Context getContext() {
		return view.getContext();
	}
}
