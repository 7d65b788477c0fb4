/*
 * Pages through the words of one lesson. The hosting activity's intent gives a lesson id, an
 * optional word id to open at, and a page title. loadWords reads the lesson's words from the
 * database into a WordPagerAdapter and sets it on the ViewPager. Previous and next buttons step
 * the pager one page at a time and hide at the two ends. An action-bar item switches the native
 * language and reloads the same lesson from its first word.
 */
package pl.calsator.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import pl.calsator.mobile.adapters.WordPagerAdapter;
import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.tools.Tools;

public class WordPagerFragment extends Fragment {
	private ViewPager mPager;
	private WordPagerAdapter wpa;
	private int lessonId;
	private int wordId;
	private String title;
	public static String LESSON_ID = "lessonId";
	public static String WORD_ID = "wordId";
	public static String PAGE_TITLE = "title";

	public static WordPagerFragment newInstance() {
		return new WordPagerFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment is retained across configuration changes, so onCreate and this first
		// adapter with no words run once per fragment instance while its fields stay in place.
		setRetainInstance(true);
		wpa = new WordPagerAdapter(null, getFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View v = inflater.inflate(R.layout.fragment_word, container, false);

		mPager = (ViewPager) v.findViewById(R.id.pager);

		final ImageButton buttonPrev = (ImageButton) v
				.findViewById(R.id.buttonPrev);
		final ImageButton buttonNext = (ImageButton) v
				.findViewById(R.id.buttonNext);
		// Hidden at first because a fresh pager shows page 0; onPageScrolled shows it once the
		// pager moves off the first page.
		buttonPrev.setVisibility(View.GONE);
		buttonPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamped at 0, so a click on the first page stays there.
				int pos = mPager.getCurrentItem() == 0 ? 0 : mPager
						.getCurrentItem() - 1;
				mPager.setCurrentItem(pos);
			}
		});
		buttonNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clamped at the last index: with 5 words, a click on page 4 keeps the pager on 4
				// instead of asking for page 5.
				int pos = mPager.getCurrentItem() == (wpa.getCount() - 1) ? wpa.getCount() - 1
						: mPager.getCurrentItem() + 1;
				mPager.setCurrentItem(pos);
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
				// pos is the page at the left edge of the scroll. On the last page the next button
				// hides, on page 0 the previous one hides, and both show in between.
				if (pos == wpa.getCount() - 1) {
					buttonNext.setVisibility(View.GONE);
				} else {
					buttonNext.setVisibility(View.VISIBLE);
				}
				if (pos == 0) {
					buttonPrev.setVisibility(View.GONE);
				} else {
					buttonPrev.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_lessons));

		Intent data = getActivity().getIntent();

		// Missing extras give lesson and word 0 and a null title.
		lessonId = data.getIntExtra(LESSON_ID, 0);
		wordId = data.getIntExtra(WORD_ID, 0);
		title = data.getStringExtra(PAGE_TITLE);
		((BaseActivity) getActivity()).updateTitle(title);
		
		loadWords(lessonId, wordId, title);
	}

	public void reload(int lesson, int word, String pageTitle) {
		// Kept for the language change, which reloads the current lesson.
		lessonId = lesson;
		title = pageTitle;
		loadWords(lesson, word, pageTitle);
	}

	private void loadWords(int lesson, int word, String pageTitle) {
		// The connection is opened just for the word query and closed right after it; the value
		// from Tools.showKnownWords is passed as the query's second argument.
		DBAdapter db = new DBAdapter(getActivity());
		db.open();

		wpa = new WordPagerAdapter(db.getLessonWords(lesson,
				Tools.showKnownWords(getActivity())), getFragmentManager());
		
		db.close();
		mPager.setAdapter(wpa);
		// A word id of 0 or less opens the first page; a positive id opens the page that
		// findWordPosition returns for it.
		if (word > 0)
			mPager.setCurrentItem(wpa.findWordPosition(word));
		// The adapter is new and already set, and the pager is told again that its data changed.
		wpa.notifyDataSetChanged();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 102 is the id onOptionsItemSelected matches for the language switch.
		menu.add(0, 102, 0, getString(R.string.change_lang_ico))
				.setIcon(R.drawable.change_lang_ico)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		if (menu.getItemId() == 102) {
			Tools.changeNative(getActivity());
			// Reloads with word 0, so after the language change the pager returns to the first
			// page of the same lesson.
			loadWords(lessonId, 0, title);
		}
		return super.onOptionsItemSelected(menu);
	}
	
	@Override
	public void onDestroyView() {
		((BaseActivity) getActivity()).showFullScreenAd();
		super.onDestroyView();
	}
}
