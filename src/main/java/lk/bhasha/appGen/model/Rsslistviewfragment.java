/*
 * Shows one RSS feed in a pull-to-refresh list. newInstance stores the feed address, and
 * onCreateView reads it before initItems creates an empty list and adapter. A background thread
 * then checks for a cache file named after the address. A handler on the main thread either starts
 * ReadOffline on that file (plus an Xmlparser refresh if online and enabled) or starts Xmlparser
 * straight away. Both tasks receive this fragment, and its public loadOfflineData and loadData
 * take the resulting list. loadData shortens the displayed descriptions, keeps the full list in
 * Resource.data_col and writes it back to the cache file. Tapping a row opens Rssview.
 */
package lk.bhasha.appGen.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.arc.gannadeshiyade.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.appGen.activity.Rssview;
import lk.bhasha.appGen.adapter.Imageandtextlistadapter;
import lk.bhasha.appGen.util.ReadOffline;
import lk.bhasha.appGen.util.Resource;
import lk.bhasha.appGen.util.WriteDataOffline;
import lk.bhasha.appGen.util.Xmlparser;

@SuppressLint("HandlerLeak")
public class Rsslistviewfragment extends SherlockFragment {
	
	// Keep data and views 
			View view; 
			/**
			 * Backs the adapter; loadData and the layout4 path of loadOfflineData empty and refill
			 * it in place so the adapter sees the changes.
			 */
			List<Rssfeed> listRSSFeed; 
			String rss_address;
			String layout;
			
			Imageandtextlistadapter itAdapter; 
			
			protected ProgressBar mProgressBar;
			private PullToRefreshListView mPullRefreshListView;
			
			/**
			 * Marker strings that removeMyTags strips out of list summaries.
			 */
			final static String linkTag = "[-LINK-]";
			final static String combTag = "[-COMBINE-]";
			
			/**
			 * The address travels under "rss_add"; onCreateView needs these arguments and would
			 * fail on a fragment created without them.
			 */
			public static final Rsslistviewfragment newInstance(String rssAdd){
				// Set frag info 
				Rsslistviewfragment rslistfrag = new Rsslistviewfragment();
				Bundle busket = new Bundle(); 
				busket.putString("rss_add", rssAdd);
				rslistfrag.setArguments(busket);
				return rslistfrag;
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
				
				Bundle bundle = this.getArguments(); 
				
			  view = inflater.inflate(Resource.activity_main_screen, container, false);
			  
			  mProgressBar = (ProgressBar)
			    view.findViewById(R.id.progressBar);
			  mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rssListAndPullToReff);
			  
			  ListView inner = (ListView) mPullRefreshListView.getRefreshableView(); 
			  // Removes the list dividers.
			  inner.setDividerHeight(0); 
			  inner.setDivider(null); 
			  
			  rss_address = bundle.getString("rss_add"); 
			  
			  // Read from the same resource as the adapter; only "layout4" changes how
			  // loadOfflineData fills the list.
			  layout = getResources().getString(Resource.list_layout);
			   
			  initItems(); 
			  
			
			  
			  mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
	            
				  @Override
	              public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					  // Xml parser 
						Xmlparser xmlparser = new Xmlparser(rss_address, Rsslistviewfragment.this, null, mPullRefreshListView);
						// A manual refresh parses without the progress bar, which is passed as
						// null.
						xmlparser.execute(); 
	              }
			  });
			  
			  
			  mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				  @Override
				  public void onItemClick(AdapterView<?> parent, final View clickedView, int position, long id) {
					  
					  Bundle busket = new Bundle(); 
					  
					  // Move to the rss viewing activity 
					  Intent intent = new Intent(getContext(),Rssview.class); 
					  // The tapped position is shifted down by one before being sent as "Index";
					  // for example, tapping position 3 sends 2.
					  busket.putInt("Index", position-1);
					  busket.putString("address", rss_address);
					  intent.putExtras(busket); 
					  
					  startActivity(intent);
				  }

			        
			  });
			  
			  return view;
			}

			
			

			private void initItems() {
				// Initialize list 
				
				listRSSFeed = new ArrayList<Rssfeed>(); 

				itAdapter = new Imageandtextlistadapter(getContext(), listRSSFeed); 
				mPullRefreshListView.setAdapter(itAdapter); 
				
				String feedName = getFeedName(rss_address);
				// Example: an address "a.b/c" gives the cache file "offD_a_b_c" in the app's files
				// directory.
				String filename = "offD_"+feedName;
				final File file = new File(getContext().getFilesDir(), filename);
				
				// Created while onCreateView runs, so handleMessage runs on the main thread;
				// message 0 means a cache file exists and 1 means it does not.
				final Handler handlerAd = new Handler(){

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						
						if(msg.what == 0)
						{
							// Cached data is shown first, then a network parse also starts if the
							// device is online and "reffresh_onstart" (default true) is set, with
							// no progress bar.
							new ReadOffline(file,Rsslistviewfragment.this,mProgressBar).execute();
							
							// Xml parser 
							boolean ifreffresh = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getBoolean("reffresh_onstart", true);
							if(isOnline() && ifreffresh)
							{
							Xmlparser xmlparser = new Xmlparser(rss_address, Rsslistviewfragment.this, null, mPullRefreshListView);
							xmlparser.execute(); 
							itAdapter.notifyDataSetChanged();
							}
						}
						else
						{
							// Xml parser 
							Xmlparser xmlparser = new Xmlparser(rss_address, Rsslistviewfragment.this, mProgressBar, mPullRefreshListView);
							xmlparser.execute(); 
						}
						
						}
				};
				
				// Only the file-existence check runs off the main thread; the result is handed
				// back through the handler.
				Thread t = new Thread()
				{
					@Override
					public void run() {
						
						super.run();
						
						int output;
						
						if(file.exists())
							output = 0;
						else
							output = 1;
						
						handlerAd.sendEmptyMessage(output);
					}
					
				};
				t.start();
			}
			
			public void loadOfflineData(ArrayList<Rssfeed> newfeed)
			{
				// A null list means nothing could be read, so the feed is fetched from the network
				// instead.
				if(newfeed != null)
				{
				    // Stores the list under the feed address in the shared map.
				    Resource.data_col.put(rss_address, newfeed);
					
					int size = newfeed.size();
					
					// Empties the list in place, removing items from the end.
					int index = listRSSFeed.size(); 
					while(!listRSSFeed.isEmpty()){
						index--;
						listRSSFeed.remove(index); 
					}
					
					// layout4 fills the existing list with summarised copies; every other layout
					// puts the items, descriptions unchanged, into a new list and a new adapter.
					if(layout.equals("layout4"))
					{
						for(int i = 0; i < size;i++)
						{
							Rssfeed rssObject = newfeed.get(i);
							if(!rssObject.getTitle().equals(null))
							{
								// The summary is the HTML's plain text with object-replacement
								// characters removed, cut to 150 characters with "...." appended;
								// for example, 200 characters of text become 154.
								String summary = Html.fromHtml(rssObject.getDescription()).toString().replaceAll("\uFFFC", "");
								String fullDesc = rssObject.getDescription();
								if(summary.length() >= 150)
									summary = summary.substring(0,150);
								summary = summary.concat("....");
								summary = removeMyTags(summary);
								rssObject.setDescription(summary);
								
								// The clone keeps the summary for display, and the original in
								// newfeed gets its full description back, so the shared map keeps
								// the full text.
								listRSSFeed.add(rssObject.clone());
								
								newfeed.get(listRSSFeed.size()-1).setDescription(fullDesc);
							}
						}
					}
					else
					{
						listRSSFeed = new ArrayList<Rssfeed>(newfeed);
						itAdapter = new Imageandtextlistadapter(getContext(), listRSSFeed); 
						mPullRefreshListView.setAdapter(itAdapter); 
					}
					

				}
				else
				{
					// Xml parser 
	    			Xmlparser xmlparser = new Xmlparser(rss_address, Rsslistviewfragment.this, mProgressBar,mPullRefreshListView);
	    			xmlparser.execute();
				}
				itAdapter.notifyDataSetChanged();
			}
			
			public void loadData(ArrayList<Rssfeed> newfeed)
			{
				if(newfeed != null)
				{
				// The same list object is stored before its items are shortened; each description
				// is restored after its clone is taken.
				Resource.data_col.put(rss_address, newfeed);
				
				String feedName = getFeedName(rss_address);
				String filename = "offD_"+feedName;
				final File file = new File(getContext().getFilesDir(), filename);
				
				int size = newfeed.size();
				
				int index = listRSSFeed.size(); 
				while(!listRSSFeed.isEmpty()){
					index--;
					listRSSFeed.remove(index); 
				}
				
				for(int i = 0; i < size;i++)
				{
					Rssfeed rssObject = newfeed.get(i);
					if(!rssObject.getTitle().equals(null))
					{
						
						String summary = Html.fromHtml(rssObject.getDescription()).toString().replaceAll("\uFFFC", "");
						String fullDesc = rssObject.getDescription(); 
						
						if(summary.length() >= 150)
							summary = summary.substring(0,150);
						summary = summary.concat("....");
						summary = removeMyTags(summary);
						rssObject.setDescription(summary);
						
						listRSSFeed.add(rssObject.clone());
						// The adapter is notified after each added item.
						itAdapter.notifyDataSetChanged();
						
						newfeed.get(listRSSFeed.size()-1).setDescription(fullDesc);
					}
				}
				
				// Written after the loop, so the cache file receives the full descriptions.
				WriteDataOffline offlineWrite = new WriteDataOffline(file,filename,newfeed, view);
				offlineWrite.execute();
				
				}
				else
				{
					// A null list is treated as a failed network fetch.
					Toast.makeText(getContext(), "No network connection found", Toast.LENGTH_LONG).show();
				}
			}
			
			public Context getContext() {
				
				// Only valid once onCreateView has set view; earlier calls would dereference null.
				return view.getContext(); 
				
			}
			
			private String removeMyTags(String desc) {
		    	
		    	int index = desc.indexOf(linkTag);
		    	while(index!=-1)
		    	{
		    		// Removes every occurrence; for example, "a[-LINK-]b" becomes "ab".
		    		desc = desc.substring(0, index)+desc.substring(index+linkTag.length());
		    		index = desc.indexOf(linkTag);
		    	}
		    	
		    	index = desc.indexOf(combTag);
		    	while(index!=-1)
		    	{
		    		desc = desc.substring(0, index)+desc.substring(index+combTag.length());
		    		index = desc.indexOf(combTag);
		    	}
		    	
		    	return desc;
		    }

			private String getFeedName(String add) {
				
				// Example: "x.y/rss" becomes "x_y_rss".
				return add.replace('.', '_').replace('/', '_');
			}
			
			/**
			 *  
			 * @return Checks whether the device is online or not 
			 */
			public boolean isOnline() {
			    ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE); 
			    NetworkInfo netInfo = cm.getActiveNetworkInfo();
			    // A connection that is still being set up also counts as online.
			    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			        return true;
			    }
			    return false;
			}
}
