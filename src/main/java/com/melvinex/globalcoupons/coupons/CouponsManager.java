/*
 * Downloads a coupon feed and parses it off the UI thread, reporting back through a Handler.
 * downloadCouponsFor starts an HttpTask with a listener. When that listener gets a response with a
 * stream, it starts a ParserTask, which fills mCoupons through CouponParser and then sends
 * DOWNLOAD_PARSE_SUCCESS_MSG, or PARSING_ERROR_MSG with the exception text. Read getData after the
 * success message, since until then it returns null or the previous list.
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

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class CouponsManager {
	
	public static final int PARSING_ERROR_MSG = 112;
	public static final int DOWNLOAD_PARSE_SUCCESS_MSG = 113;
	
	private Handler mHandler;
	private Context mContext;
	/**
	 * Both tasks are held weakly, so shutdown can cancel only those still reachable; the manager
	 * does not keep them alive.
	 */
	private WeakReference<HttpTask> mHttpTask;
	private WeakReference<ParserTask> mParserTask;
	private ArrayList<Coupon> mCoupons;


	public CouponsManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void downloadCouponsFor(String url) {
		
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
	 * Returns the list object written by the parser thread, not a copy; it is null before the
	 * first successful parse.
	 */
	public ArrayList<Coupon> getData(){
		
		return mCoupons;
	}
	
	public void shutdown(){
		if (mHttpTask != null && mHttpTask.get() != null)
			mHttpTask.get().cancel(true);
		if (mParserTask != null && mParserTask.get() != null)
			mParserTask.get().cancel(true);
	}

	/**
	 * doInBackground runs on a worker thread and returns null on success or the exception message
	 * on failure. onPostExecute runs on the UI thread and treats that null as the success signal.
	 */
	class ParserTask extends AsyncTask<InputStream, Void, String> {

		@Override
		protected String doInBackground(InputStream... response) {
			String ret = null;
			CouponParser couponParser = new CouponParser();

			try {
				mCoupons = couponParser.getCoupons(response[0]);				

			} catch (XmlPullParserException e) {
				e.printStackTrace();
				ret = e.getMessage();
				handleErrors(e);
			} catch (IOException e) {
				e.printStackTrace();
				ret = e.getMessage();
				handleErrors(e);
			}
			
			return ret;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A cancelled task sends nothing, so after shutdown the handler gets no success
			// message.
			if (result == null && !isCancelled())
				mHandler.sendEmptyMessage(DOWNLOAD_PARSE_SUCCESS_MSG);
		}
	}
	
	/**
	 * Called from the worker thread. Handler.sendMessage queues the message to the handler's own
	 * thread, where the error text is read from msg.obj.
	 */
	private void handleErrors(Exception e){
		
		Message msg = new Message();
		msg.what = PARSING_ERROR_MSG;
		msg.obj = e.getMessage();
		mHandler.sendMessage(msg);
	}
}
