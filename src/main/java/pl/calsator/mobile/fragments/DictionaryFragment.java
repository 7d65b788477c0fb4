/*
 * Shows a dictionary search box with autocomplete suggestions above a list of previously chosen
 * words. Choosing a suggestion writes it to the history table through DBAdapter and reloads the
 * whole list. The history adapter is created in onActivityCreated, after onCreateView has found
 * the ListView. The single options-menu item flips the dictionary language and rebuilds the view
 * by detaching and re-attaching the fragment. The help screen opens on a fresh start when the help
 * setting allows it, but not after a restore, because the saved state always stores false.
 */
package pl.calsator.mobile.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import pl.calsator.mobile.adapters.DictionaryAutocompleteAdapter;
import pl.calsator.mobile.adapters.ListAdapter;
import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.HelpDictionaryActivity;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;

public class DictionaryFragment extends Fragment {
	
	/**
	 * True only on a fresh creation; a restored Bundle always carries false, so help is not
	 * relaunched after rotation.
	 */
	private boolean showHelp;
	private ListView listview;
	private ListAdapter historyAdapter;
		
	public static DictionaryFragment newInstance() {
		return new DictionaryFragment();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		showHelp = true;
		if(savedInstanceState!=null)
			showHelp = savedInstanceState.getBoolean("ShowHelp");

		View view = inflater.inflate(R.layout.fragment_dictionary, container, false);
		final AutoCompleteTextView dictionaryAutocomplete = (AutoCompleteTextView) view.findViewById(R.id.dictionaryWord);
		dictionaryAutocomplete.setAdapter(new DictionaryAutocompleteAdapter(view.getContext(), R.layout.dictionary_item));

		dictionaryAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {               
	        @Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	            // The cast relies on the autocomplete adapter supplying WordModel items.
	            WordModel word = (WordModel) a.getItemAtPosition(position);
	            DBAdapter db = new DBAdapter(getActivity());
				db.open();
	            db.addHistoryWord(word);
	            // The list is refilled from the database rather than having the word added
	            // locally, so its order and its handling of repeated words follow
	            // getDictionaryHistoryWords.
	            historyAdapter.clear();
	            historyAdapter.addAll(db.getDictionaryHistoryWords());
	            historyAdapter.notifyDataSetChanged();
	            db.close();
	        }
	     });	
		// The adapter is attached in onActivityCreated, once the history has been read.
		listview = (ListView) view.findViewById(R.id.tableList);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The screen is locked to portrait for as long as this fragment's activity shows it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ((BaseActivity)getActivity()).updateTitle(getString(R.string.menu_dictionary));
        DBAdapter db = new DBAdapter(getActivity());
		db.open();
        // The database is opened only for this one read and closed straight after.
        historyAdapter = new ListAdapter(getActivity(), db.getDictionaryHistoryWords());
		db.close();
		listview.setAdapter(historyAdapter);
		// Both the stored setting and the restore flag must allow help before the help activity
		// starts.
		if(Tools.showDictionaryHelp(getActivity()) && showHelp){
			startActivity(new Intent(getActivity(), HelpDictionaryActivity.class));
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
		// Item id 102 is the one matched in onOptionsItemSelected. The label depends on the
		// current dictionary-language flag.
		menu.add(0, 102, 0,(Tools.getDictionaryLang(getActivity())?R.string.enpl_lang_change:R.string.plen_lang_change)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Detach followed by attach rebuilds the view, so onCreateView runs again and the menu
		// label and autocomplete pick up the changed language.
		if(item.getItemId()==102){
			Tools.changeDictionaryLang(getActivity());
			FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
			fragTransaction.detach(this);
			fragTransaction.attach(this);
			fragTransaction.commit();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // False is stored unconditionally, which is what stops help from reopening after
	    // recreation.
	    outState.putBoolean("ShowHelp", false);
	}
}
