/*
 * Runs a multiple-choice vocabulary test inside a BaseActivity host and ends on a score summary.
 * onCreateView reads the level and language direction from the host's intent, caps the question
 * count at the number of matching words in the database, and loads or restores the question list.
 * refreshTestPage then shows the question at currentQuestion and binds the three answer rows.
 * Their click handler records the choice, updates the score, and either moves to the next question
 * or calls showSummary. currentQuestion, correctAnswersNb and the question list are the shared
 * state, saved by onSaveInstanceState and read back in onCreateView.
 */
package pl.calsator.mobile.fragments;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.TestModel;
import pl.calsator.mobile.tasks.LoadIntent;
import pl.calsator.mobile.tools.Tools;

public class StandardTestFragment extends Fragment {

    /**
     * Intent extra keys that TestLevelsFragment sets when it launches this fragment; a missing
     * extra leaves the matching field null.
     */
    public static String LEVEL_TAG = "level_tag";
    public static String LANG_TAG = "lang_direction_tag";

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreateView; both
     * places must use the same keys.
     */
    public static String CURRENT_QUESTION_NB_TAG = "currentQuestion";
    public static String CORRECT_QUESTIONS_NB_TAG = "correctAnswersNb";
    public static String TEST_LIST_TAG = "testList";

    /**
     * top and middle hold the question screen and summary holds the results; showSummary hides the
     * first two and shows the third.
     */
    private View top;
    private FrameLayout middle;
    private LinearLayout summary;

    /**
     * correctAnswers is bound to the currentQuestion view and shows the 1-based question number,
     * or the total once the summary is up; correctness shows the score percentage.
     */
    private TextView correctAnswers;
    private TextView allQuestions;
    private TextView correctness;

    private ProgressBar progressBar;

    private TextView word;
    private TextView answer1;
    private TextView answer2;
    private TextView answer3;

    private LinearLayout answer1btn;
    private LinearLayout answer2btn;
    private LinearLayout answer3btn;

    /**
     * Upper limit of questions per test, lowered in onCreateView to the number of available words;
     * the test ends when currentQuestion reaches it.
     */
    private int questionsNb = 20;
    /**
     * currentQuestion is the 0-based index into test of the question on screen; correctAnswersNb
     * counts right answers so far.
     */
    private int currentQuestion;
    private int correctAnswersNb;

    private String levelTag = null;
    /**
     * Questions for this run in display order; each entry also records which answer was picked.
     */
    private List<TestModel> test = null;
    private String langTag = null;

    /**
     * Full-screen ad loaded in onCreateView and shown after the last answer only if loading has
     * finished by then.
     */
    private InterstitialAd interstitial;

    public static StandardTestFragment newInstance() {
        return new StandardTestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // restore test state
        if (savedInstanceState != null) {
            currentQuestion = savedInstanceState.getInt(CURRENT_QUESTION_NB_TAG);
            correctAnswersNb = savedInstanceState.getInt(CORRECT_QUESTIONS_NB_TAG);
        } else {
            currentQuestion = 0;
            correctAnswersNb = 0;
        }

        // getting level tag
        if (getActivity().getIntent().hasExtra(LEVEL_TAG)) {
            levelTag = getActivity().getIntent().getExtras().getString(LEVEL_TAG);
        }

        // getting language direction tag
        if (getActivity().getIntent().hasExtra(LANG_TAG)) {
            langTag = getActivity().getIntent().getExtras().getString(LANG_TAG);
        }

        interstitial = new InterstitialAd(getActivity());
        // The ad loads now, so it may be ready by the last answer; displayInterstitial skips it if
        // not.
        interstitial.setAdUnitId(getString(R.string.ad_unit_id_fullscreen));

        // set targeting
        Location location = Tools.getLastKnownLocation(getActivity());
        AdRequest.Builder builder = new AdRequest.Builder();
        // Location targeting is added only when a last known location exists; otherwise the
        // request is built without it.
        if (location != null) {
            builder.setLocation(location);
        }
        AdRequest adRequest = builder.build();
        interstitial.loadAd(adRequest);

        // getting test words
        DBAdapter dbAdapter = new DBAdapter(getActivity());
        dbAdapter.open();
        // The same level tag and known-words setting go to the word queries below, so the count
        // and the fetched list use one filter. Example: a level with 12 matching words lowers
        // questionsNb from 20 to 12.
        int maxWordsNb = dbAdapter.countWordsByTag(levelTag, Tools.showTestKnownWords(getActivity()));
        if (maxWordsNb < questionsNb) {
            questionsNb = maxWordsNb;
        }

        // A restored test keeps its questions and the answers chosen so far. Otherwise a null
        // direction or "base" uses the base-language word set, and any other value the foreign one.
        if (savedInstanceState != null) {
            test = savedInstanceState.getParcelableArrayList(TEST_LIST_TAG);
        } else if (langTag != null && !langTag.equals("base")) {
            test = dbAdapter.getForeignTestWords(questionsNb, levelTag, Tools.showTestKnownWords(getActivity()));
        } else {
            test = dbAdapter.getTestWords(questionsNb, levelTag, Tools.showTestKnownWords(getActivity()));
        }
        // The database is closed before any views are built; nothing below reads it.
        dbAdapter.close();

        View rootView;

        // if there is anything to learn go with the test
        if (!test.isEmpty()) {

            rootView = inflater.inflate(R.layout.fragment_test, container, false);

            top = rootView.findViewById(R.id.top);

            middle = (FrameLayout) rootView.findViewById(R.id.middle);
            summary = (LinearLayout) rootView.findViewById(R.id.summary);

            word = (TextView) rootView.findViewById(R.id.word);
            correctAnswers = (TextView) rootView.findViewById(R.id.currentQuestion);
            allQuestions = (TextView) rootView.findViewById(R.id.allQuestions);
            correctness = (TextView) rootView.findViewById(R.id.correctness);

            answer1 = (TextView) rootView.findViewById(R.id.answer1);
            answer2 = (TextView) rootView.findViewById(R.id.answer2);
            answer3 = (TextView) rootView.findViewById(R.id.answer3);

            answer1btn = (LinearLayout) rootView.findViewById(R.id.answer1Row);
            answer2btn = (LinearLayout) rootView.findViewById(R.id.answer2Row);
            answer3btn = (LinearLayout) rootView.findViewById(R.id.answer3Row);

            progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

            // on restore state
            int progress = (int) ((correctAnswersNb * 100.0) / questionsNb);
            // Example: 13 right of 20 gives 1300.0 / 20 = 65; the cast truncates, so 2 of 3 gives
            // 66, not 67.
            correctness.setText(Integer.toString(progress));
            progressBar.setProgress(progress);

            // A restored test that already reached the end goes straight to the summary, and the
            // ad is not shown again.
            if (currentQuestion < questionsNb) {
                refreshTestPage();
            } else {
                showSummary();
            }

        } else { // nothing left to test, show the all-known screen
            rootView = inflater.inflate(R.layout.fragment_known_all, container, false);
        }

        return rootView;
    }

    /**
     * Fills the question screen from the entry at currentQuestion. Each question needs at least
     * three answers; a pair's first is the answer text and its second whether it is correct. The
     * listeners are rebound on every call, so each click handler carries the flags of the question
     * now on screen.
     */
    private void refreshTestPage() {

        word.setText(test.get(currentQuestion).getQuestion());
        // Shown 1-based, so index 0 reads as 1.
        correctAnswers.setText(Integer.toString(currentQuestion + 1));
        allQuestions.setText(Integer.toString(test.size()));
        answer1.setText(test.get(currentQuestion).getAnswers().get(0).first);
        answer2.setText(test.get(currentQuestion).getAnswers().get(1).first);
        answer3.setText(test.get(currentQuestion).getAnswers().get(2).first);

        answerClickListener(answer1btn, test.get(currentQuestion).getAnswers().get(0).second, 0);

        answerClickListener(answer2btn, test.get(currentQuestion).getAnswers().get(1).second, 1);

        answerClickListener(answer3btn, test.get(currentQuestion).getAnswers().get(2).second, 2);
    }

    /**
     * Installs the click handler for one answer row. answer is that row's correctness flag for the
     * current question, and selected is its index from 0 to 2, which is stored on the TestModel
     * for the check-answers screen.
     */
    private void answerClickListener(View view, final Boolean answer, final int selected) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answer) {
                    correctAnswersNb++;
                }

                // Must run before currentQuestion is incremented, so the choice is stored on the
                // question that was answered.
                test.get(currentQuestion).selectAnswer(selected);

                currentQuestion++;

                // The score is over questionsNb, not over the answers given so far, so it never
                // drops: 5 right after 5 questions of 20 shows 25.
                int progress = (int) ((correctAnswersNb * 100.0) / questionsNb);
                correctness.setText(Integer.toString(progress));
                progressBar.setProgress(progress);

                // After the last answer the ad is shown, if loaded, and the summary replaces the
                // question screen.
                if (currentQuestion < questionsNb) {
                    refreshTestPage();
                } else {
                    displayInterstitial();
                    showSummary();
                }
            }
        });
    }

    /**
     * Switches to the results screen and picks the cup image from the percentage score.
     */
    private void showSummary() {

        int progress = (int) ((correctAnswersNb * 100.0) / questionsNb);

        top.setVisibility(View.GONE);
        middle.setVisibility(View.GONE);

        ImageView cup = (ImageView) summary.findViewById(R.id.cup);
        // Below 50 the cup keeps the image set in the layout. Example: 17 of 20 gives 85, which
        // falls in the 80 to 94 band.
        if (progress >= 50 && progress < 80) {
            cup.setImageResource(R.drawable.cup_brown);
        }

        if (progress >= 80 && progress < 95) {
            cup.setImageResource(R.drawable.cup_cilver);
        }

        if (progress >= 95) {
            cup.setImageResource(R.drawable.cup_gold);
        }

        summary.setVisibility(View.VISIBLE);

        Button button = (Button) summary.findViewById(R.id.checkAnswers);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent checkAnswersIntent = new Intent(view.getContext(), BaseActivity.class);
                // The list goes along with each question's chosen answer and the correct count;
                // the cast needs test to be an ArrayList at runtime.
                checkAnswersIntent.putParcelableArrayListExtra(TestPagerFragment.TEST_MODEL_LIST_TAG, (ArrayList<? extends Parcelable>) test);
                checkAnswersIntent.putExtra(TestPagerFragment.PROGRESS_TAG, correctAnswersNb);
                checkAnswersIntent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
                checkAnswersIntent.putExtra(BaseActivity.FragmentObjectTag, TestPagerFragment.class.getName());

                // start activity
                new LoadIntent(getActivity(), checkAnswersIntent).execute();
            }
        });

        // Once the test is over both counters show the full count, such as 20 and 20.
        correctAnswers.setText(Integer.toString(questionsNb));
        allQuestions.setText(Integer.toString(questionsNb));
    }

    /**
     * Shows the ad only if it finished loading; otherwise nothing is shown and no retry is made.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * The host must be a BaseActivity, or the cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((BaseActivity) activity).updateTitle(getString(R.string.menu_test));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save the questions and the current one to resume right after rotation
        outState.putInt(CORRECT_QUESTIONS_NB_TAG, correctAnswersNb);
        outState.putInt(CURRENT_QUESTION_NB_TAG, currentQuestion);
        // The recorded choices are kept too, so the check-answers screen still works after
        // recreation; this cast also needs an ArrayList.
        outState.putParcelableArrayList(TEST_LIST_TAG, (ArrayList<? extends Parcelable>) test);
    }
}
