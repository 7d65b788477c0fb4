/*
 * Builds the test menu: a list of three rows, each opening TestLevelsFragment with a parameter
 * map. The map gives the language direction and the test fragment to start once a level is chosen.
 * The rows, in order, are StandardTestFragment in the base direction, StandardTestFragment in the
 * foreign direction, and GapTestFragment in the foreign direction.
 */
package pl.calsator.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.calsator.mobile.adapters.TestArrayAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.models.ListItemModel;

public class TestFragment extends Fragment {

    /**
     * Direction values: StandardTestFragment treats "base" as the base-language word set and any
     * other value as the foreign one.
     */
    public final static String BASE_TAG = "base";
    public final static String FOREIGN_TAG = "foreign";

    private ListView listView;

    private TestArrayAdapter mAdapter;
    /**
     * Row models for the adapter, kept in a field and cleared before each refill in onCreateView.
     */
    private List<ListItemModel> tablesList = new ArrayList<>();

    public static TestFragment newInstance() {
        return new TestFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_list, container, false);

        listView = (ListView) rootView.findViewById(R.id.listView);

        HashMap<String, String> levelsParams = new HashMap<>();
        // EXTRA_PARAM and CLASS_NAME are the keys TestLevelsFragment reads from its intent for the
        // direction and the target fragment class.
        levelsParams.put(TestArrayAdapter.EXTRA_PARAM, BASE_TAG);
        levelsParams.put(TestArrayAdapter.CLASS_NAME, StandardTestFragment.class.getName());

        // get levels fragment tag and param
        HashMap<String, String> levelsParamsForeign = new HashMap<>();
        levelsParamsForeign.put(TestArrayAdapter.EXTRA_PARAM, FOREIGN_TAG);
        levelsParamsForeign.put(TestArrayAdapter.CLASS_NAME, StandardTestFragment.class.getName());

        // get levels fragment tag and param
        HashMap<String, String> levelsParamsForeign2 = new HashMap<>();
        levelsParamsForeign2.put(TestArrayAdapter.EXTRA_PARAM, FOREIGN_TAG);
        levelsParamsForeign2.put(TestArrayAdapter.CLASS_NAME, GapTestFragment.class.getName());

        // get levels fragment tag and param
        HashMap<String, String> levelsParamsForeign3 = new HashMap<>();
        levelsParamsForeign3.put(TestArrayAdapter.EXTRA_PARAM, FOREIGN_TAG);
        levelsParamsForeign3.put(TestArrayAdapter.CLASS_NAME, GapTestFragment.class.getName());

        // Rows appear in the order they are added here, into an emptied list when the view is
        // built again.
        tablesList.clear();
        tablesList.add(new ListItemModel(getString(R.string.menu_test_choose), getString(R.string.menu_test_subchoose1), TestLevelsFragment.class.getName(), levelsParams));
        tablesList.add(new ListItemModel(getString(R.string.menu_test_choose), getString(R.string.menu_test_subchoose2), TestLevelsFragment.class.getName(), levelsParamsForeign));
        tablesList.add(new ListItemModel(getString(R.string.menu_test_choose), getString(R.string.menu_test_subchoose3), TestLevelsFragment.class.getName(), levelsParamsForeign2));

        // The adapter gets the list built above, so its row order is the order of the add calls.
        mAdapter = new TestArrayAdapter(getActivity(), tablesList);

        listView.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title is set once the host exists; the host must be a BaseActivity for this cast.
        super.onActivityCreated(savedInstanceState);

        // update activity title
        ((BaseActivity) getActivity()).updateTitle(getString(R.string.menu_test));
    }

}
