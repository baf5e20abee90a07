/*
 * Shows the info screen as a fragment. onCreateView inflates the info layout without attaching it
 * to the container, then turns the text in the info view into tappable links.
 */
package com.torbera.ionuoto2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InfoFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		LinearLayout infoView = (LinearLayout) inflater.inflate(
				R.layout.info_fragment, container, false);

		TextView info = (TextView) infoView.findViewById(R.id.info_txt);
		// Linkify.ALL finds web and email addresses, phone numbers and map addresses in the text
		// that is already in the view.
		Linkify.addLinks(info, Linkify.ALL);

		return infoView;
	}
}
