package com.torbera.ionuoto2;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Constructing the object shows the toast at once, centred on screen.
 */
public class ToastMessage {

	  public ToastMessage(Context pont, String hematkat) {
	      Toast toast = Toast.makeText(pont, hematkat, Toast.LENGTH_SHORT);
	      toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
	      toast.show();
	  }

	  /**
	   * hossza only selects this overload for the long duration; its value is never read.
	   */
	  public ToastMessage(Context pont, String hematkat, int hossza) {
	      Toast toast = Toast.makeText(pont, hematkat, Toast.LENGTH_LONG);
	      toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
	      toast.show();
	  }
}
