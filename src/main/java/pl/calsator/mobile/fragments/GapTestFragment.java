/*
 * Runs a vocabulary test in which the user fills in the letters of each word's translation. On
 * creation it reads up to ten words for a level from the database, or restores the drawn list,
 * position and score from saved state. Each question starts at maxWordPoints. The tip button
 * lowers it to tipPoints and the answer button to zero, and the next button adds what remains only
 * when the typed answer matches. nextQuestion is the single step between pages: it updates the
 * percentage bar, then builds the next question or shows the summary with a trophy. With no words
 * available, a different layout replaces the whole test.
 */
package pl.calsator.mobile.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.view.UnderlinedLettersEditText;

public class GapTestFragment extends Fragment {
	
	/**
	 * The most a question can earn; the percentage is measured against questionsNb times this
	 * value.
	 */
	private final int maxWordPoints = 10;
	/**
	 * The points left for a question once the tip has been used.
	 */
	private final int tipPoints = 6;
	
	/**
	 * These keys serve both as intent extras and as Bundle keys for saved state.
	 */
	public static String LANG_TAG = "lang_direction_tag";
	public static String LEVEL_TAG = "level_tag";
	public static String CURRENT_QUESTION_NB_TAG = "currentQuestion";
	public static String COLLECTED_POINTS_TAG = "collectedPoints";
	public static String TEST_WORDS_TAG = "testWords";
	
	private String levelTag = null;
	private List<WordModel> test = null;
	/**
	 * Index into test of the question on screen; it equals questionsNb once the test is finished.
	 */
	private int currentQuestion;
	/**
	 * The points the current question can still earn; refreshTestPage resets it for each new
	 * question.
	 */
	private int points;
	private int collectedPoints;
	/**
	 * Upper bound on the question count. It is lowered to the number of available words, then set
	 * to the size of the list actually drawn.
	 */
	private int questionsNb = 10;
	private String langTag = null;

	private View top;
	private FrameLayout middle;
	private LinearLayout textInput;
	private LinearLayout summary;
	
	private TextView word;
	private TextView allQuestions;
	private TextView correctAnswers;
	private TextView correctness;
	private UnderlinedLettersEditText underlinedLetters;
	
	private ImageButton tipButton;
	private ImageButton answerButton;
	private ImageButton nextButton;
	
	private ProgressBar progressBar;
	
	private InterstitialAd interstitial;
	
	public static GapTestFragment newInstance() {
		return new GapTestFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Panning instead of resizing keeps the layout unchanged when the soft keyboard opens.
		getActivity().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The position and the score are restored, and below the words they refer to.
		if(savedInstanceState!=null){
			currentQuestion = savedInstanceState.getInt(CURRENT_QUESTION_NB_TAG);
			collectedPoints = savedInstanceState.getInt(COLLECTED_POINTS_TAG);
		}else{
			currentQuestion = 0;
			collectedPoints = 0;
		}
		
		// levelTag stays null when the extra is absent and is passed to the queries as is.
		if(getActivity().getIntent().hasExtra(LEVEL_TAG))
			levelTag = getActivity().getIntent().getExtras().getString(LEVEL_TAG);
		if(getActivity().getIntent().hasExtra(LANG_TAG))
			langTag = getActivity().getIntent().getExtras().getString(LANG_TAG);
		
		// The ad is only loaded here; displayInterstitial shows it later, and only if loading has
		// finished.
		interstitial = new InterstitialAd(getActivity());
	    interstitial.setAdUnitId(getString(R.string.ad_unit_id_fullscreen));
	    AdRequest interAd = new AdRequest.Builder().build();
	    interstitial.loadAd(interAd);
		
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
			// The count uses the same known-words setting as the draw. For example, if only 6
			// words match, 6 are requested instead of 10.
			int maxNb = db.countWordsByTag(levelTag, Tools.showTestKnownWords(getActivity()));
			if(maxNb < questionsNb) questionsNb = maxNb;
			// A restored list takes the place of a new draw, so the restored currentQuestion still
			// points at the same word.
			if(savedInstanceState!=null)
				test = (List<WordModel>) savedInstanceState.getSerializable(TEST_WORDS_TAG);
			else
				test = db.getRandomWordsList(questionsNb, levelTag, Tools.showTestKnownWords(getActivity()));
			// Words with a comma or bracket are skipped, so fewer may be drawn than asked for.
			questionsNb = test.size();
		db.close();
		
		View view;
		// With an empty list none of the view fields are assigned, so nextQuestion must not run on
		// this path.
		if(!test.isEmpty()){
			view = inflater.inflate(R.layout.fragment_gap_test, container, false);
			
			top = view.findViewById(R.id.top);
			middle = (FrameLayout) view.findViewById(R.id.middle);
			summary = (LinearLayout) view.findViewById(R.id.summary);
			
			word = (TextView) view.findViewById(R.id.word);
			correctAnswers = (TextView) view.findViewById(R.id.currentQuestion);
			allQuestions = (TextView) view.findViewById(R.id.allQuestions);
			correctness = (TextView) view.findViewById(R.id.correctness);

			textInput = (LinearLayout) view.findViewById(R.id.textInput);
			tipButton = (ImageButton) view.findViewById(R.id.tipButton);
			answerButton = (ImageButton) view.findViewById(R.id.showAnswerButton);
			nextButton = (ImageButton) view.findViewById(R.id.nextButton);
			
			progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
	        
	        tipButton.setOnClickListener(new View.OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	// Part of the answer is revealed and the question's value drops to tipPoints.
		        	// The button is hidden so the tip cannot be used twice.
		        	underlinedLetters.showWordsFragment(40);
		        	points = tipPoints;
		        	tipButton.setVisibility(View.INVISIBLE);
		        }
			});
	        answerButton.setOnClickListener(new View.OnClickListener() {
		        @Override
				public void onClick(View v) {
		        	underlinedLetters.showAnswer();
		        	tipButton.setVisibility(View.INVISIBLE);
		        	answerButton.setVisibility(View.INVISIBLE);
		        	// The match check on next still runs, but it adds nothing.
		        	points = 0;
		        }
			});
	        nextButton.setOnClickListener(new View.OnClickListener() {
	            @Override
				public void onClick(View v) {
	            	// Both buttons are shown again for the question that follows.
	            	tipButton.setVisibility(View.VISIBLE);
		        	answerButton.setVisibility(View.VISIBLE);
	                // Case-insensitive whole-string match: a translation "House" and a typed
	                // "house" earn the remaining points.
	                if(test.get(currentQuestion).getTranslation().toLowerCase().equals(underlinedLetters.getAnswer().toLowerCase())) {
	                    collectedPoints = collectedPoints + points;
	                }
	                // The index is advanced first so that nextQuestion can choose between the next
	                // page and the summary.
	                currentQuestion++;
	                nextQuestion();
	         	}
	        });
	        // The first page is shown at once; after a restore it resumes at the saved question.
	        nextQuestion();
		}else
			view = inflater.inflate(R.layout.fragment_known_all, container, false);
		return view;
	}
	
	private void nextQuestion(){
		// Truncated percentage of the maximum score, computed in double to avoid integer division.
		// Example: 6 questions and 26 points give 2600 / 60 = 43.3, shown as 43. questionsNb is
		// above zero here because the list is not empty.
		final int correctnessPercent = (int) (collectedPoints * 100.0 / (questionsNb * maxWordPoints));
		correctness.setText(Integer.toString(correctnessPercent));
		progressBar.setProgress(correctnessPercent);
		if(currentQuestion < questionsNb)
			refreshTestPage(textInput);
		else
			showSummary();
	}
	
	/**
	 * Fills the shared top views and puts a new letter input into container for the current word.
	 */
	private void refreshTestPage(ViewGroup container){
        word.setText(test.get(currentQuestion).getWord());
        correctAnswers.setText(Integer.toString(currentQuestion+1));
        allQuestions.setText(Integer.toString(test.size()));
        // A new input is built for every question. The button listeners always read this field, so
        // they act on the current one.
        underlinedLetters = new UnderlinedLettersEditText(getActivity(), container, test.get(currentQuestion).getTranslation());
		underlinedLetters.create();
		// The question's value is reset here, after any tip or answer on the previous question.
		points = maxWordPoints;
	}
	
	private void showSummary(){
		int correctnessPercent = (int) (collectedPoints * 100.0 / (questionsNb * maxWordPoints));	
		top.setVisibility(View.GONE);
		middle.setVisibility(View.GONE);
		ImageView trophy = (ImageView) summary.findViewById(R.id.cup);
		// Below 50 the layout's own image stays. From 50 to 79 the cup is brown, from 80 to 94
		// silver, and from 95 up gold; for example, 83 gets silver.
		if(correctnessPercent >= 50 && correctnessPercent < 80)
			trophy.setImageResource(R.drawable.cup_brown);
		if(correctnessPercent >= 80 && correctnessPercent < 95)
			trophy.setImageResource(R.drawable.cup_cilver);
		if(correctnessPercent >= 95)
			trophy.setImageResource(R.drawable.cup_gold);
		
		summary.setVisibility(View.VISIBLE);
		// Both counters show the total on the summary page.
		correctAnswers.setText(Integer.toString(questionsNb));
        allQuestions.setText(Integer.toString(questionsNb));
	}
	
	public void displayInterstitial() {
	    if (interstitial.isLoaded()) {
	      interstitial.show();
	    }
	  }
	
	@Override
	public void onAttach(Activity a) {
		super.onAttach(a);
		((BaseActivity) a).updateTitle(getString(R.string.menu_test));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putInt(COLLECTED_POINTS_TAG, collectedPoints);
	    outState.putInt(CURRENT_QUESTION_NB_TAG, currentQuestion);
	    // The drawn words are saved so that a recreated fragment asks the same questions instead
	    // of drawing new ones.
	    outState.putSerializable(TEST_WORDS_TAG, (ArrayList<WordModel>) test);
	}

}
