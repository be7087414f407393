/*
 * Builds the about screen and wires each of its tappable views to an outside action: sharing,
 * opening a social page, the store page, a plain-text share of a fixed URL, the web page, the
 * policy page and an optional purchase. Every handler works through getActivity(), so the fragment
 * must be attached when a click arrives. The two browser handlers first check that some activity
 * can handle the view intent and otherwise show a dialog with the URL. The purchase handler casts
 * the host to MainActivity, so this fragment is only usable inside that activity.
 */
package net.brivabex.waketime;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.common.AppInfo;
import app.common.DialogHelper;
import app.util.FacebookHelper;
import app.util.ShareHelper;

public class AboutFragment extends Fragment {

	public AboutFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_more, container,
				false);

		AppInfo info = AppInfo.create(getActivity());
		TextView tv = rootView.findViewById(R.id.textViewVersion);
		// The version label is filled once, when the view is created, from the package's version
		// name.
		tv.setText(info.versionName);

		rootView.findViewById(R.id.imageViewShare).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareHelper.shareApp(getActivity());
					}
				});
		rootView.findViewById(R.id.imageViewFacebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						String pageId = "sampleapppage";
						FacebookHelper.openPage(getActivity(), pageId);
					}
				});
		rootView.findViewById(R.id.imageViewGooglePlayStore)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The store page is opened by the app's package id, and the toast is shown
						// after that call in every case.
						ShareHelper.openStorePage(getActivity(),
								"net.brivabex.waketime");

						Toast.makeText(
								getActivity(),
								"Google Play apps...", Toast.LENGTH_LONG)
								.show();
					}
				});
		rootView.findViewById(R.id.viewAppInfo).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_SEND with a text/plain type and a chooser, so the user picks the
						// target app. Subject and body are passed as separate extras.
						Intent sharingIntent = new Intent(
								android.content.Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						String shareBody = "http://share.example/index.php/waketime";
						sharingIntent.putExtra(
								android.content.Intent.EXTRA_SUBJECT,
								"Sharing URL");
						sharingIntent
								.putExtra(
										android.content.Intent.EXTRA_TEXT,
										shareBody);
						startActivity(
								Intent.createChooser(sharingIntent,
										"Share URL"));
					}
				});
		rootView.findViewById(R.id.viewWebUrl).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse("http://vendor.example/waketime"));

						// resolveActivity returns null when no installed app can open the URL.
						// That case falls back to a dialog instead of calling startActivity.
						if (i.resolveActivity(getActivity()
								.getPackageManager()) != null) {
							startActivity(i);
						} else {
							DialogHelper.show(getActivity(),
									"Can't open web url",
									"http://vendor.example/waketime");
						}
					}
				});
		View purchaseButton = rootView.findViewById(R.id.buttonPurchase);
		// The purchase view is looked up with a null check, so a layout without it gets no
		// listener and no error. Every other lookup here assumes its view exists.
		if (purchaseButton != null) {
			purchaseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).purchase();
				}
			});
		}

		rootView.findViewById(R.id.textViewDisclaimer).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent i = new Intent(Intent.ACTION_VIEW,
								Uri.parse(getString(R.string.web_policy)));

						if (i.resolveActivity(getActivity()
								.getPackageManager()) != null) {
							startActivity(i);
						} else {
							DialogHelper.show(getActivity(),
									"Can't open web url",
									getString(R.string.web_policy));
						}
					}
				});

		return rootView;
	}
}
