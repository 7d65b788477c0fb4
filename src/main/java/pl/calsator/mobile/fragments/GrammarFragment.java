/*
 * Lists files described in an XML asset, with each row handled by TablesArrayAdapter using the
 * folder the files live in. The asset, the folder and the title are protected fields, so
 * subclasses reuse this screen by changing only those three values. The title is set once the
 * activity exists.
 */
package pl.calsator.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import pl.calsator.mobile.adapters.TablesArrayAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.models.FileModel;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.tools.XMLParser;

public class GrammarFragment extends Fragment {
	
	/**
	 * Starts empty. If parsing fails it keeps its previous contents, which are empty on the first
	 * creation.
	 */
	private List<FileModel> tablesList = new ArrayList<FileModel>();
	private ListView listView;
	private TablesArrayAdapter mAdapter;
	// The file list, its folder and the title; TablesFragment and VerbsFragment set their own.
	protected String listFile = Tools.GRAMMAR_LIST_FILE;
	protected String folder = Tools.GRAMMAR_FOLDER;
	protected int titleId = R.string.menu_grammar;
		
	public static GrammarFragment newInstance() {
		return new GrammarFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, container, false);
		
		listView = (ListView) view.findViewById(R.id.listView);
		
		try {
			// The asset is parsed again every time the view is created.
			tablesList = XMLParser.getFilesFromResources(Tools.getXmlPullParserFromAsset(getActivity(), listFile));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	    // The adapter gets whatever list the parse left behind, so a failed parse shows an empty
	    // list rather than crashing.
	    mAdapter = new TablesArrayAdapter(getActivity(), tablesList, folder);
	    listView.setAdapter(mAdapter);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        ((BaseActivity)getActivity()).updateTitle(getString(titleId));
	}
}
