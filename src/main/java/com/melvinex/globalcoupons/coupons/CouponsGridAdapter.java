/*
 * Grid adapter for shops (Site objects) with a name-prefix search. The list passed in is the
 * ArrayAdapter's own storage, which the filter empties and refills, while originalItems keeps a
 * copy of the starting sites so any search can be undone. ItemFilter picks matches from that copy
 * under mLock, and publishResults replaces the shown items with them. Each cell shows the site's
 * name and loads its image through the shared ImageLoader.
 */
package com.melvinex.globalcoupons.coupons;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.melvinex.globalcoupons.R;
import com.norveria.desidime.util.DiskLruImageCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class CouponsGridAdapter extends ArrayAdapter<Site>{

	/**
	 * The same list object the base class stores, so clear() and add() in publishResults change
	 * it, and getCount and getItem see the result.
	 */
	private ArrayList<Site> items;
	private ArrayList<Site> originalItems = new ArrayList<Site>();
	private Activity mActivity;
	private ImageLoader mImageLoader;
	DiskLruImageCache mLruImageCache;
	private ItemFilter filter;
	private File mPath;
	private String mFolder;
	
	/**
	 * Guards items and originalItems between the filter's background work and the UI thread's
	 * reads.
	 */
	private final Object mLock = new Object();
	
	public CouponsGridAdapter(Activity context, int textViewResourceId,
			ArrayList<Site> items, ImageLoader imageLoader) {
		super(context, textViewResourceId, items);
		this.mActivity = context;
		mLruImageCache = new DiskLruImageCache(mActivity);
		this.items = items;
		// Taken once here; later changes to the shown list never reach originalItems.
		cloneItems(items);
		mImageLoader = imageLoader;
	}

	// Keeps an unfiltered copy of the sites for the search filter
	protected void cloneItems(ArrayList<Site> items)
    {
		Iterator<Site> iterator = items.iterator();
		while(iterator.hasNext())
		{
			Site site = iterator.next();
			originalItems.add(site);
		}
    }
	
	@Override
	public int getCount() {
		synchronized (mLock) {
			return items != null ? items.size() : 0;
		}
		
	}

	@Override
	public Site getItem(int item) {
		synchronized (mLock) {
			return items != null ? items.get(item) : null;
		}
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder = null;

		// A recycled cell already carries its ViewHolder as its tag, so the lookups by id run only
		// for new cells.
		if (rowView == null) {
			rowView = mActivity.getLayoutInflater().inflate(R.layout.grid_cell, null);
			viewHolder = new ViewHolder();

			viewHolder.mTextView = (TextView) rowView
					.findViewById(R.id.shop_name_textview);
			viewHolder.mImageView = (NetworkImageView) rowView
					.findViewById(R.id.grid_cell_imageview);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		Site site = null;
		synchronized (mLock) {
			site = getItem(position);
		}
		if(site != null){
			viewHolder.mImageView.setImageUrl(site.mImageUrl, mImageLoader);
			viewHolder.mTextView.setText(site.mName);
		}
		
		return rowView;
	}
	
	static class ViewHolder {

		TextView mTextView;
		NetworkImageView mImageView;
	}
	
	@Override
	public Filter getFilter() {
	    if (filter == null){
	        filter = new ItemFilter();
	    }
	    return filter;
	}

	private class ItemFilter extends Filter
	{
	    @Override
	    protected FilterResults performFiltering(CharSequence constraint) {
	        
	        FilterResults results = new FilterResults();
	        // An empty query hands back originalItems itself, restoring every site.
	        if (constraint == null || constraint.length() == 0)
	        {
	        	synchronized (mLock) {
		            results.values = originalItems;
		            results.count = originalItems.size();
				}
	        }
	        else
	        {
	        	synchronized (mLock) {
		            // Both sides are lowercased and only prefixes match; for example, "bo" keeps
		            // "Book Shop" but not "eBooks".
		            String filterString = constraint.toString().toLowerCase();
		            ArrayList<Site> filterList = new ArrayList<Site>();
		            ArrayList<Site> sites = new ArrayList<Site>();
		            sites.addAll(originalItems);
		            int count = sites.size();
		            
		            for (int i=0; i<count; i++) {
		                Site filterableItem = sites.get(i);
		                String filterableString = filterableItem.mName.toLowerCase();
		                if (filterableString.startsWith(filterString)){
		                    filterList.add(filterableItem);
		                }
		            }
		            results.values = filterList;
		            results.count = filterList.size();
				}
	        }
	        return results;
	    }

	    @SuppressWarnings("unchecked")
	    @Override
	    protected void publishResults(CharSequence constraint, FilterResults results)
	    {
	    	// Runs on the UI thread; the shown list is emptied and refilled one add at a time from
	    	// the results.
	    	synchronized (mLock) {
		    	ArrayList<Site> itemsList = (ArrayList<Site>) results.values;
		    	
		    	notifyDataSetChanged();
				clear();
				
				Iterator<Site> iterator = itemsList.iterator();
				while(iterator.hasNext())
				{
					Site site = iterator.next();
					add(site);
				}
			}
	    }
	}
}
