/*
 * Shows the contest notice as a dialog, with its title and HTML body read from the contest asset,
 * plus a checkbox and a close button. Unchecking the box stores false under show_start_dialog in
 * the default shared preferences.
 */
package pl.calsator.mobile.dialog.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.tools.XMLParser;

public class ContestDialogFragment extends DialogFragment
{

	public static String DIALOG_TAG = "ContestDialogTag";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_contest_dialog, container);

		// The empty title and body stay in place if the asset cannot be read or parsed, so the
		// dialog still opens.
		Pair<String, String> pair = new Pair<String, String>("", "");
		try
		{
			XmlPullParser parser = Tools.getXmlPullParserFromAsset(getActivity(), Tools.CONTEST_FILE);
			pair = XMLParser.getDialogContent(parser);
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		getDialog().setTitle(pair.first);
		TextView tv = (TextView) view.findViewById(R.id.contestText);
		// Lets links in the HTML body respond to taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(Html.fromHtml(pair.second));

		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only the unchecked state is written; checking the box again stores nothing.
				if (!isChecked)
				{
					SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(buttonView.getContext()).edit();
					prefs.putBoolean("show_start_dialog", false);

					// commit writes synchronously, so the value is on disk before the listener
					// returns.
					prefs.commit();

				}

			}
		});

		Button button = (Button) view.findViewById(R.id.button1);
		button.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Cancelling goes through the cancel path, so DialogFragment's onCancel runs as
				// well as the dismiss.
				getDialog().cancel();

			}
		});

		return view;
	}
}
