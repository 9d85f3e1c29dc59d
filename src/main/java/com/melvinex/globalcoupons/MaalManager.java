/*
 * Fetches a fixed feed over HTTP GET and parses it into a list of MaalItem objects off the main
 * thread, reporting to the Handler passed on first creation. The HttpTask listener starts a
 * ParserTask on the response stream. That task fills mMaalItems and posts
 * DOWNLOAD_PARSE_SUCCESS_MSG, or it posts PARSING_ERROR_MSG with the exception message on an XML
 * or IO failure. A single static instance is kept until shutdown cancels both tasks and clears it.
 */
package com.melvinex.globalcoupons;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.norveria.desidime.dto.MaalItem;
import com.norveria.desidime.io.HttpTask;
import com.norveria.desidime.io.MaalParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class MaalManager{
	
	private static MaalManager mMaalManager;
	private Handler mHandler;
	private Context mContext;
	private WeakReference<HttpTask> mHttpTask;
	private WeakReference<ParserTask> mParserTask;
	private ArrayList<MaalItem> mMaalItems;
	
	public static final int PARSING_ERROR_MSG = 112;
	public static final int DOWNLOAD_PARSE_SUCCESS_MSG = 113;
	
	
	/**
	 * Lazily creates the shared instance. Arguments passed after the first call are ignored while
	 * it exists.
	 */
	public static MaalManager instance(Context context , Handler handler){
		if(mMaalManager == null){
			mMaalManager = new MaalManager(context, handler);
		}
		return mMaalManager;
	}
	
	private MaalManager(Context context , Handler handler) {
		mContext = context;
		mHandler = handler;
		
	}
	
	public void downloadFreeAdda() {
		HttpTask.HttpRequest httpRequest = new HttpTask.HttpRequest();
		httpRequest.requestType = HttpTask.HttpRequest.GET_METHOD;
		httpRequest.url = "http://feeds.feedburner.com/free-adda";
		
		HttpTask httpTask = new HttpTask(getDownloadListener(), mHandler);
		mHttpTask = new WeakReference<HttpTask>(httpTask);
		mHttpTask.get().execute(httpRequest);
	}
	
	private HttpTask.DownloadListener getDownloadListener() {
		HttpTask.DownloadListener listener = new HttpTask.DownloadListener() {
			
			@Override
			public void onDownload(HttpTask.HttpResponse response) {
				Log.d("data",""+response);
				// A null response or stream ends the chain here, so neither message is sent.
				if(response != null && response.inputStream != null){
					mParserTask = new WeakReference<ParserTask>(new ParserTask());
					mParserTask.get().execute(response.inputStream);
				}
			}
		};
		return listener;
	}
	
	/**
	 * Returns the list from the last successful parse, or null before any parse has succeeded.
	 */
	public ArrayList<MaalItem> getData(){
		return mMaalItems;
	}
	
	/**
	 * Cancels both tasks with interruption allowed, then clears the singleton so a later instance
	 * call uses a fresh context and handler.
	 */
	public void shutdown(){
		if(mHttpTask != null && mHttpTask.get() != null){
			mHttpTask.get().cancel(true);
		}
		if(mParserTask != null && mParserTask.get() != null){
			mParserTask.get().cancel(true);
		}
		clear();
		
	}
	
	public static void clear(){
		mMaalManager = null;
	}
	
	class ParserTask extends AsyncTask<InputStream, Void, String>{
		
		@Override
		protected String doInBackground(InputStream... params) {
			String error = null;
			MaalParser parser = new MaalParser();
			try {
				mMaalItems = parser.getMaalItems(params[0]);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				handleErrors(e);
				error = e.getMessage();
			} catch (IOException e) {
				e.printStackTrace();
				handleErrors(e);
				error = e.getMessage();
			}
			return error;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A non-null result means handleErrors has already posted the error message. A
			// cancelled task sends nothing.
			if(result == null && !this.isCancelled()){
				mHandler.sendEmptyMessage(DOWNLOAD_PARSE_SUCCESS_MSG);
			}
		}
	}
	
	private void handleErrors(Exception e){
		Message message = new Message();
		message.what = PARSING_ERROR_MSG;
		message.obj = e.getMessage();
		mHandler.sendMessage(message);
	}

}
