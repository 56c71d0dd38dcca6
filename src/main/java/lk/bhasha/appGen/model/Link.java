/*
 * Turns one HTML fragment, such as an anchor, img, iframe or script tag, into a link with visible
 * text, a URL and a type label. setLink takes the text after the first '>' with tags stripped, and
 * the URL from href or, failing that, src. It sets the type in order of precedence. A script tag
 * always gives "script". Otherwise a youtube src gives "youtube_src", else a youtube.com href
 * gives "youtube", and an iframe gives "script" only if no type is set yet. Any other fragment
 * becomes "image" or "default".
 */
package lk.bhasha.appGen.model;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Link {
	private String type;
	private String title; 
	private String url;
	private String text; 
	
	/**
	 * Always returns true; the result is carried in the fields.
	 */
	public boolean setLink(String desc) {
		String token = "href=\"";
		String token2 = "href='";

		String temp; 
		
		// When there is no '>', indexOf is -1, so the whole fragment is cleaned; for "<a
		// href='x'>Read</a>" the text becomes "Read".
		if (desc.length() >= desc.indexOf(">") + 1){
			temp = desc.substring(desc.indexOf(">")+1, desc.length());
			this.text = cleanTags(temp);

		}
		
		if (desc.indexOf(token) != -1 || desc.indexOf(token2) != -1) {
			// The double-quoted form is used when both quote styles are present.
			int tokenIndex = desc.indexOf(token);
			int size = token.length();
			if (tokenIndex == -1) {
				tokenIndex = desc.indexOf(token2);
				size = token2.length();
			}
			temp = desc.substring(tokenIndex + size, desc.length());

			if (temp.indexOf("\"") != -1)
				temp = temp.substring(0, temp.indexOf("\""));
			else if (temp.indexOf("'") != -1)
				temp = temp.substring(0, temp.indexOf("'"));

			this.url = temp;
			if(temp.indexOf("youtube.com") != -1)
				type = "youtube";
			
		}

		token = "src=\"";
		token2 = "src='";
		if (desc.indexOf(token) != -1 || desc.indexOf(token2) != -1) {
			int tokenIndex = desc.indexOf(token);
			int size = token.length();
			if (tokenIndex == -1) {
				tokenIndex = desc.indexOf(token2);
				size = token2.length();
			}
			temp = desc.substring(tokenIndex + size, desc.length());

			if (temp.indexOf("\"") != -1)
				temp = temp.substring(0, temp.indexOf("\""));
			else if (temp.indexOf("'") != -1)
				temp = temp.substring(0, temp.indexOf("'"));

			// src only supplies the URL when no href was found.
			if(this.url == null)
				this.url = temp;
			
			// Matches any "youtube", a looser test than the "youtube.com" check used for href.
			if(temp.indexOf("youtube") != -1)
				type = "youtube_src";
		}

		token = "title=\"";
		token2 = "title='";
		if (desc.indexOf(token) != -1 || desc.indexOf(token2) != -1) {
			int tokenIndex = desc.indexOf(token);
			int size = token.length();
			temp = desc.substring(tokenIndex + size, desc.length());

			if (temp.indexOf("\"") != -1)
				temp = temp.substring(0, temp.indexOf("\""));
			else if (temp.indexOf("'") != -1)
				temp = temp.substring(0, temp.indexOf("'"));

		}
		
		token = "<script ";
		// Overrides any type set from href or src.
		if(desc.indexOf(token) != -1 )
		{
			this.type = "script";
		}
		
		token = "<iframe ";
		// An iframe only counts as "script" when nothing earlier set a type.
		if(desc.indexOf(token) != -1 && this.type == null)
		{
			this.type = "script";
		}
		
		if(type == null)
		{		
			// Searches the whole fragment case-insensitively, not just the URL, so "photo.JPG" or
			// the word "png" in the text both give "image".
			Pattern pattern = Pattern.compile("jpg|png|gif|bmp|jpeg", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(desc);
			if(matcher.find())
				this.type = "image";
			else
				this.type = "default";
		}
		
		Log.d("Bhahsha Puvath View","link type "+type);
		return true;
	}
	
	public Link() {
		
	}
	public Link(String title, String url, String type) {
		this.title = title;
		this.url = url;
		this.type = type;
	}
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Removes each span from the first '<' to the next '>' after it, until no '<' has a '>' after it.
	 */
	private String cleanTags(String source)
	{
		// Example: "a<b>c<d" becomes "ac<d", because the last '<' has no '>' after it.
		while(source.indexOf("<") != -1 && source.indexOf(">", source.indexOf("<")) != -1)
		{
			source = source.substring(0, source.indexOf("<"))+ source.substring(source.indexOf(">", source.indexOf("<"))+1);
		} 
		
		// Entities are decoded after tags are stripped, so "&lt;b&gt;" ends up as a literal "<b>"
		// in the text.
		source = source.replaceAll("&#8221;", "\"");
		source = source.replaceAll("&#8220;", "\"");
		source = source.replaceAll("&#8230;", "...");
		source = source.replaceAll("&#8216;", "'");
		source = source.replaceAll("&#8217;", "'");
		source = source.replaceAll("&#8211;", "\u2013");
		source = source.replaceAll("&nbsp;", " ");
		source = source.replaceAll("&lt;", "<");
		source = source.replaceAll("&gt;", ">");
		
		return source;
	}
}
