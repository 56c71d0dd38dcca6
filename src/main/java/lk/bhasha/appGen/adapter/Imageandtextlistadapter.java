/*
 * Builds one list row per Rssfeed item, picking the row layout from the "list_layout" string
 * resource ("layout1" to "layout7"), loading the item's image through the shared Universal Image
 * Loader instance, and filling the title, a description and a relative publish time depending on
 * that same selection. The constructor sets up the loader and a default rounded-corner display
 * option. getView then replaces the shared options field for each row it loads an image into.
 * Every call inflates a fresh row rather than reusing convertView.
 */
package lk.bhasha.appGen.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.arc.gannadeshiyade.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.appGen.language.TextViewPlus;
import lk.bhasha.appGen.model.Rssfeed;
import lk.bhasha.appGen.util.ImageViewPlusPlus;
import lk.bhasha.appGen.util.ImageViewPlusThree;
import lk.bhasha.appGen.util.Resource;
import lk.bhasha.appGen.util.TimeFormatter;

import org.apache.commons.lang.StringEscapeUtils;

@SuppressLint("SimpleDateFormat")
public class Imageandtextlistadapter extends ArrayAdapter<Rssfeed>{

	LayoutInflater inflater = null; 
	/**
	 * Holds the row built by the most recent getView call; each call overwrites it.
	 */
	View rowView = null; 
	
	/**
	 * Process-wide singleton, so every adapter instance shares the same loader and its cache.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance(); 
	ImageLoaderConfiguration imageConfig;
	/**
	 * Shared across rows: getView reassigns it per layout, and the layout7 picture uses whatever
	 * value was set last.
	 */
	DisplayImageOptions options;
	Activity activity;
	
	public Imageandtextlistadapter(Context context, List<Rssfeed> rssfeedCollection) {
		super(context,0, rssfeedCollection);
		
		// Initialize image loader 
		imageConfig = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(imageConfig);
    	
        // Options for displaying images inside the list 
        options = new DisplayImageOptions.Builder()
        	.displayer(new RoundedBitmapDisplayer(10))
        	.cacheOnDisc().build();
        
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        activity = (Activity)context;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched once from the activity on first use and kept for later rows.
		if(inflater == null)
			inflater = activity.getLayoutInflater();
				
		Rssfeed rssfeed = getItem(position); 
		
		int layout = Resource.list_row; 
		
		// The selection comes from a resource, so it is fixed for a given build; an unknown value
		// falls back to list_row, the same as "layout4".
		String list_selection = activity.getResources().getString(Resource.list_layout);
		if(list_selection.equals("layout1"))
		{
			// The names do not match one to one: "layout1" maps to list_row4 and "layout4" maps to
			// list_row.
			layout = Resource.list_row4;
		}
		else if(list_selection.equals("layout2"))
		{
			layout = Resource.list_row2;
		}
		else if(list_selection.equals("layout3"))
		{
			layout = Resource.list_row3;
		}
		else if(list_selection.equals("layout4"))
		{
			layout = Resource.list_row;
		}
		else if(list_selection.equals("layout5"))
		{
			layout = Resource.list_row5;
		}
		else if(list_selection.equals("layout6"))
		{
			layout = Resource.list_row6;
		}
		else if(list_selection.equals("layout7"))
		{
			layout = Resource.list_row7;
		}
		else
		{
			layout = Resource.list_row;
		}
		
		
		// Inflated with no parent, so a new row is built on every call whatever convertView holds.
		rowView = inflater.inflate(layout,null); 
			
		// Only links containing "http:" or "https:" anywhere are loaded into the row's main image
		// view.
		if(rssfeed.getImg_link().indexOf("http:") != -1 || rssfeed.getImg_link().indexOf("https:") != -1){
			// This row layout stretches the image to fit
			if(layout == Resource.list_row4)
			{
				// Stretches the image to fill the view and keeps the rounded corners; this
				// replaces the shared options for later rows too.
				options = new DisplayImageOptions.Builder()
    				.displayer(new RoundedBitmapDisplayer(10))
    				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
    				.cacheOnDisc().build();
			
				ImageViewPlusPlus imageView = (ImageViewPlusPlus) rowView.findViewById(R.id.list_image);
				imageLoader.displayImage(rssfeed.getImg_link(), imageView, options);
			}
		else if (layout == Resource.list_row3)
		{
			// Plain options with no rounding for the list_row3 view.
			options = new DisplayImageOptions.Builder()
    			.cacheOnDisc().build();
		
			ImageViewPlusThree imageView = (ImageViewPlusThree) rowView.findViewById(R.id.list_image);
			
	        imageLoader.displayImage(rssfeed.getImg_link(), imageView, options);
		}
		else if(layout == Resource.list_row6 || layout == Resource.list_row7) // these layouts have no list_image view
		{
		}
		else
		{
			options = new DisplayImageOptions.Builder()
    			.displayer(new RoundedBitmapDisplayer(10))
    			.cacheOnDisc().build();
		
			ImageView imageView = (ImageView) rowView.findViewById(R.id.list_image);
			
	        imageLoader.displayImage(rssfeed.getImg_link(), imageView, options);
		}
		
			
	         
		}
		
		// Display data in UI 
		 TextViewPlus tv_title = (TextViewPlus) rowView.findViewById(R.id.list_title);
         // The title is wrapped in bold and parsed as HTML, so any markup inside the title is
         // rendered as well.
         String title = "<b>"+rssfeed.getTitle()+"</b>";
		 tv_title.setText(Html.fromHtml(title));
       
         
         // to only show description in some layouts
         if(list_selection.equals("layout4") || list_selection.equals("layout6") || list_selection.equals("layout7"))
         {
	         // Display data in UI
	         TextViewPlus tv_desc = (TextViewPlus) rowView.findViewById(R.id.list_desc);
	         // Newlines are removed, HTML entities are unescaped, and the result is then rendered
	         // as HTML, so escaped tags in the feed become real formatting.
	         String desc = rssfeed.getDescription().replaceAll("\n", "");
	         desc = StringEscapeUtils.unescapeHtml(desc);
	         
	         if(desc.isEmpty())
	         {
	        	 tv_desc.setText("");
	         }
	         else
	         {
	        	 tv_desc.setText(Html.fromHtml(desc));
	         }
         }
        
         if(list_selection.equals("layout2") || list_selection.equals("layout6") || list_selection.equals("layout7"))
         {
	         //set published date
	         TextViewPlus tv_pubDate = (TextViewPlus) rowView.findViewById(R.id.list_pubDate);
	         Date pubDay = null;
	         // Parses RSS dates such as "Tue, 3 Jun 2014 10:15:00 +0530". Day and month names are
	         // matched in English, as feeds write them. If parsing fails, the date view keeps its
	         // layout text.
	         SimpleDateFormat formatter = new SimpleDateFormat( "EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
	         String inputString = rssfeed.getDate();
	         
	         try
	         {
	             pubDay = formatter.parse(inputString);
	         }
	         catch (ParseException e)
	         {
	             e.printStackTrace();
	         }
	         
	         if(pubDay!=null)
	         {
		         long currentDate = System.currentTimeMillis();
		         long oldDate = pubDay.getTime();
		         // Example: an item published 90 minutes ago gives dif = 5,400,000 ms, which
		         // TimeFormatter turns into the displayed text.
		         long dif = currentDate-oldDate;
		         String time = TimeFormatter.millisToLong(dif);
		         
		         tv_pubDate.setText(time);
	         }
         }
         
         // layout7 also loads the image into list_picture, with no http check, using whatever
         // options were assigned last.
         if(list_selection.equals("layout7"))
         {
        		ImageView imageView = (ImageView) rowView.findViewById(R.id.list_picture);
			
	        imageLoader.displayImage(rssfeed.getImg_link(), imageView, options);
        }
		
		return rowView; 
	}
}
