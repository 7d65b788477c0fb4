package pl.calsator.mobile.fragments;

import android.support.v4.app.Fragment;

/**
 * Placeholder type of BaseActivity's drawer field; the drawer itself is a RecyclerView.
 */
public class NavigationDrawerFragment extends Fragment {
}
