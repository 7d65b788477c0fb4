/*
 * Shows one table entry in a title-less dialog: the word, its meaning, a play button that speaks
 * the entry through TTSManager, and one HTML text row per sample. The caller sets the model with
 * setTableModel before the view is built, and the dialog dismisses itself on pause.
 */
package pl.calsator.mobile.dialog.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.tools.TTSManager;

public class TableDialogFragment extends DialogFragment
{

	/**
	 * Placeholder model used until setTableModel is called.
	 */
	private TableItemModel tm = new TableItemModel(null, null);

	public final static String TableDialogTag = "TableDialogFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_fragment_table, container);

		TextView tableWord = (TextView) view.findViewById(R.id.tableWord);
		TextView tableMeaning = (TextView) view.findViewById(R.id.tableMeaning);
		ImageButton button = (ImageButton) view.findViewById(R.id.tablePlay);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.samples);

		tableWord.setText(tm.getWord());
		tableMeaning.setText(tm.getMeaning());

		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Reads tm when the button is tapped, so it speaks whichever model the field holds
				// at that moment.
				TTSManager.sayIt(tm.getSpeaking());
			}
		});

		
		// Any exception thrown while reading the samples is swallowed, leaving the rows added so
		// far.
		try 
		{
		    for (String s : tm.getSamples())
		    {
			TextView tv = new TextView(getActivity());
			tv.setText(Html.fromHtml(s));
			linearLayout.addView(tv);
		    }

		    // Hides the sample area when there are no samples.
		    if (tm.getSamples().isEmpty())
			linearLayout.setVisibility(View.GONE);
		    
		} catch (Exception e)
		{
		}

		// Allowed here because DialogFragment sets the dialog's content view later, in
		// onActivityCreated, and a window feature must be requested before the content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); 
		
		return view;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// tm is not saved to any bundle, and dismissing here keeps the dialog from staying open
		// after the screen is left.
		if ((getDialog() != null) && getDialog().isShowing())
		{
			getDialog().dismiss();

		}
	}

	public void setTableModel(TableItemModel tm)
	{
		this.tm = tm;
	}

}
