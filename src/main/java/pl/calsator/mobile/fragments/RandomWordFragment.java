/*
 * Shows one random word from the database with its translation, a speak button, and happy and sad
 * buttons that record whether the word is known. setWord does all the work: it queries a word,
 * fills the views and reattaches every listener, so each listener closes over the current word.
 * The next button only calls setWord again on the same root view. Settings decide whether the
 * translation shows at once or behind a reveal button, and whether known words can be drawn.
 */
package pl.calsator.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.TTSManager;
import pl.calsator.mobile.tools.Tools;

public class RandomWordFragment extends Fragment {	
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this constructor
	 * must stay.
	 */
	public RandomWordFragment() {
	}

	public static RandomWordFragment newInstance() {
		return new RandomWordFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View rootView = inflater.inflate(R.layout.fragment_random, container, false);
		setWord(rootView);

		ImageButton next = (ImageButton) rootView.findViewById(R.id.buttonNext);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setWord(rootView);
			}
		});

		return rootView;
	}

	private void setWord(final View rootView) {
		TextView word = (TextView) rootView.findViewById(R.id.word);
		TextView pron = (TextView) rootView.findViewById(R.id.pron);
		final TextView translation = (TextView) rootView.findViewById(R.id.translation);
		final Button showBtn = (Button) rootView.findViewById(R.id.showTranslation);
		ImageButton readWord = (ImageButton) rootView.findViewById(R.id.readWord);
		final ImageButton okBtn = (ImageButton) rootView.findViewById(R.id.okButton);
		final ImageButton noBtn = (ImageButton) rootView.findViewById(R.id.noButton);
		readWord.setVisibility(View.VISIBLE);

		// When the setting is off, the translation starts hidden and showBtn reveals it; setWord
		// redoes this for every new word.
		if(Tools.showTraslation(getActivity())) {
			showBtn.setVisibility(View.GONE);
			translation.setVisibility(View.VISIBLE);
		} else {
			showBtn.setVisibility(View.VISIBLE);
			translation.setVisibility(View.GONE);
		}

		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		// The database is opened and closed around this single query. The word is held in a final
		// variable so the listeners below can use it.
		final WordModel wordModel = db.getRandomWord(null, Tools.showKnownWords(getActivity()));
		db.close();

		word.setText(wordModel.getWord());
		translation.setText(wordModel.getTranslation());
		// The coloured icon marks the stored state and the gray one marks the other; for example,
		// a known word shows happy and sad_gray.
		if(wordModel.getKnow()) {
			okBtn.setImageDrawable(getResources().getDrawable(R.drawable.happy));
			noBtn.setImageDrawable(getResources().getDrawable(R.drawable.sad_gray));
		} else {
			noBtn.setImageDrawable(getResources().getDrawable(R.drawable.sad));
			okBtn.setImageDrawable(getResources().getDrawable(R.drawable.happy_gray));
		}

		showBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showBtn.setVisibility(View.GONE);
				translation.setVisibility(View.VISIBLE);
			}
		});

		readWord.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TTSManager.sayIt(wordModel.getWord());
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				smilesButtonsAction(wordModel.getWordId(), okBtn, noBtn, true);
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				smilesButtonsAction(wordModel.getWordId(), okBtn, noBtn, false);
			}
		});
	}

	private void smilesButtonsAction(int wordId, ImageButton okBtn, ImageButton noBtn, Boolean know) {
		DBAdapter db = new DBAdapter(getActivity());
		db.open();

		// The icons switch to the new state before the choice is stored, using the same drawable
		// pairing as setWord so both stay consistent.
		if(know) {
			okBtn.setImageDrawable(getResources().getDrawable(R.drawable.happy));
			noBtn.setImageDrawable(getResources().getDrawable(R.drawable.sad_gray));
		} else {
			noBtn.setImageDrawable(getResources().getDrawable(R.drawable.sad));
			okBtn.setImageDrawable(getResources().getDrawable(R.drawable.happy_gray));
		}

		db.setWordKnowledge(wordId, know);
		db.close();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity)getActivity()).updateTitle(getString(R.string.menu_random));
	}
}
