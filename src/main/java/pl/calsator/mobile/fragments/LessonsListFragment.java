/*
 * Lists the lessons of one level, taken from the host activity's intent, and titles the screen
 * with known and total word counts summed over them. addListObjects refills the shared lessonsList
 * and the totals from the database. The adapter reads that same list, so each reload is followed
 * by notifyDataSetChanged and a title update. A long press lets the user mark every word of a
 * lesson known or unknown, or open its words in a new BaseActivity hosting WordPagerFragment.
 */
package pl.calsator.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;

import java.util.ArrayList;

import pl.calsator.mobile.adapters.LessonsArrayAdapter;
import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.LessonsListModel;
import pl.calsator.mobile.tasks.LoadIntent;

public class LessonsListFragment extends Fragment {

	/**
	 * Intent extra key naming the level whose lessons are listed. It is read in onCreateView
	 * before addListObjects, because the query filters by it; when the extra is absent, levelTag
	 * stays null and is passed to the query as is.
	 */
	public static String LEVEL_TAG = "level_tag";
	public static int REFRESH_LESSONS_LIST_CODE = 876;

	/**
	 * The adapter is built on this very list, so the list is cleared and refilled in place and
	 * never reassigned; a new list would leave the adapter showing stale rows.
	 */
	private ArrayList<LessonsListModel> lessonsList = new ArrayList<LessonsListModel>();
	private String levelTag = null;
	/**
	 * Totals over all listed lessons, shown in the title as knownWords/wordsNumber; for example,
	 * lessons with 4 of 10 and 5 of 20 known give (9/30).
	 */
	private int wordsNumber = 0;
	private int knownWords = 0;
	private ListView listView;

	public static LessonsListFragment newInstance() {
		return new LessonsListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);

		if (this.getActivity().getIntent().hasExtra(LEVEL_TAG))
			levelTag = this.getActivity().getIntent().getExtras()
					.getString(LEVEL_TAG);

		listView = (ListView) rootView.findViewById(R.id.listView);
		addListObjects();
		listView.setAdapter(new LessonsArrayAdapter(getActivity(), lessonsList));

		// Lets a long press on a row open the menu inflated in onCreateContextMenu.
		registerForContextMenu(listView);
		((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_lessons) + " (" + knownWords + "/" + wordsNumber + ")");
		return rootView;
	}

	private void addListObjects() {
		lessonsList.clear();
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		// The counters restart at zero because this method runs again after each context action
		// and on every resume; without the reset the totals would keep growing.
		wordsNumber = 0;
		knownWords = 0;
		for(LessonsListModel l: db.getLessonsByLevel(levelTag)) {
			lessonsList.add(l);
			wordsNumber = wordsNumber + l.getWordsNumber();
			knownWords = knownWords + l.getKnownWordsNumber();
		}
		db.close();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.lessons_list_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position is the pressed row, and it indexes lessonsList directly because the
		// adapter shows that list in order.
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        DBAdapter db = new DBAdapter(getActivity());

        switch (item.getItemId()) {
            case R.id.dontKnowItem: {
                db.open();
                db.setAllWordsKnowledge(lessonsList.get(info.position).getId(), false);
                db.close();
                // Reloads so the lesson's known count and the title totals reflect the change just
                // written.
                addListObjects();
                ((LessonsArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                ((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_lessons) + " (" + knownWords + "/" + wordsNumber + ")");
                ((BaseActivity) getActivity()).restoreActionBar();
                return true;
            }

            case R.id.knowItem: {
                db.open();
                db.setAllWordsKnowledge(lessonsList.get(info.position).getId(), true);
                db.close();
                addListObjects();
                ((LessonsArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                ((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_lessons) + " (" + knownWords + "/" + wordsNumber + ")");
                ((BaseActivity) getActivity()).restoreActionBar();
                return true;
            }

            case R.id.openItem: {
                Intent wordsIntent = new Intent(getActivity(), BaseActivity.class);
                wordsIntent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
                wordsIntent.putExtra(BaseActivity.FragmentObjectTag, WordPagerFragment.class.getName());
                wordsIntent.putExtra(WordPagerFragment.LESSON_ID, lessonsList.get(info.position).getId());
                wordsIntent.putExtra(WordPagerFragment.PAGE_TITLE, lessonsList.get(info.position).getName());

                LoadIntent loadIntent = new LoadIntent(getActivity(), wordsIntent);
                loadIntent.execute();

                return true;
            }

            default:
                return super.onContextItemSelected(item);
        }
	}	
	
	@Override
	public void onAttach(Activity activity) {
		// The counts are not computed yet at attach time, so only the plain title is set;
		// onCreateView appends the counts after loading.
		super.onAttach(activity);
		((BaseActivity) activity).updateTitle(getString(R.string.menu_lessons));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Reloads on return, for example after words were marked in an opened lesson, so the
			// rows and totals stay current.
			addListObjects();
			((LessonsArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
			((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_lessons) + " (" + knownWords + "/" + wordsNumber + ")");
            ((BaseActivity) getActivity()).restoreActionBar();
		} catch(Exception e) {}
	}
}
