/*
 * Downloads an RSS or Atom feed on a background thread, turns each item or entry into an Rssfeed
 * and hands the list to the fragment on the UI thread. The AsyncTask order matters: onPreExecute
 * shows the progress bar, doInBackground checks connectivity, fetches, parses and fills rss, and
 * onPostExecute ends the pull-to-refresh and calls loadData. Parsing goes through a coalescing
 * DOM, getValue for element text, and getAlternativeRef for Atom link elements. Image URLs come
 * from media tags or the first img tag in the description, and comment feed URLs come from
 * host-specific rules.
 */
package lk.bhasha.appGen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.model.Rsslistviewfragment;
import lk.bhasha.sett.engine.SettRenderingEngine;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.ClientProtocolException;
import org.w3c.dom.Attr;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Xmlparser extends AsyncTask<Void, Void, Void> {
	/**
	 * RSS items are tried first and Atom entries are the fallback.
	 */
	static final String KEY_ITEM = "item";
	static final String KEY_ITEM2 = "entry";
	ArrayList<Rssfeed> rss;
	Rsslistviewfragment main;
	String xml_url;
	PullToRefreshListView pullToRefView;
	protected ProgressBar mProgressBar;
	Document doc;
	Pattern pattern;
	ArrayList<String> links;
	static final String myImageTag = "[-IMAGE-]";
	static final String linkTag = "[-LINK-]";
    static final String combTag = "[-COMBINE-]";
    static final String scriptTag = "[-SCRIPT-]";
    static final String iframeTag = "[-IFRAME-]";
    ArrayList<String> scripts = new ArrayList<String>();
    SettRenderingEngine sett;
    /**
     * Layout name from resources; it decides which sources readXMLFile searches for an item's
     * image.
     */
    String listLayout;

	public Xmlparser(String r_url, Rsslistviewfragment rssfragment, ProgressBar pBar, PullToRefreshListView pullToRef){
		xml_url = r_url;
		this.main=rssfragment;
		this.pullToRefView=pullToRef;
		mProgressBar=pBar;
		sett = new SettRenderingEngine(rssfragment.getContext());
		listLayout = main.getResources().getString(Resource.list_layout);
	}

	@Override
	protected void onPreExecute(){
		if(mProgressBar!=null){
			mProgressBar.setIndeterminate(true);
			mProgressBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * rss is only assigned after a document parses, so when offline, when unreachable or when
	 * parsing fails it stays null for onPostExecute.
	 */
	private void readXMLFile() {
		if(isOnline() && validateWeblink(xml_url)){
			String xml = getXmlFromUrl(xml_url);
			doc = getDomElement(xml);
			if(doc != null){
				rss = new ArrayList<Rssfeed>();
				NodeList nl = doc.getElementsByTagName(KEY_ITEM);
				int l = nl.getLength();
				if(l<1){
					nl = doc.getElementsByTagName(KEY_ITEM2);
					l = nl.getLength();
				}
				for (int i = 0; i < l; i++) {

					Element e = (Element) nl.item(i);
					Rssfeed r = new Rssfeed();
					r.setTitle(sett.getSettString(getValue(e, "title")));

                    // The fuller content:encoded body wins over description, and Atom content is
                    // the last choice; the empty string keeps later image searches off null.
                    if(getValue(e, "content:encoded") != null)
                        r.setDescription(sett.getSettString(getValue(e, "content:encoded")));
                    else if(getValue(e, "description") != null)
                        r.setDescription(sett.getSettString(getValue(e, "description")));
                    else if(getValue(e, "content") != null)
                        r.setDescription(sett.getSettString(getValue(e, "content")));
                    else
                        r.setDescription("");

					String link;

					if(listLayout.equals("layout3") || listLayout.equals("layout1")) {
						link = getImageLink(r.getDescription(), getValue(e, ""));
						if(link.contains("http:") ||link.contains("https:"))
							r.setImg_link(link);
						else
							r.setImg_link("");
					}
					else{
						// A media:content url attribute is preferred, then media:thumbnail, and
						// only then an img tag in the description; anything without an http or
						// https scheme is stored as empty.
						link = getImageLink(r.getDescription(), getValue(e, "media:content"));
						if(link.equals(""))
							link = getImageLink(r.getDescription(), getValue(e, "media:thumbnail"));
						if(link.contains("http:") ||link.contains("https:"))
							r.setImg_link(link);
						else
							r.setImg_link("");
					}

					// RSS pubDate is kept as written, while Atom published is reformatted into the
					// same day-month-year style.
					if(getValue(e, "pubDate")!=null){
						r.setDate(getValue(e, "pubDate"));
					}else{
						r.setDate(dateFormater(getValue(e, "published")));
					}

					r.setLink(getValue(e, "link"));
					// Atom link elements carry no text, so getValue yields "" and the href of the
					// rel="alternate" link is used instead.
					if(r.getLink().equals("")){
						r.setLink(getAlternativeRef(e, "alternate"));
					}

					// Blogspot feeds give comments as an Atom replies link and WordPress ones as
					// wfw:commentRss; other hosts try both and then derive a Blogger URL from the
					// entry id.
					if(xml_url.contains("blogspot.com")){
						r.setCommentLink(getAlternativeRef(e,"replies"));
					}
					else if(xml_url.contains("wordpress.com")){
						r.setCommentLink(getValue(e,"wfw:commentRss"));
					}else{
						
						if (getValue(e, "wfw:commentRss") != null) {
							r.setCommentLink(getValue(e, "wfw:commentRss"));
						} else if ((getAlternativeRef(e, "replies") != null)) {
							r.setCommentLink(getAlternativeRef(e, "replies"));
						} else if ((getValue(e, "id") != null) && getValue(e, "id").contains(".post-")) {
							// Builds a Blogger comments feed URL from the blog and post ids in the entry id
							String id = getValue(e, "id");
							// For an id ending "blog-123.post-456", the blog id 123 is cut out
							// here and the post id 456 below, giving
							// ".../feeds/123/456/comments/default".
							id = id.substring(id.indexOf("blog-") + "blog-".length());
							String commentlink = "http://www.blogger.com/feeds/"
									+ id.substring(0, id.indexOf(".post-"));
							id = id.substring(id.indexOf(".post-") + ".post-".length());
							commentlink = commentlink + "/" + id + "/comments/default";
							r.setCommentLink(commentlink);
						}
					}
					// Only entries whose title came back non-null are added.
					if (r.getTitle() != null)
						rss.add(r);
				}
			}
		}
	}

	/**
	 * Returns "" for a null input or an unparseable string. For example "10:20:30+05:30" becomes
	 * "10:20:30.000+0530" before parsing. The output is written in the device's default time zone.
	 */
	private String dateFormater(String published) {
		String formattedDate="";
		if (published == null) {
			return formattedDate;
		}
		try {
			// Atom writes the zone as "+05:30"; the Z pattern reads it as "+0530". Seconds without
			// milliseconds get ".000".
			published = published.replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
			published = published.replaceAll("(:\\d\\d)([+-]\\d{4})$", "$1.000$2");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
			//Converts to `Date` type object.
			Date date = formatter.parse(published);
			formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
			formattedDate = formatter.format(date); 
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return formattedDate;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread, so the list and progress bar can be touched here.
		pullToRefView.onRefreshComplete();
		super.onPostExecute(result);
		main.loadData(rss);

		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null when no such descendant exists and a string, possibly empty, when it does;
	 * callers rely on null to mean absent. The factory is not namespace-aware, so prefixed names
	 * like "content:encoded" match literally. For media tags the url attribute is read instead of
	 * the text.
	 */
	public String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		String returnVal = "";
		if (n.getLength() > 0) {
			if(!str.equals("media:content") && !str.equals("media:thumbnail")){
				returnVal+=getElementValue(n.item(0));
			}else{
				Element media = (Element) n.item(0);
				returnVal+=media.getAttribute("url");
			}
		} else {
			returnVal = null;
		}
		return returnVal;
	}
	
	/**
	 * Scans every link element below item. The flags are reset for each link, so the last link
	 * whose rel matches, and for replies whose type is the Atom feed type, decides the result.
	 * Returns null when nothing matched.
	 */
	private String getAlternativeRef(Element item, String relValue) {
		String returnVal="";
		boolean validRel = false;
		boolean validType = false;
		
		int NumOFItem = item.getElementsByTagName("link").getLength();
		for ( int y=0;y<NumOFItem;y++){
			validRel = false;
			validType = false;
			Node eNode = item.getElementsByTagName("link").item(y);
			
			NamedNodeMap attributes  = eNode.getAttributes();
 
			for(int g = 0;g<attributes.getLength();g++){
						
				Attr attribute = (Attr) attributes.item(g);
				
				if (attribute.getNodeName().equals("rel")){
					if (attribute.getNodeValue().equals(relValue)){
						validRel = true;
					}else{
						validRel = false;
					}
				}
				
				if (attribute.getNodeName().equals("type")){
					if (attribute.getNodeValue().equals("application/atom+xml")){
						validType = true;
					}else{
						validType = false;
					}
				}
				
			}
			
			// Only a replies link must be the comments feed; the alternate page is html.
			if (validRel&&(validType||relValue.equals("alternate"))){
				try{
					returnVal=eNode.getAttributes().getNamedItem("href").getNodeValue();
				}catch(Exception e){
					// A link with no href yields the exception text rather than aborting the
					// parse.
					returnVal=e.toString();
				}
			}
		}
		if (returnVal==""){
			returnVal=null;
		}
		return returnVal;
	}

	/**
	 * Returns null on any failure; getDomElement then fails on the null input and returns null as
	 * well. The charset name comes from getContentEncoding, with UTF-8 when none is given.
	 */
	private String getXmlFromUrl(String stringurl) {
		String xml = null;
		try {
			URL url = new URL(stringurl);

			URLConnection urc = url.openConnection();
			InputStream in = urc.getInputStream();
			String encoding = urc.getContentEncoding();
			if (encoding == null){
				encoding = "UTF-8";
			}
				xml = IOUtils.toString(in, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

		return xml;
	}

	private Document getDomElement(String xml) {
		Document doc = null;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		try {

			// Coalescing turns CDATA sections into text merged with their neighbours, so the
			// TEXT_NODE loop in getElementValue also sees CDATA-wrapped descriptions.
			dbf.setCoalescing(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource xmlSource = new InputSource();
			xmlSource.setCharacterStream(new StringReader(xml));
			doc = db.parse(xmlSource);

		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error: ", "IO Exception in getDomElements");
			return null;
		} catch (Exception e) {
			Log.e("Error: ", "Exception in getDomElements");
			return null;
		}
		return doc;
	}

	/**
	 * Joins only the direct text children; when there are none, for example an empty element or
	 * one holding only markup, it falls back to the first child's character data, or "".
	 */
	private final String getElementValue(Node elem) {
		String value = "";
		if (elem != null){
			if (elem.hasChildNodes()){
				for ( Node child = elem.getFirstChild();child != null;child = child.getNextSibling()){
					if ( child.getNodeType() == Node.TEXT_NODE){
						value+=child.getNodeValue();
					}
				}

				if (value!=""){
					return value;
				}
			}
		}
		Element line = (Element) elem;
		value = getCharacterDataFromElement(line);
		return value;
	}

	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		String d = "";
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			d = cd.getData();
		}
		return d;
	}

	@Override
	protected Void doInBackground(Void... params) {
		readXMLFile();
		return null;
	}

	/**
	 * A non-empty link is returned unchanged; otherwise the first img tag in line is searched. For
	 * 'a src="x/p.JPG?w=1" />' the text after src=" is "x/p.JPG?w=1\" />", and the split after the
	 * first image extension gives "x/p.JPG". When there is no extension, the value is cut at the
	 * closing quote.
	 */
	@SuppressLint("DefaultLocale")
	private String getImageLink(String line, String link) {

		String imgRegex = "<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>";
		String image_url="";
		if(link!=null && !link.equals("")){
			return link;
		}
		// Stored in the pattern field and replaced below by the extension pattern on each call.
		pattern = Pattern.compile(imgRegex);

		Matcher m = pattern.matcher(line);
		if(m.find()){
				image_url = m.group(0);		
		}else{
			return "";
		}

		Log.d("APP-GEN IMAGE LINK", "Image link - "+ image_url);

		if(image_url.indexOf("src=\"")!=-1){
			image_url = image_url.split("src=\"")[1];
		}else if(image_url.indexOf("src='")!=-1){
			image_url = image_url.split("src='")[1];
		}else{
			return "";
		}

		pattern = Pattern.compile("jpg|png|gif|bmp|jpeg", Pattern.CASE_INSENSITIVE);

		Matcher match = pattern.matcher(image_url);
		if(match.find()){
			image_url = image_url.split("(?i)(?<=(jpg|png|gif|bmp|jpeg))")[0];
		}else{
			if((image_url.indexOf("'")!=-1) || (image_url.indexOf("\"")!=-1) )
				if(image_url.indexOf("\"")!=-1)
					image_url = image_url.substring(0, image_url.indexOf("\""));
				else
					image_url = image_url.substring(0, image_url.indexOf("'"));
		}
		return image_url;
	}

	/**
	 * True only if a connection could be opened and connected, so the feed URL is contacted once
	 * here and again by getXmlFromUrl.
	 */
	private boolean validateWeblink(String link){
		boolean check = false;
		URL url;
		try {
			url = new URL(link);
			URLConnection conn = url.openConnection();
			conn.connect();
			check = true;
		} catch (MalformedURLException e) {

		} catch (IOException e) {

		}
		return check;
	}

	/**
	 * A network that is still connecting also counts as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) main.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Counts non-overlapping matches of each tag separately and adds them. For example,
	 * "[-IMAGE-]x[-IMAGE-]" with tags "[-IMAGE-]" and "[-LINK-]" gives 2.
	 */
	public static int countOccurrences(String src, String tag1, String tag2) {
	    int count = 0;
	    String s = src;
	    int i;
	    String itemTag = tag1;
	    
	    while( (i=s.indexOf(itemTag)) !=-1) {
	        count++;
	        s = s.substring(i+itemTag.length());        
	    }
	    
	    s = src;
	    itemTag = tag2;
	    while( (i=s.indexOf(itemTag)) !=-1) {
	        count++;
	        s = s.substring(i+itemTag.length());        
	    }
	    return count;
	}
}
