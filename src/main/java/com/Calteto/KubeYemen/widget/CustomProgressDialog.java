/*
 * Wraps ProgressDialog with a static helper that builds, shows and returns a dialog in one call.
 */
package com.Calteto.KubeYemen.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/** Shows a small spinning progress dialog and returns it. */
	public static Dialog show(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.setMessage("Loading...");
		// The back key cannot close it, so the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
}
