package com.torbera.ionuoto2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Constructing the object shows the toast at once, centred on screen; the short one made on a
 * worker thread is shown as soon as the main thread runs.
 */
public class ToastMessage {

	  public ToastMessage(final Context context, final String message) {
	      // A worker thread has no looper for a toast, so there it is shown from the main thread.
	      if (Looper.myLooper() == null) {
	          new Handler(Looper.getMainLooper()).post(new Runnable() {
	              public void run() {
	                  new ToastMessage(context, message);
	              }
	          });
	          return;
	      }
	      Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
	      toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
	      toast.show();
	  }

	  /**
	   * length only selects this overload for the long duration; its value is never read.
	   */
	  public ToastMessage(Context context, String message, int length) {
	      Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
	      toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
	      toast.show();
	  }
}
