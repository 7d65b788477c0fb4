/*
 * Builds a filterable word list screen. onCreateView reads the asset path and title from the
 * hosting activity's intent, parses that asset into rows and binds them to a ListAdapter. It also
 * hands each edit of the filter field to the adapter's filter. onActivityCreated then gives the
 * stored title to BaseActivity, so it depends on onCreateView having set that field first.
 */
package pl.calsator.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.adapters.ListAdapter;
import pl.calsator.mobile.adapters.TablesArrayAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.tools.XMLParser;

/**
 * Shows a word list read from an XML asset; the text typed above the list filters its rows. The
 * asset path and title come from the launching intent's extras.
 */
public class TablesListFragment extends Fragment {

    /**
     * Starts as an empty list rather than null, so the adapter below can still be built when
     * parsing throws.
     */
    private List<TableItemModel> list = new ArrayList<TableItemModel>();
    /**
     * Written in onCreateView and read in onActivityCreated, which the framework calls after it.
     */
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tables_list, container, false);
        Intent intent = getActivity().getIntent();

        String xmlFileLocation = intent.getStringExtra(TablesArrayAdapter.XML_FILE_LOCATION);
        title = intent.getStringExtra(TablesArrayAdapter.TITLE);

        try {
            // Parse and read errors are only logged, so an empty list is shown.
            list = XMLParser.getListContent(Tools.getXmlPullParserFromAsset(getActivity(), xmlFileLocation));
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Declared final so that the anonymous watcher below can reach it.
        final ListAdapter adapter = new ListAdapter(getActivity(), list);
        ((ListView) rootView.findViewById(R.id.listView)).setAdapter(adapter);

        ((EditText) rootView.findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change refilters by the whole text typed so far. The filter publishes its
                // result later, so the row count does not change within this call.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((BaseActivity) getActivity()).updateTitle(title);
    }
}
