/*
 * Shows a menu text layout whose three labels use a light typeface loaded from the app's assets.
 * The font is loaded once in onCreate, which runs before onCreateView, so the typeface is already
 * set when the labels are styled.
 */
package net.brivabex.waketime;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class MenuTextFragment extends Fragment {

	Typeface typeface;

	public MenuTextFragment() {

	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Loading from assets needs an attached activity, which is guaranteed at this point in the
		// lifecycle.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),
				"Helvetica-Light.otf");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_menutext, container,
				false);

		TextView tv = rootView.findViewById(R.id.textViewF);
		tv.setTypeface(typeface);
		tv = rootView.findViewById(R.id.textViewPlay);
		tv.setTypeface(typeface);
		tv = rootView.findViewById(R.id.textViewApp);
		tv.setTypeface(typeface);

		return rootView;
	}

}
