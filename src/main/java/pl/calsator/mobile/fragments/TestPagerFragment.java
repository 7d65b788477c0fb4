/*
 * Shows a swipeable set of test pages. The ViewPager is found when the view is inflated. Once the
 * hosting activity exists, its intent supplies the list of TestModel items and a progress value,
 * and both go into the TestPagerAdapter set on the pager.
 */
package pl.calsator.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import pl.calsator.mobile.adapters.TestPagerAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.TestModel;

public class TestPagerFragment extends Fragment {
	private ViewPager mPager;
	private TestPagerAdapter adapter;
	private int progress = 0;
	private List<TestModel> list;
	public static String TEST_MODEL_LIST_TAG = "answers_list";
	public static String PROGRESS_TAG = "progress";
	
	public static TestPagerFragment newInstance(){
		return new TestPagerFragment();
	}
	
	@Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container,
 			Bundle savedInstanceState) {
 		View v = inflater.inflate(R.layout.fragment_test_results, container,
 				false);
	
 		mPager = (ViewPager) v.findViewById(R.id.pager);
 		// This adapter has no list and progress 0; onActivityCreated builds the adapter that is
 		// actually set on the pager.
 		adapter = new TestPagerAdapter(null, 0, getFragmentManager());
	        
        return v;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Intent data = getActivity().getIntent();
		list = data.getParcelableArrayListExtra(TEST_MODEL_LIST_TAG);
		// Without the extra, progress falls back to 0; a missing list extra leaves list null.
		progress = data.getIntExtra(PROGRESS_TAG, 0);
		
		adapter = new TestPagerAdapter(list, progress, getFragmentManager());
		mPager.setAdapter(adapter);
	}
}
