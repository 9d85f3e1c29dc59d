/*
 * Keeps the list of coupon sites. One shared instance downloads a site-config XML, parses it off
 * the UI thread with SiteParser, caches the result in a private app file with Java serialization,
 * and answers queries from memory or from that file. downloadSiteConfig starts an HttpTask whose
 * listener launches a ParserTask. On success the task saves the list and sends
 * DOWNLOAD_PARSE_SUCCESS_MSG to the handler; on failure handleErrors sends PARSING_ERROR_MSG with
 * the message. getAllSites and getSitesFor work without a download as long as an earlier save
 * exists.
 */
package com.melvinex.globalcoupons.coupons;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norveria.desidime.io.HttpTask;
import com.norveria.desidime.io.HttpTask.DownloadListener;
import com.norveria.desidime.io.HttpTask.HttpRequest;
import com.norveria.desidime.io.HttpTask.HttpResponse;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class SitesManager implements Serializable{
	
	/**
	 * These codes have the same values as CouponsManager's, so a handler shared by both managers
	 * cannot tell the sender from what alone.
	 */
	public static final int PARSING_ERROR_MSG = 112;
	public static final int DOWNLOAD_PARSE_SUCCESS_MSG = 113;
	
	private static final String SITE_LIST =  "sitelist";
	private static final String TAG = "SiteManager";
	private Handler mHandler;
	private Context mContext;
	private WeakReference<HttpTask> mHttpTask;
	private WeakReference<ParserTask> mParserTask;
	private ArrayList<Site> mSites;
	private static final long serialVersionUID = 1L;

	/**
	 * Single shared instance; clear and shutdown drop it, so the next instance call builds a new
	 * one.
	 */
	private static SitesManager mSitesManager;
	
	/**
	 * The context and handler are used only on first creation. Later calls return the existing
	 * instance and ignore their arguments until clear runs.
	 */
	public static SitesManager instance(Context context, Handler handler){
		if (mSitesManager == null)
			mSitesManager  = new SitesManager(context, handler);
		
		return mSitesManager;	
	}

	private SitesManager(Context context, Handler handler) {
		
		mHandler = handler;
		mContext = context;
	}

	public void downloadSiteConfig(String url) {
		
		HttpRequest request = new HttpRequest();
		request.requestType = HttpRequest.GET_METHOD;
		request.url = url;
		HttpTask task = new HttpTask(getDownloadListener(), mHandler);
		mHttpTask = new WeakReference<HttpTask>(task);
		mHttpTask.get().execute(request);
	}
	
	private DownloadListener getDownloadListener() {
		DownloadListener listener = new DownloadListener() {
			
			@Override
			public void onDownload(HttpResponse response) {
				Log.d("data", "" + response);
				if (response != null && response.inputStream != null) {
					mParserTask =  new WeakReference<ParserTask>(new ParserTask());
					mParserTask.get().execute(response.inputStream);
				}

			}
		};
		return listener;
	}
	
	/**
	 * An empty list is treated like a missing one and triggers a file read, so a download that
	 * parsed zero sites falls back to the cached list. getConfig returns null when no file exists;
	 * that null stays in mSites and the read is retried on the next call.
	 */
	public ArrayList<Site> getAllSites(){
		if (mSites == null || mSites.size() == 0){
			mSites =  getConfig(mContext);
		}
		
		return mSites;
	}
	
	/**
	 * Cancels any still-reachable tasks and drops the singleton. This object keeps its fields, but
	 * instance will no longer return it.
	 */
	public void shutdown(){
		if (mHttpTask != null && mHttpTask.get() != null)
			mHttpTask.get().cancel(true);
		if (mParserTask != null && mParserTask.get() != null)
			mParserTask.get().cancel(true);
		clear();
	}
	
	public static void clear(){
		mSitesManager = null;
	}

	/**
	 * Returns a new list in the cached site order; it is empty when nothing is cached.
	 */
	public ArrayList<Site> getSitesFor(String category){
		ArrayList<Site> sites = new ArrayList<Site>();
		ArrayList<Site> allSites = getAllSites();
		// No saved or downloaded site list yet
		if (allSites == null)
			return sites;
		for (Site site : allSites) {
			// This is a substring match: "Travel" matches both "Travel,Food" and "Air Travel".
			// String.contains throws on a null category once any site has categories.
			if (site.mCategories != null && site.mCategories.contains(category))
				sites.add(site);
		}
		return sites;
	}
	
	class ParserTask extends AsyncTask<InputStream, Void, String> {

		@Override
		protected String doInBackground(InputStream... response) {
			String ret = null;
			SiteParser sitesParser = new SiteParser();

			try {
				mSites = sitesParser.getSites(response[0]);
				
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				ret  = e.getMessage();
				handleErrors(e);
			} catch (IOException e) {
				e.printStackTrace();
				ret  = e.getMessage();
				handleErrors(e);
			}
			return ret;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result == null && !isCancelled()){
				// Saving getAllSites rather than mSites means an empty parse writes the previously
				// cached list back. For example, zero parsed sites and a file holding five sites
				// saves those five again.
				saveConfig(mContext, getAllSites());
				mHandler.sendEmptyMessage(DOWNLOAD_PARSE_SUCCESS_MSG);
			}
		}
	}
	private void handleErrors(Exception e){
		Message msg = new Message();
		msg.what = PARSING_ERROR_MSG;
		msg.obj = e.getMessage();
		mHandler.sendMessage(msg);
	}
	private static void saveConfig(Context context, ArrayList<Site> sites)
	{
		// MODE_PRIVATE replaces the file on each save. A failure is only logged, and the earlier
		// cache may then be lost; the streams are closed either way.
		try (FileOutputStream fileOut = context.openFileOutput(SITE_LIST, Context.MODE_PRIVATE);
	         ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
	         out.writeObject(sites);
	         Log.d(TAG, "Serialized data is saved");
		} catch (IOException i) {
			i.printStackTrace();
		}
         
      }
   
    /**
     * The cast is unchecked, so whatever saveConfig wrote is returned as ArrayList<Site> without
     * element checks. A ClassNotFoundException, raised when the stored object names an unavailable
     * class, is logged and null is returned.
     */
    private static ArrayList<Site> getConfig(Context context)
    {
    	ArrayList<Site>sites = null;
	      // A missing file raises FileNotFoundException, an IOException, so the method returns
	      // null. The streams are closed on every path.
	      try (FileInputStream fileIn = context.openFileInput(SITE_LIST);
	         ObjectInputStream in = new ObjectInputStream(fileIn))
	      {
	         sites = (ArrayList<Site>) in.readObject();
	      }catch(IOException i)
	      {
	         i.printStackTrace();
	       
	      }catch(ClassNotFoundException c)
	      {
	         Log.e(TAG, "Serialized class not found");
	          System.out.println("");
	         c.printStackTrace();
	      }
		return sites;
	      
     }
	
}
