/*
 * Builds the app's home screen: a toolbar, a banner ad shown only after it loads, a progress
 * summary read from the database, a word count on the dictionary button, and a set of buttons that
 * each open BaseActivity with a menu index. onCreate fills these in once. If the word-of-the-day
 * option is on, onCreate also schedules a daily alarm for WordOfTheDayService. onResume refreshes
 * the progress summary whenever the screen comes back, and every launch from a button goes through
 * LoadIntent. A contest dialog can appear on creation, guarded by a saved-state flag and a static
 * application flag.
 */
package pl.calsator.mobile.learning.espeng;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.dialog.fragments.AboutDialogFragment;
import pl.calsator.mobile.dialog.fragments.ContestDialogFragment;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.models.KnowledgeModel;
import pl.calsator.mobile.services.WordOfTheDayService;
import pl.calsator.mobile.tasks.LoadIntent;
import pl.calsator.mobile.tools.Tools;
import pl.calsator.mobile.view.MenuButton;

public class MainMenuActivity extends AppCompatActivity {
    /**
     * Intent extra key under which every launch from this screen passes a MainMenu index to
     * BaseActivity; the continue-lesson launch sends MainMenu.BLANK's index.
     */
    public static final String MAIN_MENU_INDEX = "MENU_INDEX";
    private Toolbar toolbar;
    /**
     * True when the contest dialog may be shown during this creation; restored from saved state so
     * that a recreated activity does not show it again.
     */
    private boolean showDialog;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        this.toolbar = (Toolbar) this.findViewById(R.id.app_bar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setIcon(R.drawable.ic_launcher);

        // Load ad
        final AdView adView = (AdView) this.findViewById(R.id.adView);
        // Visibility follows the load result: the banner is shown on success and set to GONE on
        // failure, so a failed request takes up no space.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int error) {
                adView.setVisibility(View.GONE);
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        // Runs on each creation; a PendingIntent with the same request code and intent matches the
        // earlier one, and setRepeating replaces any alarm already set for it.
        if ( Tools.showWordOfTheDay(this))
            prepareWordOfTheDay();

        // set progress info
        this.setKnowledgeInfo();

        // main menu buttons actions
        this.menuActions();

        this.countAllWords();

        // Defaults to showing; a saved bundle overrides it, and onSaveInstanceState always stores
        // false.
        this.showDialog = true;

        if (savedInstanceState != null)
            this.showDialog = savedInstanceState.getBoolean("ShowDialog");

        // All three conditions must hold; clearing the static flag after showing limits the dialog
        // to once per process, even across new instances of this activity.
        if (Tools.showStartDialog(this) && this.showDialog && LearningApplication.show_info_window) {
            ContestDialogFragment dialog = new ContestDialogFragment();
            dialog.show(getSupportFragmentManager(), ContestDialogFragment.DIALOG_TAG);
            LearningApplication.show_info_window = false;
        }
    }

    /**
     * Schedules a repeating RTC_WAKEUP alarm that starts WordOfTheDayService once a day at the
     * chosen hour and minute. The first trigger is today at that time if it is still ahead,
     * otherwise tomorrow at that time plus 1 ms.
     */
    private void prepareWordOfTheDay() {
        Pair<Integer, Integer> hourAndMinute = Tools.getWordOfTheDayTime(this);

        Intent intent = new Intent(this, WordOfTheDayService.class);
        AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        PendingIntent alarmIntent = PendingIntent.getService(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourAndMinute.first);
        calendar.set(Calendar.MINUTE, hourAndMinute.second);
        calendar.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        // Worked example: with 08:00 chosen and the time now 09:30, today's 08:00 has passed, so
        // time becomes today 08:00 plus one day plus 1 ms and the alarm first fires tomorrow; at
        // 07:30 it would be today 08:00.
        long time = AlarmManager.INTERVAL_DAY + 1; // one day + 1 millisecond

        if (calendar.getTimeInMillis() <= now.getTimeInMillis()) // czas wyslania powiadomienia
            time += calendar.getTimeInMillis();
        else
            time = calendar.getTimeInMillis();

        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, time, AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Reads the progress summary in a single open/close of the database and writes the percent,
     * level and next lesson into the header texts. It then sets the continue button to open
     * WordPagerFragment on that lesson; the listener captures km, so each call binds the button to
     * the latest lesson.
     */
    private void setKnowledgeInfo () {
        TextView progressText = (TextView) this.findViewById(R.id.learningProgressText);
        TextView levelText = (TextView) this.findViewById(R.id.progressInfoText);
        TextView continueText = (TextView) this.findViewById(R.id.continueLearningSub);
        Button actionButton = (Button) this.findViewById(R.id.ContinueButton);


        DBAdapter db = new DBAdapter(this);
        db.open();
        final KnowledgeModel km = db.getKnowledgeSum();
        db.close();

        progressText.setText(km.getKnownLessonsPercent() + "%");
        // The model's level is a string resource name; it is resolved to display text, or shown as
        // given if no such resource exists.
        levelText.setText(this.getString(R.string.progress_label, this.getStringResourceByName(km.getLevel())));
        continueText.setText(this.getString(R.string.continue_learning_subtabel, this.getStringResourceByName(km.getLevel()), km.getLessonName()));

        actionButton.setOnClickListener(new Button.OnClickListener() {

            public void onClick(final View v) {
                Intent intent = new Intent(v.getContext(), BaseActivity.class);

                // BaseActivity is told which fragment class to host and which lesson to page
                // through, with the BLANK menu index instead of a menu entry's index.
                intent.putExtra(BaseActivity.FragmentObjectTag, WordPagerFragment.class.getName());
                intent.putExtra(WordPagerFragment.LESSON_ID, km.getLessonId());
                intent.putExtra(WordPagerFragment.PAGE_TITLE, km.getLessonName());
                intent.putExtra(MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());

                LoadIntent task = new LoadIntent(v.getContext(), intent);
                task.execute();
            }
        });

    }

    /**
     * Looks up a string resource in this package by its name. getIdentifier returns 0 when nothing
     * matches, getString(0) then throws, and the catch returns the name unchanged.
     */
    private String getStringResourceByName(String aString) {
        String packageName = this.getPackageName();
        try {
            int resId = this.getResources().getIdentifier(aString, "string", packageName);
            return this.getString(resId);
        } catch (Exception e) {
            return aString;
        }
    }

    /**
     * Opens the database only to count words, closes it again, then puts the count into the
     * dictionary button's subtext through a formatted string.
     */
    private void countAllWords() {
        MenuButton button = (MenuButton) this.findViewById(R.id.DictionaryButton);

        DBAdapter db = new DBAdapter(this);
        db.open();
        int allWords =  db.countWords();
        db.close();

        button.setSubText(this.getString(R.string.menu_subdictionary, Integer.toString(allWords)));

    }

    /**
     * Binds each menu button to launch BaseActivity with its own MainMenu index.
     */
    private void menuActions() {
        Button continueButton = (Button) this.findViewById(R.id.ContinueButton);
        // A view keeps only one click listener, so this replaces the lesson listener that
        // setKnowledgeInfo set just before in onCreate; onResume, which follows onCreate, calls
        // setKnowledgeInfo again and puts the lesson listener back.
        this.addClickListener(continueButton, BaseActivity.class, 0);

        MenuButton dictionaryButton = (MenuButton) this.findViewById(R.id.DictionaryButton);
        MenuButton lessonsButton = (MenuButton) this.findViewById(R.id.LessonsButton);
        MenuButton myLessonsButton = (MenuButton) this.findViewById(R.id.MyLessonsButton);
        MenuButton randomButton = (MenuButton) this.findViewById(R.id.RandomButton);
        MenuButton testButton = (MenuButton) this.findViewById(R.id.TestButton);
        MenuButton grammarButton = (MenuButton) this.findViewById(R.id.GrammarButton);
        MenuButton tablesButton = (MenuButton) this.findViewById(R.id.TablesButton);
        MenuButton vocabulariesButton = (MenuButton) this.findViewById(R.id.VocabulariesButton);
        MenuButton helpButton = (MenuButton) this.findViewById(R.id.HelpButton);


        // Dictionary Button
        this.addClickListener(dictionaryButton, BaseActivity.class, MainMenu.DICTIONARY.getIndex());

        this.addClickListener(lessonsButton, BaseActivity.class, MainMenu.LESSONS.getIndex());

        this.addClickListener(myLessonsButton, BaseActivity.class, MainMenu.MYLESSONS.getIndex());

        this.addClickListener(randomButton, BaseActivity.class, MainMenu.RANDOM.getIndex());

        this.addClickListener(testButton, BaseActivity.class, MainMenu.TEST.getIndex());

        this.addClickListener(grammarButton, BaseActivity.class, MainMenu.GRAMMAR.getIndex());

        this.addClickListener(tablesButton, BaseActivity.class, MainMenu.TAB.getIndex());

        this.addClickListener(vocabulariesButton, BaseActivity.class, MainMenu.VOCAB.getIndex());

        this.addClickListener(helpButton, BaseActivity.class, MainMenu.HELP.getIndex());

    }

    /**
     * Shared click handler: it builds an intent for the given activity class that carries only the
     * menu index, and hands it to LoadIntent to start.
     */
    private void addClickListener(View button, final Class<?> activityClass, final int index) {
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {
                Intent intent = new Intent(v.getContext(), activityClass);
                intent.putExtra(MAIN_MENU_INDEX, index);

                LoadIntent task = new LoadIntent(v.getContext(), intent);
                task.execute();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Stored as false whatever the current value, so any recreation from saved state skips the
        // contest dialog.
        savedInstanceState.putBoolean("ShowDialog", false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About opens a dialog fragment and settings starts SettingsActivity; both return true to
        // mark the item as handled, and any other item goes to the superclass.
        if (item.getItemId() == R.id.action_about) {
            FragmentManager fm = getSupportFragmentManager();
            AboutDialogFragment dialogFragment = new AboutDialogFragment ();
            dialogFragment.show(fm, "fragment_about_dialog");

            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            this.startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads progress on every resume, which also re-binds the continue button to the
        // current lesson.
        this.setKnowledgeInfo();


    }
}
