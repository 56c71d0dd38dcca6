/*
 * A mutable bean; being Serializable lets WriteDataOffline store a whole list of items as one
 * object and lets ReadOffline read it back.
 */
package lk.bhasha.appGen.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One feed item, as the parser reads it and the offline copy stores it.
 */
public class Rssfeed implements Serializable, Cloneable {
	/**
	 * Fixed, so files written earlier still read while fields change compatibly; changing it makes
	 * old copies fail to read, which ReadOffline turns into null.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String description;
	private String date;
	private String img_link;
	private String link;
	private String commentLink;
	/**
	 * Starts empty, never null, and getLinks returns this list itself for callers to fill.
	 */
	private ArrayList<String> links = new ArrayList<String>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getImg_link() {
		return img_link;
	}

	public void setImg_link(String img_link) {
		this.img_link = img_link;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setCommentLink(String commentLink) {
		this.commentLink = commentLink;
	}

	public ArrayList<String> getLinks() {
		return links;
	}

	@Override
	public Rssfeed clone() {
		try {
			// The copy is shallow: it shares this links list with the original.
			return (Rssfeed) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
