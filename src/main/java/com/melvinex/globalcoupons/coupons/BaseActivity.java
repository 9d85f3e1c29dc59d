/*
 * Base for activities that start a coupon download: subclasses supply the three abstract
 * callbacks, and mHandler turns the download's result messages into calls to them. On success the
 * handler hides the progress dialog before calling downloadingFinished; for both error codes,
 * hiding it is left to the subclass. The two dialog listeners it builds both finish the activity,
 * and the ad view set up by initAd is destroyed with the activity.
 */
package com.melvinex.globalcoupons.coupons;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.melvinex.globalcoupons.AdManager;
import com.norveria.desidime.io.HttpTask;
import com.norveria.desidime.util.Utility;
import com.google.android.gms.ads.AdView;

public abstract class BaseActivity extends SherlockFragmentActivity{

	private AdView mAdView;
	protected Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Results that arrive after finish() has been called are dropped, so no dialog is
			// shown for a closing activity.
			if(!isFinishing()){
				switch(msg.what){
				case HttpTask.INTERNET_ERROR_MSG:
					internetError();
					break;
				case CouponsManager.PARSING_ERROR_MSG:
					failedToParse();
					break;
				case CouponsManager.DOWNLOAD_PARSE_SUCCESS_MSG:
					Utility.hideProgressDialog();
					downloadingFinished();
					break;
				}
			}
			return;
		}
		
	};
	
	protected  DialogInterface.OnCancelListener getProgressDialogListener() {
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener(){

			@Override
			public void onCancel(DialogInterface dialogCallback) {
				BaseActivity.this.finish();
			}
			
		};
		return cancelListener;
	}
	
	protected  DialogInterface.OnClickListener getDialogOkClickListener() {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseActivity.this.finish();
			}
			
		};
		return clickListener;
	}
	
	public abstract void failedToParse();
	public abstract void internetError();
	public abstract void downloadingFinished();
	
	/**
	 * Initializes the ad view inside the given layout.
	 */
	protected void initAd(ViewGroup layout) {
		mAdView = AdManager.initAd(this, layout);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null if initAd was never called.
		if(mAdView != null){
			mAdView.destroy();
			mAdView = null;
		}
	}
}
