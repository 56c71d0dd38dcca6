/*
 * Turns an HTML description into a column of views added to the LinearLayout with id items inside
 * the given layout. The task does no background work: execute shows the progress bar, and
 * onPostExecute does all parsing and view building on the UI thread. getAllTheTags strips markup
 * and swaps script, iframe, embed, anchor and image nodes for bracketed placeholders, saving each
 * node in order in the lists. setTheDescription then walks those placeholders left to right and
 * uses the lists up in the same order. Each added view gets the previous id plus one, and the two
 * static counters hold the position in the lists until the pass ends.
 */
package lk.bhasha.appGen.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.arc.gannadeshiyade.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import lk.bhasha.appGen.activity.Rssview;
import lk.bhasha.appGen.language.TextViewPlus;
import lk.bhasha.appGen.model.Link;
import lk.bhasha.appGen.model.Rssviewfragment;
import lk.bhasha.sett.engine.SettRenderingEngine;

public class CreatRssViewDynamic extends AsyncTask<Void, Void, Void>{
    Rssviewfragment rssfragment;
    /**
     * Raw script, iframe and embed nodes in document order; each script placeholder uses the entry
     * at scriptLinkCounter.
     */
    ArrayList<String> scripts;
    /**
     * Entries of Refflinks whose Link type is default or youtube_src, used up in order by link
     * placeholders through textLinkCounter.
     */
    ArrayList<String> textLinks = new ArrayList<String>();
    /**
     * The src value of each image node, in the same order as the image placeholders.
     */
    ArrayList<String> imagesInLink;
    /**
     * Anchor nodes followed by the script nodes; cleanlinks rewrites each entry in place.
     */
    ArrayList<String> Refflinks = new ArrayList<String>();
    
    /**
     * Placeholders are found later by their leading "[-" and trailing "-]", so getAllTheTags and
     * setTheDescription must spell them the same way.
     */
    static final String combTag = "[-COMBINE-]";
    static final String myImageTag = "[-IMAGE-]";
    static final String linkTag = "[-LINK-]";
    static final String scriptTag = "[-SCRIPT-]";
    static final String iframeTag = "[-IFRAME-]";
    static final String newlineTag = "[-NEWLINE-]";
    
    /**
     * Shared by every instance; setTheDescription sets both back to zero only after a full pass,
     * so two passes must not overlap.
     */
    static int textLinkCounter = 0;
    static int scriptLinkCounter = 0;
 
    VideoFragment fragment;
    Pattern pattern;
    
    View layout = null;
    String desc = "";
    Bundle input = null;
    protected ProgressBar mProgressBar; 

    SettRenderingEngine sett;
	ImageLoaderConfiguration imageConfig;
	/**
	 * One loader instance serves every instance of this class.
	 */
	static ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * layoutView must contain a LinearLayout with id items, because every view built later is
     * appended there; its context also builds the rendering engine used for text.
     */
    public CreatRssViewDynamic(Rssviewfragment rssfragment,ProgressBar pBar,View layoutView,String description,Bundle input){
    	mProgressBar=pBar;
    	sett = new SettRenderingEngine(layoutView.getContext());
    	this.rssfragment=rssfragment;
    	this.layout=layoutView;
    	this.desc = description;
    	this.input = input;
    }
    
    @Override
    protected void onPreExecute() {
        
        // Runs on the UI thread before doInBackground, so the spinner shows at once.
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);

    }
    //heavy process
    private void creatDynamicObjects(){ 
    	
        setTheDetails(desc, layout, input);
    }

    @Override
    protected void onPostExecute(Void result) { 
        
        // All parsing and view creation happen here on the UI thread, which view construction
        // needs; the spinner is hidden only after the views are added.
        super.onPostExecute(result);
        creatDynamicObjects();
        mProgressBar.setVisibility(View.GONE);
    }
    
	/**
	 * No work is done here; returning null at once passes control to onPostExecute.
	 */
	@Override
	protected Void doInBackground(Void... params){       
       return null; 
   }
    private void setTheDetails(String desc,View view,Bundle input){

        // A mutable holder, so the static getAllTheTags can hand back the rewritten text.
        textPassRefference texts = new textPassRefference(desc);
        
        // scripts
        scripts = new ArrayList<String>();
        imagesInLink = new ArrayList<String>();
        HashMap<String, String> image_urls = new HashMap<String, String>();
        ArrayList<String> reff_links = new ArrayList<String>();
        
        // Afterwards the holder's text has placeholders in place of the nodes, and the four
        // collections hold those nodes in document order.
        getAllTheTags(texts, scripts, imagesInLink, image_urls, reff_links);
        
        // add the scripts into reff links
        for(int i=0; i<scripts.size(); i++)
        	reff_links.add(scripts.get(i));
        
        // Must be assigned before the type loop, because getLinkType searches this field and not
        // the local list.
        this.Refflinks = reff_links;
       
        String text = texts.getText();
  
        // find the source type
        for(int i=0; i<reff_links.size(); i++){
        	// getLinkType returns the type of the first Refflinks entry that contains this string,
        	// normally the entry itself.
        	String type = getLinkType(reff_links.get(i));
        	if (type.equals("default") || type.equals("youtube_src")) {
        		textLinks.add(reff_links.get(i));
        	}
        }
        
        ArrayList<String> url = new ArrayList<String>();
        // Keys were stored as "0", "1", ... in insertion order, so reading them by index rebuilds
        // the image nodes in document order.
        for(int i=0; i<image_urls.size(); i++)
            url.add(image_urls.get(String.valueOf(i)));
        
        // remove \t\r\n etc
        this.cleanlinks();
        
        this.setTheDescription(text, view, url);
    }
    
    /**
     * Loops until no "<" is left. Each pass handles the first "<": it turns a stray one into a
     * marker, turns a known node into a placeholder, or deletes any other tag while keeping its
     * inner text.
     */
    public static void getAllTheTags(textPassRefference texts, ArrayList<String> scripts, ArrayList<String> imagesInLink, HashMap<String, String> image_urls, ArrayList<String> reff_links){
        String text = texts.getText();
        String mytag = "";
        String tagString = "";
        String currentXmlTag = "";
        String currentXmlTagEnd = "";
        int indexOfImage = -1;
        while(text.indexOf("<") > -1 || text.indexOf("</") > 0 ){
            String tag;
            // For example "<a href=...>" gives "<a", and "<b>" gives "<b>" with its closing
            // bracket.
            tag = getTagNameXML(text.indexOf("<"), text);
            
            // < found without a >
            if(text.indexOf(">", text.indexOf("<")) == -1){
                tag = text.substring(text.indexOf("<"));
                text = text.substring(0, text.indexOf("<")) + "[-LESSER-]" + tag.substring(1);
            }
            
            
            // found < and > but another < was in between the < and >
            else if(text.substring(text.indexOf("<")+1).substring(0, text.substring(text.indexOf("<")+1).indexOf(">")).indexOf("<") != -1){
                tag = text.substring(text.indexOf("<"));
                text = text.substring(0, text.indexOf("<")) + "[-LESSER-]" + tag.substring(1);
            }
            
            // < and > exists
            
            else{
                
                    // Only tags with a space before their ">" get here with a bare name, since
                    // getTagNameXML keeps the ">" otherwise; a plain "<a>" falls to the final
                    // branch and is stripped.
                    if(tag.equals("<script")){
                        currentXmlTag = "<script ";
                        currentXmlTagEnd = "</script>";
                        tagString = "[-SCRIPT-]";
                    }
                    else if(tag.equals("<iframe")){
                        currentXmlTag = "<iframe ";
                        currentXmlTagEnd = "</iframe>";
                        tagString = "[-SCRIPT-]";
                    }
                    else if(tag.equals("<a")){
                        currentXmlTag = "<a ";
                        currentXmlTagEnd = "</a>";
                        tagString = linkTag;
                    }
                    else if(tag.equals("<embed")){
                        currentXmlTag = "<embed ";
                        currentXmlTagEnd = "</embed>";
                        tagString = scriptTag;
                    }
                    else if(tag.equals("<img")){
                        currentXmlTag = "<img ";
                        // An image node ends at the first ">", so it has no closing tag.
                        currentXmlTagEnd = ">";
                        tagString = myImageTag;
                    }
                    else if(tag.equals("<br")){
                        // A newline goes in front of the tag, and then the tag text is removed; no
                        // "<" comes before it, so the first match removeString finds is this tag.
                        mytag = text.substring(text.indexOf("<"));
                        text = text.substring(0, text.indexOf("<")) + "\n" + mytag;
                        mytag = mytag.substring(0, mytag.indexOf(">")+1);
                        text = removeString(text, mytag);
                        continue;
                    }
                    else if(tag.equals("<p") || tag.equals("<p>")){
                        mytag = text.substring(text.indexOf("<"));
                        text = text.substring(0, text.indexOf("<")) + "\n" + mytag;
                        mytag = mytag.substring(0, mytag.indexOf(">")+1);
                        text = removeString(text, mytag);
                        continue;
                    }     
                    else{
                        // Any other tag is deleted and its inner text kept, so "<b>hi</b>" becomes
                        // "hi" after two passes.
                        mytag = text.substring(text.indexOf("<"));
                        mytag = mytag.substring(0, mytag.indexOf(">")+1);
                        text = removeString(text, mytag);
                        continue;
                    }
                    
                    int nodeStartIndex = text.indexOf(currentXmlTag);
                    int nodeEndIndexInStrippedString = text.indexOf(currentXmlTagEnd, nodeStartIndex);
                    
                    
                    // Holds whenever the closing text is found at or after the start, and then the
                    // whole node from the start tag through the closing text is cut out.
                    if(nodeStartIndex < nodeEndIndexInStrippedString + currentXmlTagEnd.length()){
                        String link = text.substring(nodeStartIndex, nodeEndIndexInStrippedString + currentXmlTagEnd.length());
                        //image tag
                        if(link.indexOf("<img ") != -1){
                            if(link.indexOf("src") != -1){
                                
                                // A double-quoted src is tried first, then a single-quoted one;
                                // the value runs up to the matching quote or to the end of the
                                // node.
                                if(link.indexOf("src=\"") != -1){
                                    mytag = link.substring(link.indexOf("src=\"")+"src=\"".length());
                                    if(mytag.indexOf("\"") != -1)
                                        mytag = mytag.substring(0, mytag.indexOf("\""));
                                }
                                else{
                                    mytag = link.substring(link.indexOf("src='")+"src='".length());
                                    if(mytag.indexOf("'") != -1)
                                        mytag = mytag.substring(0, mytag.indexOf("'"));
                                }
                                imagesInLink.add(mytag);
                            
                                tagString = myImageTag;
                                // Numbers the images from zero, so the first image is stored under
                                // key "0".
                                indexOfImage = indexOfImage + 1;
                                String str = String.valueOf(indexOfImage);
                         
                                // The map keeps the whole image node, not only its src.
                                image_urls.put( str, link);
                            }
                        }
                        
                       
                        // The node becomes its placeholder in the text, so the next pass goes on
                        // from the following "<".
                        text = text.substring(0, nodeStartIndex) + tagString + text.substring(nodeEndIndexInStrippedString + currentXmlTagEnd.length());
                        // Image nodes are added to neither list below; they live only in
                        // imagesInLink and image_urls.
                        link = validateRefLinks(link);
                        
                        
                        
                        if(tag.equals("<script") || tag.equals("<iframe") || tag.equals("<embed")){
                            scripts.add(link);
                           
                        }
                        else if(tag.equals("<a")){
                        	 reff_links.add(link);
                        }
                    }
                    
                    
                    // the start tag missing
                    else if(nodeEndIndexInStrippedString != -1){
                        
                        String front = text.substring(0,nodeEndIndexInStrippedString);
                        String rear = text.substring(nodeEndIndexInStrippedString + currentXmlTagEnd.length());
                        text = front + rear;
                        
                    }
                 // the close tag missing
                    else{
                        
                        // text keeps the part before the node plus whatever follows the next "<"
                        // after it, and that "<" is dropped.
                        String front = text.substring(nodeStartIndex + 1);
                        String behind = text.substring(0, nodeStartIndex);
                        
                        if(front.indexOf("<") != -1){
                            behind = behind + front.substring(front.indexOf("<") + 1);
                        }
                        text = behind;
                        
                    }
            }
                       
        }
        
        // A literal newline placeholder in the source becomes a real line break.
        text = text.replace("[-NEWLINE-]", "\n");
        
        //handle left over <
        while(text.indexOf(("[-LESSER-]" )) != -1){
            text = text.replace("[-LESSER-]", "<");
        }
        //remove all html tags
        text = HtmlFixer.removeHTML(text);
        text = text.replaceAll("Â", "");
       	text = text.replaceAll("\uFFFC", "");
       	text = text.replaceAll("	", "");
       	text = text.replaceAll("\r", "");
       	text = text.replaceAll("(\n){2,}","\n\n");
       	text = text.replaceAll("( )+"," ");
       	
       	// The caller reads the result back from the holder.
       	texts.setText(text);
    }
    
      /**
       * Rebuilds each entry as its start tag, cleaned inner text and end tag. Trimming assumes the
       * entry begins with the start tag and ends with the end tag; an entry with neither "<a " nor
       * "<script ", such as an embed or iframe node, is trimmed by the iframe lengths.
       */
      private void cleanlinks() {
        String imgtag = "";
        
      
        for(int l=0; l<this.Refflinks.size(); l++){
            String currentXmlTag;
            String currentXmlTagEnd;
            String link = this.Refflinks.get(l);
            
           if(link.indexOf("<a ") != -1){
                currentXmlTag = "<a ";
                currentXmlTagEnd = "</a>";
            }
            
            else if(link.indexOf("<script ") != -1){
                currentXmlTag = "<script ";
                currentXmlTagEnd = "</script>";
            }
            else{
                currentXmlTag = "<iframe ";
                currentXmlTagEnd = "</iframe>";
            }
                
            
            // Cuts the wrapper by length, so "<a href=\"u\">x</a>" gives "href=\"u\">x".
            String templink = link.substring(currentXmlTag.length(), link.length()-currentXmlTagEnd.length());
            if(link.contains(combTag)){
                imgtag = imgtag + combTag;
               
            }
            if(link.contains(myImageTag)){
                imgtag = imgtag + myImageTag;
               
            }
            // Only anchors are decoded through Html.fromHtml; script and iframe bodies keep their
            // raw markup.
            if(!currentXmlTag.equals("<script ") && !currentXmlTag.equals("<iframe ")){
                templink = Html.fromHtml(templink).toString();
            }
            templink = HtmlFixer.removeHTML(templink);

            // Newline markers first become "\n", and then every newline, tab and object
            // replacement character is removed.
            templink = replacenewline(templink).replaceAll("(\n){0,}", "").replaceAll("(	){0,}", "").replaceAll("\uFFFC", "");
            
            // If cleanup lost placeholders, for example one image placeholder before and none
            // after, the saved ones are put back right after the first ">".
            if(!imgtag.equals("")){
            	int tagCountOriginal = countOccurrences(link, myImageTag, combTag);
            	int tagCountDuplicate = countOccurrences(templink, myImageTag, combTag);
            	
            	if(tagCountDuplicate < tagCountOriginal){
                    int index = templink.indexOf(">");
                    templink = templink.substring(0, index + 1) + imgtag + templink.substring(index + 1);
            	}
                
            }
            link = currentXmlTag + templink + currentXmlTagEnd;
            
            Refflinks.set(l,link);
            // Reset so the next entry starts with no saved placeholders.
            imgtag = "";
        }
    }

    /**
     * Returns the type of the first Refflinks entry that contains the given string, or null when
     * none does.
     */
    private String getLinkType(String desc){
        String temp = "";
        int size= Refflinks.size();
        for (int i = 0; i < size; i++) {
                temp = Refflinks.get(i);
                // position of the link
                if(temp.indexOf(desc) != -1){
                        Link link = new Link();
                        link.setLink(temp);
                        return link.getType();
                }
        }
        return null;
    }
    
    /**
     * Text before each placeholder becomes a text view, and the placeholder itself becomes an
     * image, link, video or web view. prevID carries the last assigned id from one view to the
     * next.
     */
    private void setTheDescription(String desc, View view, ArrayList<String> urls){
        // remove the object replacement character
        int prevID = 0;
        int imageIndex = 0;
       
        desc = desc.replaceAll("\uFFFC", "");
        
        while(desc.indexOf("[-") != -1){
            int index = desc.indexOf("[-");
            String tag = getTagName(desc.indexOf("[-"), desc);
            
            String subDesc;
            //IMAGE
            if(tag.equals(myImageTag)){// IMAGE
                // imageIndex moves forward only when an image is shown, so a placeholder without a
                // matching node only logs and is skipped.
                if(urls.size() > imageIndex && imagesInLink.get(imageIndex) != null){
            		// urls holds whole image nodes, so this finds the src contained in the node
            		// and returns the URL Link reads from that node, which then becomes the click
            		// target.
            		String link = getLinkURL(urls.get(imageIndex), imagesInLink);
                	
                    subDesc = desc.substring(0, index);
                    prevID = setTextViewer(subDesc, view, prevID);
                    // display the image
                    if(link != null){
                    	if(link.indexOf("youtube") != -1)
                            prevID = setYoutubePlayer(link, view, prevID);
                    	else
                    		prevID = setImageViewer(imagesInLink.get(imageIndex), view, prevID, link);
                    	
                    }
        
                    imageIndex++;
                    desc = desc.substring(index + myImageTag.length());
                }
                else{
                    // Image url is not available
                    Log.e("Bhasha Puvath - Images", "Images tag doesn't had refference");
                    desc = desc.substring(index + myImageTag.length());
                }
            }   
            else if(tag.equals(linkTag)){// LINKS
            	// Links are used up in order through the static counter.
            	if(textLinks.size() > textLinkCounter){
                    subDesc = desc.substring(0, index);
                    prevID = setTextViewer(subDesc, view, prevID);
                    prevID = setLinker(textLinks.get(textLinkCounter), view, prevID);
                    
                    textLinkCounter++;
                    desc = desc.substring(index + linkTag.length());
                }
                else{
                    // Link url is not available
                    Log.e("Bhasha Puvath - Link", "Link tag doesn't had refference");
                    desc = desc.substring(index + linkTag.length());
                }
            }
            else if(tag.equals(scriptTag)){// Scripts
                 // Link parses the script node; a URL on youtube.com gets a video player, and any
                 // other node is rendered as HTML in a WebView.
                 if(scriptLinkCounter < scripts.size()){
                	Link scriptLink = new Link();
                	scriptLink.setLink(scripts.get(scriptLinkCounter));
                    subDesc = desc.substring(0, index);
                    prevID = setTextViewer(subDesc, view, prevID);
                    if(scriptLink.getUrl() != null){

                        if(scriptLink.getUrl().indexOf("youtube.com") != -1) // YOUTUBE
                        	prevID = setYoutubePlayer(scriptLink.getUrl(), view, prevID);
                        else// execute as other scripts
                            prevID = setScript(scripts.get(scriptLinkCounter), view, prevID);
                        
                    }
                    scriptLinkCounter++;
                    desc = desc.substring(index + scriptTag.length());
                }
                else{
                    // Script url is not available
                    Log.e("Bhasha Puvath - Scripts", "scripts tag doesn't had refference");
                    desc = desc.substring(index + scriptTag.length());
                }
            }
            else{
                // Any other bracketed token, such as the combine tag, is dropped after the text
                // before it is shown. A "[-" with no "-]" gives the one-character tag "[", so the
                // loop moves on by one character.
                subDesc = desc.substring(0, index);
                prevID = setTextViewer(subDesc, view, prevID);
                
                if(desc.length() >= index + tag.length()){
                	desc = desc.substring(index + tag.length());
                }
            }
        }
        // Shows whatever text follows the last placeholder.
        setTextViewer(desc, view, prevID);
        // Reset so the next description starts from the first link and script again.
        textLinkCounter = 0;
        scriptLinkCounter = 0;
    }
    /**
     * Returns "" when no ">" follows; "<br/>" gives "<br", "<b>" gives "<b>", and "<a href='u'>"
     * gives "<a".
     */
    private static String getTagNameXML(int index, String desc){
        String remaining = desc.substring(index);
        if(remaining.indexOf(">") == -1)
            return "";
        String temp = remaining.substring(0 , remaining.indexOf(">") );
        
        if (temp.indexOf("<br") != -1) {
            return "<br";
        }
        else if(temp.indexOf(" ") == -1){
            return remaining.substring(0 , remaining.indexOf(">") + 1);
        }
        
        else{
            String firstWord = remaining.substring(0, remaining.indexOf(" "));
            if(firstWord.indexOf(">") != -1)  
            	firstWord = firstWord.substring(0, firstWord.indexOf(">") + 1);
            return firstWord;
        }
    }
    
    /**
     * Removes only the first occurrence and returns the source unchanged when it is absent.
     */
    private static String removeString(String source, String removeString){
        String front = "";
        String rear = "";
        
        if(source.indexOf(removeString) != -1){
            int stringStartIndex = source.indexOf(removeString);
            int stringEndIndex = -1;
            if(stringStartIndex != -1)
                stringEndIndex = source.indexOf(removeString) + removeString.length();
            if(stringStartIndex != -1){
                front = source.substring(0, stringStartIndex);
                rear = source.substring(stringEndIndex);
            }
            source = front+rear;
        }
        return source;
    }
    
    /**
     * Only a double-quoted href is checked; a value URLUtil rejects is emptied, so "<a
     * href=\"bad\">x</a>" becomes "<a href=\"\">x</a>".
     */
    private static String validateRefLinks(String source){
        String token = "href=\"";
        
        if(source.indexOf(token) != -1){
            String link = source.substring(source.indexOf(token) + token.length());
            if(link.indexOf("\"") != -1 && !validateWeblink(link.substring(0,link.indexOf("\""))) ){
                link = source.substring(source.indexOf(token) + token.length());
                link = link.substring(link.indexOf("\"") + 1);
                source = source.substring(0, source.indexOf(token) + token.length());
                source = source + "\"" + link;
            }
        }
        return source;
    }
  
    private static boolean validateWeblink(String link){

        return URLUtil.isValidUrl(link); 
    }
            
    /**
     * A marker at the very start is dropped instead of becoming a newline, so
     * "[-NEWLINE-]a[-NEWLINE-]b" gives "a\nb".
     */
    private String replacenewline(String source){
        while(source.indexOf(newlineTag) != -1){
            int tokenIndex = source.indexOf(newlineTag);
            if(tokenIndex > 0)
                source = source.substring(0, tokenIndex) + "\n" + source.substring(tokenIndex+newlineTag.length(),source.length());
            else
                source = source.substring(newlineTag.length(), source.length());
        }
        return source;
    }
    
    /**
     * Mutable text holder that lets a static method return its rewritten string through an
     * argument.
     */
    private class textPassRefference {
        public textPassRefference(String source) {
            text = source;
        }

        public String text;

        public String getText(){

            return text;
        }

           public void setText( String source){
            text = source;
        }
    }
    
    /**
     * Counts non-overlapping occurrences of each needle separately and adds them, so
     * "[-IMAGE-]x[-IMAGE-][-COMBINE-]" gives 3.
     */
    public static int countOccurrences(String haystack, String needle, String needle2){
    	int count = 0;
        String s = haystack;
        while(s.indexOf(needle) != -1){
            s = s.substring(s.indexOf(needle) + needle.length());
            count ++;
        }
        s = haystack;
        while(s.indexOf(needle2) != -1){
            s = s.substring(s.indexOf(needle2) + needle2.length());
            count ++;
        }
    	return count;
    }
    
    /**
     * Compares each entry with the description, searching for the shorter string inside the longer
     * one, and returns the URL Link reads from the longer string. For an image node and its src
     * value, that string is the node itself. Returns null when nothing matches.
     */
    private String getLinkURL(String description, ArrayList<String> links) {
        String temp = "";
        String link;
        int size = links.size();
        for (int i = 0; i < size; i++) {
                link = description;
                temp = links.get(i);
                // position of the link
                if(temp.length() < link.length()){
                        String switchL = temp;
                        temp = link;
                        link = switchL;
                }
                if(temp.indexOf(link) != -1){
                        
                        Link linkS = new Link();
                        linkS.setLink(temp);
                        return linkS.getUrl();
                }
        }
        return null;
    }
    
    /**
     * Returns the text from "[-" through the next "-]", or just "[" when no "-]" follows.
     */
    private static String getTagName(int index, String desc){
        String remaining = desc.substring(index);
        return  remaining.substring(  0 , remaining.indexOf("-]") + 2);
    }
   
		/**
		 * Empty text and a lone newline add nothing and return prevID unchanged. Otherwise the
		 * view takes prevID plus one, which the next view uses as its anchor. The size resource
		 * must hold an integer, or parseInt throws.
		 */
		private int setTextViewer(String desc, View view,int prevID) {
				if (!desc.isEmpty() && !desc.equals("\n")) {
					TextViewPlus txtView = new TextViewPlus(view.getContext());
					RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
					RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutPara.addRule(RelativeLayout.BELOW, prevID);
					
					txtView.setId(++prevID);
					txtView.setText(sett.getSettString(desc));
					txtView.setTextColor(rssfragment.getResources().getColor(Resource.RssDesc));
					txtView.setTextSize(Integer.parseInt(rssfragment.getResources().getString(Resource.rssDescTextSize)));
					txtView.setLayoutParams(layoutPara);
			
					relativeLayout.setPadding(10,2,10, 2);
					relativeLayout.addView(txtView);
					LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.items);
					itemLayout.addView(relativeLayout);
				}
				return prevID;
			}
		
		
		/**
		 * Takes the video id after "watch?v=", ".com/v/" or ".com/embed/" and cuts it at the first
		 * "?" and then the first "&", so ".../watch?v=abc&t=5" gives "abc". Any other form adds
		 * nothing. The host activity must be an Rssview, because of the cast.
		 */
		private int setYoutubePlayer(String desc, View view,int prevID) {
			String videoPath = null;
			
			//check video id details
			if(desc.indexOf("watch?v=") != -1)
				videoPath = desc.substring(desc.indexOf("watch?v=") + "watch?v=".length());
			else if(desc.indexOf(".com/v/") != -1)
				videoPath = desc.substring(desc.indexOf(".com/v/") + ".com/v/".length());
			else if(desc.indexOf(".com/embed/") != -1)
				videoPath = desc.substring(desc.indexOf(".com/embed/") + ".com/embed/".length());
			else
				return prevID;
			
			//strip the query part and any further parameters from the video id
			if(videoPath.indexOf("?") != -1)
				videoPath = videoPath.substring(0, videoPath.indexOf("?"));
			if(videoPath.indexOf("&") != -1)
				videoPath = videoPath.substring(0, videoPath.indexOf("&"));
			
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());	
			
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			relativeLayout.setId(++prevID);
			
			
		  FragmentManager fragmentManager = rssfragment.getChildFragmentManager();
		  FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		  fragment = VideoFragment.newInstance((Rssview)rssfragment.getActivity());
		  fragment.setVideoId(videoPath);
		  
		  LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.items);
		  itemLayout.addView(relativeLayout);
		  
		  // The container is already in the items layout and has its id, so the transaction can
		  // place the fragment into it.
		  fragmentTransaction.add(relativeLayout.getId(), fragment);
		  fragmentTransaction.commit();

					
			return prevID;
		}
		
		/**
		 * desc is the image src to load and link is the page opened on tap; an empty link shows a
		 * toast instead.
		 */
		private int setImageViewer(String desc, View view, int prevID, final String link){
			
			ImageView imgView = new ImageView(view.getContext());
			ProgressBar progress = new ProgressBar(view.getContext(), null,android.R.attr.progressBarStyleLarge);
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
		
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			// The image and the spinner share these layout params, so both sit in the same place.
			layoutPara.addRule(RelativeLayout.CENTER_IN_PARENT,0);
			
			imgView.setId(++prevID);
			// The image stays hidden until the loader callbacks swap it with the spinner.
			imgView.setVisibility(View.INVISIBLE);
			imgView.setLayoutParams(layoutPara);
			imgView.setImageResource(Resource.ic_broken);
			
			if(link != null){
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
				        Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_VIEW);
				        intent.addCategory(Intent.CATEGORY_BROWSABLE);
				        if(link.isEmpty()){
				        	Toast.makeText(rssfragment.getActivity(), "Link Unavailable", Toast.LENGTH_SHORT).show();
				        	return;
				        }
				        intent.setData(Uri.parse(link));
				        rssfragment.startActivity(intent);
					}
				});
			}
			
			// Offsetting by 100 keeps the spinner's id out of the sequence the next views take
			// from prevID.
			progress.setId(prevID + 100);
			progress.setIndeterminate(true);
			
			
			progress.setLayoutParams(layoutPara);
			// add imageView & progressBar to relativeLayout
			relativeLayout.addView(imgView);
			relativeLayout.addView(progress);
			
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);
			
			showImage(desc, imgView, progress);

			return prevID;
		}
		
		/**
		 * Every missing, empty or failed image shows the broken-image resource. The image is
		 * cached on disc, shown without scaling, and drawn with a corner radius of zero.
		 */
		private void showImage(String imageURL, final ImageView imageView,final ProgressBar progress){

			// directly set the images to image view
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(Resource.ic_broken)
					.showImageForEmptyUri(Resource.ic_broken)
					.showImageOnFail(Resource.ic_broken)
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.NONE)
					.displayer(new RoundedBitmapDisplayer(0))
					.build();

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
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
						}
					});
		}
	
		@SuppressLint("SetJavaScriptEnabled")
		private int setScript(String desc, View view, int prevID) {
			String html = "<html><body>\n " + desc + "\n </body></html>" ;
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			
			WebView web = new WebView(rssfragment.getActivity());
			
			 web.setId(++prevID);
			 web.getSettings().setJavaScriptEnabled(true); 
			 web.getSettings().setBuiltInZoomControls(true);
			 web.getSettings().setAllowFileAccess(false);
			 web.getSettings().setAllowContentAccess(false);
			 web.getSettings().setPluginState(WebSettings.PluginState.ON);
			 web.loadDataWithBaseURL("http://vimeo.com", html, "text/html", "UTF-8", null); // for vimeo.com

			 relativeLayout.addView(web);
			 web.setWebViewClient(new WebViewClient() {
			        @Override
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			            // Any followed link loads inside the same WebView instead of leaving the
			            // app.
			            view.loadUrl(url);
			            return false;
			        }
			    });

			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);

			return prevID;
		}
		
		/**
		 * A youtube or youtube_src anchor becomes a video player from Link's URL. Any other anchor
		 * is shown as centred HTML text whose links respond to taps through LinkMovementMethod.
		 */
		private int setLinker(String desc, View view, int prevID) {
			Link link = new Link();
			link.setLink(desc);
			
			if("youtube".equals(link.getType()) || "youtube_src".equals(link.getType())){
				prevID = setYoutubePlayer(link.getUrl(), view, prevID);
				return prevID;
			}
			
			TextViewPlus txtView = new TextViewPlus(view.getContext());
			RelativeLayout relativeLayout = new RelativeLayout(view.getContext());
			RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutPara.addRule(RelativeLayout.BELOW, prevID);
			
			txtView.setId(++prevID);
			txtView.setText(Html.fromHtml(desc));
			txtView.setTextColor(rssfragment.getResources().getColor(Resource.RssDesc));
			txtView.setTextSize(18);
			txtView.setGravity(Gravity.CENTER);
			txtView.setMovementMethod(LinkMovementMethod.getInstance());
			txtView.setLayoutParams(layoutPara);
	
			relativeLayout.setPadding(10,2,10, 2);
			relativeLayout.addView(txtView);
			LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.items);
			itemLayout.addView(relativeLayout);

			return prevID;
		}
}
