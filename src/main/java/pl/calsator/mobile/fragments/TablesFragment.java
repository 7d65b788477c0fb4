package pl.calsator.mobile.fragments;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.tools.Tools;

/**
 * Lists the tables parsed from the tables.xml asset.
 */
public class TablesFragment extends GrammarFragment {

	public TablesFragment() {
		listFile = Tools.TABLES_LIST_FILE;
		folder = Tools.TABLES_FOLDER;
		titleId = R.string.menu_tabs;
	}
}
