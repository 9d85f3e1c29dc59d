/*
 * Downloads one URL with a GET on a background thread and passes the open response stream to a
 * DownloadListener on the UI thread. Any failure, including a status of 300 or more, leaves the
 * result null and instead posts an INTERNET_ERROR_MSG carrying the exception message to the given
 * Handler. Cancellation skips the listener and closes any stream that was opened.
 */
package com.norveria.desidime.io;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTask extends
		AsyncTask<HttpTask.HttpRequest, Void, HttpTask.HttpResponse> {

	private DownloadListener mDownloadListener;
	private Handler mHandler;
	public static final int INTERNET_ERROR_MSG = 111;

	public interface DownloadListener {
		void onDownload(HttpResponse response);
	}

	public static class HttpResponse {
		public int status;
		public InputStream inputStream;

	}

	public static class HttpRequest {
		public static final int GET_METHOD = 1;
		public static final int POST_METHOD = 2;

		public String url;
		public int requestType;

	}

	public HttpTask(DownloadListener listener, Handler handler) {
		mDownloadListener = listener;
		mHandler = handler;
	}

	@Override
	protected HttpResponse doInBackground(HttpRequest... params) {
		HttpResponse response = null;
		try {
			// Only the first request is fetched.
			HttpRequest httpRequest = params[0];
			DefaultHttpClient client = new DefaultHttpClient();
			URI uri = new URI(httpRequest.url);
			HttpGet method = new HttpGet(uri);
			org.apache.http.HttpResponse res = client.execute(method);
			int status = res.getStatusLine().getStatusCode();
			// An error status is a failed download, reported like any other failure.
			if (status >= 300) {
				// HttpResponseException is a ClientProtocolException, so a 404 lands in the first
				// catch and the Handler gets the reason phrase as its message.
				throw new HttpResponseException(status, res.getStatusLine().getReasonPhrase());
			}
			response = new HttpResponse();
			response.status = status;
			// The stream is left open for the listener to read.
			response.inputStream = res.getEntity().getContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			handleErrors(e);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			handleErrors(e);
		} catch (ConnectException e) {
			e.printStackTrace();
			handleErrors(e);
		} catch (IOException ce) {
			ce.printStackTrace();
			handleErrors(ce);
		} catch (URISyntaxException ce) {
			ce.printStackTrace();
			handleErrors(ce);
		}
		return response;
	}

	@Override
	protected void onPostExecute(HttpResponse result) {
		super.onPostExecute(result);
		// result is null after any caught failure, so the listener only ever receives successful
		// responses.
		if (result != null && !isCancelled()) {
			mDownloadListener.onDownload(result);
		}
	}

	@Override
	protected void onCancelled(HttpResponse result) {
		// A cancelled task reaches no listener, so the stream it opened is closed here.
		if (result != null) {
			try {
				result.inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the background thread; the Handler delivers the message on its own thread, and obj
	 * is null when the exception has no message.
	 */
	private void handleErrors(Exception e) {
		Message msg = new Message();
		msg.what = INTERNET_ERROR_MSG;
		msg.obj = e.getMessage();
		mHandler.sendMessage(msg);
	}

}
