/*
 * Shows the help text, written as HTML in a string resource, in a TextView and sets the screen
 * title.
 */
package pl.calsator.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;

public class HelpFragment extends Fragment {
	
	public static HelpFragment newInstance() {
		return new HelpFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_help, container, false);
		TextView tv = (TextView) view.findViewById(R.id.help);
		
		// Html.fromHtml turns the markup into styled text instead of showing the raw tags.
		tv.setText(Html.fromHtml(getString(R.string.help)));
		// Without a LinkMovementMethod, links in the styled text would be displayed but could not
		// be tapped.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	   
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The title is set here because it needs the activity, which is cast to BaseActivity.
		super.onActivityCreated(savedInstanceState);
		((BaseActivity)getActivity()).updateTitle(getString(R.string.menu_faq));
	}
}
