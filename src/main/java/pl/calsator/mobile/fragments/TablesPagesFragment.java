/*
 * Shows one table page. It reads an XML asset path and a title from the host activity's intent,
 * turns the asset into HTML through XMLParser.getVerbHtml, and renders the result in a TextView.
 */
package pl.calsator.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.adapters.TablesArrayAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.tools.XMLParser;

public class TablesPagesFragment extends Fragment {

    private String text = "";
    private String title;

    public static TablesPagesFragment newInstance() {
        return new TablesPagesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_text, container, false);
        Intent intent = getActivity().getIntent();

        // TablesArrayAdapter defines the keys of both extras.
        String xmlFileLocation = intent.getStringExtra(TablesArrayAdapter.XML_FILE_LOCATION);
        title = intent.getStringExtra(TablesArrayAdapter.TITLE);

        ((BaseActivity) getActivity()).updateTitle(title);

        try {
            // Parse and read errors are only logged, not rethrown, so the view is still returned,
            // empty.
            text = XMLParser.getVerbHtml(Tools.getXmlPullParserFromAsset(getActivity(), xmlFileLocation));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The layout must contain a view with the support library's text id.
        TextView textView = (TextView) rootView.findViewById(android.support.v4.R.id.text);
        textView.setText(Html.fromHtml(text));

        return rootView;

    }

    /**
     * onAttach runs before onCreateView, so on a first attach title is still null here; the real
     * title is set in onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((BaseActivity) activity).updateTitle(title);
    }
}
