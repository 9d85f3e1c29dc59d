package com.norveria.desidime.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Dialog and keyboard helpers shared by the screens. One progress dialog is shown at a time.
 */
public class Utility {

	private static ProgressDialog sProgressDialog;

	/**
	 * Replaces any progress dialog still showing; cancelling it calls the listener.
	 */
	public static void displayProgressDialog(Activity activity, DialogInterface.OnCancelListener cancelListener) {
		hideProgressDialog();
		sProgressDialog = ProgressDialog.show(activity, null, "Loading...", true, true, cancelListener);
	}

	public static void hideProgressDialog() {
		if (sProgressDialog != null) {
			sProgressDialog.dismiss();
			sProgressDialog = null;
		}
	}

	/**
	 * Shows a message that only its OK button closes; OK calls the listener, which may be null.
	 */
	public static void displayMsgDialog(Activity activity, String title, String message,
			DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(android.R.string.ok, okListener).show();
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
