/*
 * Hosts the app's main screens behind a navigation drawer and places the chosen fragment in the
 * container. The choice comes from a drawer row, a saved position, a menu index in the launching
 * intent, or a fragment class name in that intent. On creation it also loads a banner and an
 * interstitial ad with one request, sets up text-to-speech, and wires the toolbar to the drawer
 * toggle. Fragments call back into it to set the title and to show the interstitial. A back press
 * after a drawer choice starts the main menu again as a new task.
 */
package pl.calsator.mobile.learning.espeng;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.InvocationTargetException;

import pl.calsator.mobile.adapters.RecyclerViewAdapter;
import pl.calsator.mobile.callbacks.FragmentCallback;
import pl.calsator.mobile.dialog.fragments.AboutDialogFragment;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.fragments.BlankFragment;
import pl.calsator.mobile.fragments.DictionaryFragment;
import pl.calsator.mobile.fragments.GrammarFragment;
import pl.calsator.mobile.fragments.HelpFragment;
import pl.calsator.mobile.fragments.LessonsLevelsFragment;
import pl.calsator.mobile.fragments.MyLessonsFragment;
import pl.calsator.mobile.fragments.NavigationDrawerFragment;
import pl.calsator.mobile.fragments.RandomWordFragment;
import pl.calsator.mobile.fragments.TablesFragment;
import pl.calsator.mobile.fragments.TestFragment;
import pl.calsator.mobile.fragments.VerbsFragment;
import pl.calsator.mobile.models.MenuListModel;
import pl.calsator.mobile.tasks.LoadIntent;
import pl.calsator.mobile.tools.TTSManager;
import pl.calsator.mobile.tools.Tools;

public class BaseActivity extends AppCompatActivity implements FragmentCallback {

    /**
     * Intent extra key whose value is a fully qualified Fragment class name; when present on a
     * fresh start, startWithFragment opens that fragment instead of a menu item.
     */
    public static String FragmentObjectTag = "FragmentName";
    private Toolbar toolbar;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private InterstitialAd interstitial;
    /**
     * Set by setEntryPoint; a drawer click sets it to true, which makes the next back press launch
     * MainMenuActivity.
     */
    private boolean backToMainMenu = false;
    RecyclerViewAdapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout Drawer;                                 // Declaring DrawerLayout
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Last title given by updateTitle or taken from the activity; onCreate and restoreActionBar
     * apply it to the toolbar.
     */
    private CharSequence mTitle;
    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Index into MainMenu.values(); it comes from the intent, a drawer click or the saved state,
     * and onSaveInstanceState writes it back.
     */
    private int mCurrentSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessons);
        // The last known location, when there is one, is attached to the ad request.
        Location l = Tools.getLastKnownLocation(this);
        final AdRequest.Builder bu = new AdRequest.Builder();

        if (l != null) {
            bu.setLocation(l);
        }
        final AdView adView = (AdView) findViewById(R.id.adView);
        // The banner becomes visible only after an ad has loaded and is hidden again when loading
        // fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
        // Create an ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ad_unit_id_fullscreen));
        // One request object, with the location when there is one, is used for both the
        // interstitial and the banner.
        AdRequest adRequest = bu.build();
        interstitial.loadAd(adRequest);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        TTSManager.configure(this);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);                   // Setting toolbar as the ActionBar with setSupportActionBar() call

        // A fragment restored with the activity may have set its title already.
        if (mTitle == null) {
            mTitle = getTitle();
        }
        getSupportActionBar().setTitle(mTitle);

        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView); // Assigning the RecyclerView Object to the xml View

        mRecyclerView.setHasFixedSize(true);

        // selectItem maps row positions straight to MainMenu.values(), so row n opens the fragment
        // for the enum constant at index n. The order of rows here and the order of the enum
        // constants must stay aligned.
        mAdapter = new RecyclerViewAdapter(new MenuListModel[]{
                new MenuListModel(getString(R.string.menu_dictionary), R.drawable.book)
                , new MenuListModel(getString(R.string.menu_lessons), R.drawable.board)
                , new MenuListModel(getString(R.string.menu_mylessons), R.drawable.teacher, false) // disabled
                , new MenuListModel(getString(R.string.menu_random), R.drawable.back)
                , new MenuListModel(getString(R.string.menu_test), R.drawable.test)
                , new MenuListModel(getString(R.string.menu_grammar), R.drawable.cool, false) // disabled
                , new MenuListModel(getString(R.string.menu_tabs), R.drawable.table)
                , new MenuListModel(getString(R.string.menu_vocab), R.drawable.chart)
                , new MenuListModel(getString(R.string.menu_faq), R.drawable.help)});

        mAdapter.SetOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                selectItem(position, false);
                // Marking a drawer choice as the entry point makes a later back press return to
                // the main menu.
                setEntryPoint(true);
            }
        });

        mRecyclerView.setAdapter(mAdapter);                              // Setting the adapter to RecyclerView

        mLayoutManager = new LinearLayoutManager(this);                 // Creating a layout Manager

        mRecyclerView.setLayoutManager(mLayoutManager);                 // Setting the layout Manager

        Drawer = (DrawerLayout) findViewById(R.id.drawer_layout);        // Drawer object Assigned to the view
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        }; // Drawer Toggle Object Made
        // The toggle listens to the drawer so the toolbar icon follows its open and closed state;
        // syncState then matches the icon to the drawer's current state.
        Drawer.setDrawerListener(mDrawerToggle); // Drawer Listener set to the Drawer toggle
        mDrawerToggle.syncState();               // Finally we set the drawer toggle sync State

        try {
            // getExtras() returns null when the intent has no extras, and the empty catch then
            // leaves the position at 0; a missing key also gives 0.
            mCurrentSelectedPosition = getIntent().getExtras().getInt(MainMenuActivity.MAIN_MENU_INDEX);
        } catch (Exception e) {
        }

        // Select either the default item (0) or the last selected item.
        if (savedInstanceState == null) {
            // On a fresh start, a class name in the intent takes precedence over the menu index.
            if (getIntent().hasExtra(FragmentObjectTag)) {
                startWithFragment(getIntent().getExtras().getString(FragmentObjectTag));
            } else {
                selectItem(mCurrentSelectedPosition, false);
            }
        } else {
            // After recreation the fragment manager has already restored the fragment on screen.
            // selectItem is called with isRestore true, so it records the position and closes the
            // drawer without committing a new fragment.
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            selectItem(mCurrentSelectedPosition, true);
        }
    }


    public void restoreActionBar() {
        // Fetches the toolbar again and sets it as the action bar before applying mTitle, then
        // resyncs the drawer icon.
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(mTitle);

        mDrawerToggle.syncState();               // Finally we set the drawer toggle sync State
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void updateTitle(String title) {
        // WordPagerFragment calls this from onActivityCreated, first with the lessons menu title
        // and then with the intent's title.
        mTitle = title;
        // A fragment restored after a rotation attaches before onCreate has set the toolbar.
        if (toolbar != null) {
            restoreActionBar();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            // The about dialog is shown as a DialogFragment under a fixed tag, and settings open
            // in their own activity. Any other item goes first to the drawer toggle, which handles
            // the toolbar's drawer icon, and then to the default handling.
            FragmentManager fm = getSupportFragmentManager();
            AboutDialogFragment editNameDialogFragment = new AboutDialogFragment();
            editNameDialogFragment.show(fm, "fragment_about_dialog");
            return true;
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void selectItem(int position, boolean isRestore) {
        mCurrentSelectedPosition = position;
        if (Drawer != null) {
            // The drawer's sliding view is the RecyclerView, so that is the view that gets closed.
            Drawer.closeDrawer(mRecyclerView);
        }
        // position indexes MainMenu.values() directly: a click on row 1 picks values()[1], and any
        // constant not listed in the switch falls to BlankFragment. A position at or past the
        // number of constants throws ArrayIndexOutOfBoundsException.
        MainMenu item = (MainMenu.values())[position];
        switch (item) {
            case DICTIONARY:
                onItemSelected(new DictionaryFragment(), isRestore);
                break;
            case HELP:
                onItemSelected(new HelpFragment(), isRestore);
                break;
            case LESSONS:
                onItemSelected(new LessonsLevelsFragment(), isRestore);
                break;
            case MYLESSONS:
                onItemSelected(new MyLessonsFragment(), isRestore);
                break;
            case RANDOM:
                onItemSelected(new RandomWordFragment(), isRestore);
                break;
            case GRAMMAR:
                onItemSelected(new GrammarFragment(), isRestore);
                break;
            case TAB:
                onItemSelected(new TablesFragment(), isRestore);
                break;
            case TEST:
                onItemSelected(new TestFragment(), isRestore);
                break;
            case VOCAB:
                onItemSelected(new VerbsFragment(), isRestore);
                break;
            default:
                onItemSelected(new BlankFragment(), isRestore);
                break;
        }
    }

    @Override
    public void onItemSelected(Fragment fragment, Boolean restore) {
        // On restore nothing is committed, so the fragment selectItem built is dropped and the
        // restored one stays on screen.
        if (!restore) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (backToMainMenu) {
            Intent i = new Intent(this, MainMenuActivity.class);
            // CLEAR_TASK together with NEW_TASK makes the main menu the root of a new task and
            // removes the activities of the current one; the intent is handed to LoadIntent to
            // start.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            new LoadIntent(this, i).execute();
        }
        // The default back handling still runs afterwards, whether or not the main menu was
        // launched.
        super.onBackPressed();
    }

    @Override
    public void setEntryPoint(boolean isEntryPoint) {
        backToMainMenu = isEntryPoint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the text-to-speech that onCreate configured.
        TTSManager.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When TTSManager reports the result as its own, the method returns; no other request code
        // is handled here.
        if (TTSManager.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved position is read back in onCreate to record which menu item was restored.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    private void startWithFragment(String className) {
        Fragment fragment = null;
        try {
            // Builds the fragment by reflection through its public no-argument constructor. Any of
            // the caught reflection errors is only printed, so no transaction is committed and the
            // container is left unchanged.
            fragment = (Fragment) Class.forName(className).getConstructor().newInstance();
            FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
            tran.replace(R.id.container, fragment).commit();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void displayInterstitial() {
        // Shows the interstitial only if an ad has finished loading; otherwise the call does
        // nothing.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    public void showFullScreenAd() {
        // An ad that has loaded already shows now; otherwise this listener's onAdLoaded shows it.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        displayInterstitial();
    }


}
