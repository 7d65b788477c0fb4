package pl.calsator.mobile.fragments;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.tools.Tools;

/**
 * Lists the vocabularies parsed from the verbs.xml asset.
 */
public class VerbsFragment extends GrammarFragment {

	public VerbsFragment() {
		listFile = Tools.VERBS_LIST_FILE;
		folder = Tools.VERBS_FOLDER;
		titleId = R.string.menu_vocab;
	}
}
