/*
 * Inflates a fixed layout and, once its activity exists, sets the activity title to the my-lessons
 * string; it loads no data.
 */
package pl.calsator.mobile.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;

public class MyLessonsFragment extends Fragment {

    public static MyLessonsFragment newInstance() {
        return new MyLessonsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mylessons, container, false);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity)getActivity()).updateTitle(getString(R.string.menu_mylessons));
	}
}
