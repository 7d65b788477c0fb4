package pl.calsator.mobile.fragments;

import android.support.v4.app.Fragment;

/**
 * Empty screen for MainMenu.BLANK.
 */
public class BlankFragment extends Fragment {
}
