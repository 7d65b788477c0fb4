/*
 * Shows the level picker for a test and launches the chosen test. onCreateView reads the target
 * fragment class and language direction from the host's intent, and loads the knowledge sums per
 * level and the level count through initProgress. It then puts a click handler on each level row
 * and sub-level item and sets each item's progress from getProgress. A click starts a new
 * BaseActivity that hosts the target fragment, with the level tag and direction as extras.
 * initProgress must run before any getProgress call, because getProgress reads the list it fills.
 */
package pl.calsator.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import java.util.ArrayList;

import pl.calsator.mobile.adapters.TestArrayAdapter;
import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.tasks.LoadIntent;
import pl.calsator.mobile.view.LevelItem;

public class TestLevelsFragment extends Fragment {

    /**
     * Knowledge sum per level tag as read by initProgress; availableLevels is the divisor for the
     * overall figure.
     */
    private ArrayList<Pair<String, Integer>> list;
    private int availableLevels;

    /**
     * Language direction passed on unchanged to the test; null when the intent has no such extra.
     */
    private String lang = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Without a CLASS_NAME extra the levels launch StandardTestFragment.
        String fragmentTag = StandardTestFragment.class.getName();
        if (getActivity().getIntent().hasExtra(TestArrayAdapter.CLASS_NAME)) {
            fragmentTag = getActivity().getIntent().getExtras().getString(TestArrayAdapter.CLASS_NAME);
        }

        if (getActivity().getIntent().hasExtra(TestArrayAdapter.EXTRA_PARAM)) {
            lang = getActivity().getIntent().getExtras().getString(TestArrayAdapter.EXTRA_PARAM);
        }

        View rootView = inflater.inflate(R.layout.fragment_levels, container, false);

        // Runs before the setProgress calls below, which read list and availableLevels.
        initProgress();

        TableRow FastStart = (TableRow) rootView.findViewById(R.id.FastStart);
        TableRow A1B = (TableRow) rootView.findViewById(R.id.A1B);
        TableRow A2B = (TableRow) rootView.findViewById(R.id.A2B);
        TableRow B1B = (TableRow) rootView.findViewById(R.id.B1B);
        TableRow B2B = (TableRow) rootView.findViewById(R.id.B2B);
        TableRow C1B = (TableRow) rootView.findViewById(R.id.C1B);
        TableRow C2B = (TableRow) rootView.findViewById(R.id.C2B);
        TableRow BEC1 = (TableRow) rootView.findViewById(R.id.BEC1);
        TableRow ALL = (TableRow) rootView.findViewById(R.id.ALL);

        LevelItem item_A11 = (LevelItem) rootView.findViewById(R.id.item_A11);
        LevelItem item_A12 = (LevelItem) rootView.findViewById(R.id.item_A12);

        LevelItem item_A21 = (LevelItem) rootView.findViewById(R.id.item_A21);
        LevelItem item_A22 = (LevelItem) rootView.findViewById(R.id.item_A22);

        LevelItem item_B11 = (LevelItem) rootView.findViewById(R.id.item_B11);
        LevelItem item_B12 = (LevelItem) rootView.findViewById(R.id.item_B12);

        LevelItem item_B21 = (LevelItem) rootView.findViewById(R.id.item_B21);
        LevelItem item_B22 = (LevelItem) rootView.findViewById(R.id.item_B22);

        LevelItem item_C11 = (LevelItem) rootView.findViewById(R.id.item_C11);
        LevelItem item_C12 = (LevelItem) rootView.findViewById(R.id.item_C12);

        LevelItem item_C21 = (LevelItem) rootView.findViewById(R.id.item_C21);
        LevelItem item_C22 = (LevelItem) rootView.findViewById(R.id.item_C22);

        // These tags are passed to the test as LEVEL_TAG and match the progress lookups below; the
        // C1B and C2B rows use "CB1" and "CB2".
        addClickListener(FastStart, fragmentTag, "SS");
        addClickListener(A1B, fragmentTag, "A1B");
        addClickListener(A2B, fragmentTag, "A2B");
        addClickListener(B1B, fragmentTag, "B1B");
        addClickListener(B2B, fragmentTag, "B2B");
        addClickListener(C1B, fragmentTag, "CB1");
        addClickListener(C2B, fragmentTag, "CB2");
        addClickListener(BEC1, fragmentTag, "BEC1");
        // The ALL row passes no level tag, so the launched test reads a null levelTag.
        addClickListener(ALL, fragmentTag, null);

        addClickListener(item_A11, fragmentTag, "A11");
        addClickListener(item_A12, fragmentTag, "A12");

        addClickListener(item_A21, fragmentTag, "A21");
        addClickListener(item_A22, fragmentTag, "A22");

        addClickListener(item_B11, fragmentTag, "B11");
        addClickListener(item_B12, fragmentTag, "B12");

        addClickListener(item_B21, fragmentTag, "B21");
        addClickListener(item_B22, fragmentTag, "B22");

        addClickListener(item_C11, fragmentTag, "C11");
        addClickListener(item_C12, fragmentTag, "C12");

        addClickListener(item_C21, fragmentTag, "C21");
        addClickListener(item_C22, fragmentTag, "C22");

        // Progress uses the same tags as the click handlers, except the ALL item, whose "ALL" tag
        // getProgress averages over all levels.
        LevelItem item_SS = (LevelItem) rootView.findViewById(R.id.item_SS);
        item_SS.setProgress(getProgress("SS"));
        LevelItem item_A1B = (LevelItem) rootView.findViewById(R.id.item_A1B);
        item_A1B.setProgress(getProgress("A1B"));
        LevelItem item_A2B = (LevelItem) rootView.findViewById(R.id.item_A2B);
        item_A2B.setProgress(getProgress("A2B"));
        LevelItem item_B1B = (LevelItem) rootView.findViewById(R.id.item_B1B);
        item_B1B.setProgress(getProgress("B1B"));
        LevelItem item_B2B = (LevelItem) rootView.findViewById(R.id.item_B2B);
        item_B2B.setProgress(getProgress("B2B"));
        LevelItem item_C1B = (LevelItem) rootView.findViewById(R.id.item_C1B);
        item_C1B.setProgress(getProgress("CB1"));
        LevelItem item_C2B = (LevelItem) rootView.findViewById(R.id.item_C2B);
        item_C2B.setProgress(getProgress("CB2"));
        LevelItem item_BEC1 = (LevelItem) rootView.findViewById(R.id.item_BEC1);
        item_BEC1.setProgress(getProgress("BEC1"));
        LevelItem item_ALL = (LevelItem) rootView.findViewById(R.id.item_ALL);
        item_ALL.setProgress(getProgress("ALL"));

        item_A11.setProgress(getProgress("A11"));
        item_A12.setProgress(getProgress("A12"));

        item_B11.setProgress(getProgress("B11"));
        item_B12.setProgress(getProgress("B12"));

        item_C11.setProgress(getProgress("C11"));
        item_C12.setProgress(getProgress("C12"));

        item_A21.setProgress(getProgress("A21"));
        item_A22.setProgress(getProgress("A22"));

        item_B21.setProgress(getProgress("B21"));
        item_B22.setProgress(getProgress("B22"));

        item_C21.setProgress(getProgress("C21"));
        item_C22.setProgress(getProgress("C22"));

        return rootView;
    }

    /**
     * Each handler builds a fresh intent on click, and lang is read from the field at that moment.
     * The extras use StandardTestFragment's keys, whichever fragment fragmentTag names.
     */
    private void addClickListener(View view, final String fragmentTag, final String levelTag) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), BaseActivity.class);

                intent.putExtra(BaseActivity.FragmentObjectTag, fragmentTag);
                intent.putExtra(StandardTestFragment.LEVEL_TAG, levelTag);
                intent.putExtra(StandardTestFragment.LANG_TAG, lang);
                intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());

                // start activity
                new LoadIntent(getActivity(), intent).execute();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be a BaseActivity for this cast.
        super.onActivityCreated(savedInstanceState);

        // update activity title
        ((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_test));
    }

    /**
     * Opens the database only for these two reads and closes it before returning.
     */
    private void initProgress() {
        DBAdapter dbAdapter = new DBAdapter(getActivity());
        dbAdapter.open();
        list = dbAdapter.getKnowledgeSumByLevel();
        availableLevels = dbAdapter.countLevels();
        dbAdapter.close();
    }

    /**
     * Scans list in order and returns the value of the first pair whose tag matches. For "ALL",
     * when no pair has that tag, the loop runs to the end, sums every value and returns the
     * integer mean over availableLevels: sums of 60, 30 and 0 with 3 levels give 90 / 3 = 30. Any
     * other tag that is not found gives 0.
     */
    private int getProgress(String tag) {
        int sum = 0;
        for (Pair<String, Integer> pair : list) {
            if (pair.first.equals(tag)) {
                return pair.second;
            } else {
                // sum only matters when nothing matches, since a match returns at once.
                sum += pair.second;
            }
        }

        if (tag.equals("ALL")) {
            return sum / availableLevels;
        } else {
            return 0;
        }
    }
}
