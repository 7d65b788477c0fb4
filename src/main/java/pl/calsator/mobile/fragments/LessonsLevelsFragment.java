/*
 * Shows lesson levels as rows and items, each opening the lesson list filtered by its level tag,
 * with a progress bar for each. initProgress reads (tag, value) pairs and a level count from the
 * database into fields. buildProgresses then looks up each tag through getProgress, so it must run
 * after initProgress. Clicks start BaseActivity with the BLANK menu index, the fragment class name
 * and the tag, going through LoadIntent. onResume reads the data again and redraws the bars so
 * that progress made in lessons shows on return.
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

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.tasks.LoadIntent;
import pl.calsator.mobile.view.LevelItem;

public class LessonsLevelsFragment extends Fragment {
	/**
	 * Pairs of level tag and knowledge sum, filled by initProgress.
	 */
	private ArrayList<Pair<String, Integer>> list;
	/**
	 * The divisor for the "ALL" average.
	 */
	private int availableLevels;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){		
		View view = inflater.inflate(R.layout.fragment_levels, container, false);
		
		initProgress();
		
		TableRow fastStart = (TableRow) view.findViewById(R.id.FastStart);
		TableRow rowA1B = (TableRow) view.findViewById(R.id.A1B);
		TableRow rowA2B = (TableRow) view.findViewById(R.id.A2B);
		TableRow rowB1B = (TableRow) view.findViewById(R.id.B1B);
		TableRow rowB2B = (TableRow) view.findViewById(R.id.B2B);
		TableRow rowC1B = (TableRow) view.findViewById(R.id.C1B);
		TableRow rowC2B = (TableRow) view.findViewById(R.id.C2B);
		TableRow rowBEC1 = (TableRow) view.findViewById(R.id.BEC1);
		TableRow rowAll = (TableRow) view.findViewById(R.id.ALL);
		LevelItem itemA11 = (LevelItem) view.findViewById(R.id.item_A11);
		LevelItem itemA12 = (LevelItem) view.findViewById(R.id.item_A12);
		LevelItem itemA21 = (LevelItem) view.findViewById(R.id.item_A21);
		LevelItem itemA22 = (LevelItem) view.findViewById(R.id.item_A22);
		LevelItem itemB11 = (LevelItem) view.findViewById(R.id.item_B11);
		LevelItem itemB12 = (LevelItem) view.findViewById(R.id.item_B12);
		LevelItem itemB21 = (LevelItem) view.findViewById(R.id.item_B21);
		LevelItem itemB22 = (LevelItem) view.findViewById(R.id.item_B22);
		LevelItem itemC11 = (LevelItem) view.findViewById(R.id.item_C11);
		LevelItem itemC12 = (LevelItem) view.findViewById(R.id.item_C12);
		LevelItem itemC21 = (LevelItem) view.findViewById(R.id.item_C21);
		LevelItem itemC22 = (LevelItem) view.findViewById(R.id.item_C22);
			
		// Tags do not always follow the view ids: the C1B row uses "CB1" and the C2B row uses
		// "CB2", matching buildProgresses. The ALL row passes a null tag, while its bar is looked
		// up as "ALL".
		addClickListener(fastStart, LessonsListFragment.class.getName(), "SS");
		addClickListener(rowA1B, LessonsListFragment.class.getName(), "A1B");
		addClickListener(rowA2B, LessonsListFragment.class.getName(), "A2B");
		addClickListener(rowB1B, LessonsListFragment.class.getName(), "B1B");
		addClickListener(rowB2B, LessonsListFragment.class.getName(), "B2B");
		addClickListener(rowC1B, LessonsListFragment.class.getName(), "CB1");
		addClickListener(rowC2B, LessonsListFragment.class.getName(), "CB2");
		addClickListener(rowBEC1, LessonsListFragment.class.getName(), "BEC1");
		addClickListener(rowAll, LessonsListFragment.class.getName(), null);
		addClickListener(itemA11, LessonsListFragment.class.getName(), "A11");
		addClickListener(itemA12, LessonsListFragment.class.getName(), "A12");
		addClickListener(itemA21, LessonsListFragment.class.getName(), "A21");
		addClickListener(itemA22, LessonsListFragment.class.getName(), "A22");
		addClickListener(itemB11, LessonsListFragment.class.getName(), "B11");
		addClickListener(itemB12, LessonsListFragment.class.getName(), "B12");
		addClickListener(itemB21, LessonsListFragment.class.getName(), "B21");
		addClickListener(itemB22, LessonsListFragment.class.getName(), "B22");
		addClickListener(itemC11, LessonsListFragment.class.getName(), "C11");
		addClickListener(itemC12, LessonsListFragment.class.getName(), "C12");
		addClickListener(itemC21, LessonsListFragment.class.getName(), "C21");
		addClickListener(itemC22, LessonsListFragment.class.getName(), "C22");
		
		buildProgresses(view);
	
		return view;
	}
	
	private void addClickListener(View view, final String fragmentName, final String levelTag){
		view.setOnClickListener(new View.OnClickListener() {
	        @Override
			public void onClick(View v) {	
	        	Intent intent = new Intent(v.getContext(), BaseActivity.class);
				// The BLANK index, the fragment class name and the level tag travel together as
				// extras on one intent.
				intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
				intent.putExtra(BaseActivity.FragmentObjectTag, fragmentName);
				intent.putExtra(LessonsListFragment.LEVEL_TAG, levelTag);
				new LoadIntent(getActivity(), intent).execute();
	        }
		});
	}
	
	private void initProgress(){
		DBAdapter db = new DBAdapter(getActivity());
		db.open();
		// Both reads share a single open and close of the database.
		list = db.getKnowledgeSumByLevel();
		availableLevels = db.countLevels();
		db.close();	
	}
	
	private void buildProgresses(View view){
		((LevelItem)view.findViewById(R.id.item_SS)).setProgress(getProgress("SS"));
		((LevelItem)view.findViewById(R.id.item_A1B)).setProgress(getProgress("A1B"));
		((LevelItem)view.findViewById(R.id.item_A2B)).setProgress(getProgress("A2B"));
		((LevelItem)view.findViewById(R.id.item_B1B)).setProgress(getProgress("B1B"));
		((LevelItem)view.findViewById(R.id.item_B2B)).setProgress(getProgress("B2B"));
		((LevelItem)view.findViewById(R.id.item_C1B)).setProgress(getProgress("CB1"));
		((LevelItem)view.findViewById(R.id.item_C2B)).setProgress(getProgress("CB2"));
		((LevelItem)view.findViewById(R.id.item_BEC1)).setProgress(getProgress("BEC1"));
		((LevelItem)view.findViewById(R.id.item_ALL)).setProgress(getProgress("ALL"));
		((LevelItem)view.findViewById(R.id.item_A11)).setProgress(getProgress("A11"));
		((LevelItem)view.findViewById(R.id.item_A12)).setProgress(getProgress("A12"));
		((LevelItem)view.findViewById(R.id.item_B11)).setProgress(getProgress("B11"));
		((LevelItem)view.findViewById(R.id.item_B12)).setProgress(getProgress("B12"));
		((LevelItem)view.findViewById(R.id.item_C11)).setProgress(getProgress("C11"));
		((LevelItem)view.findViewById(R.id.item_C12)).setProgress(getProgress("C12"));
		((LevelItem)view.findViewById(R.id.item_A21)).setProgress(getProgress("A21"));
		((LevelItem)view.findViewById(R.id.item_A22)).setProgress(getProgress("A22"));
		((LevelItem)view.findViewById(R.id.item_B21)).setProgress(getProgress("B21"));
		((LevelItem)view.findViewById(R.id.item_B22)).setProgress(getProgress("B22"));
		((LevelItem)view.findViewById(R.id.item_C21)).setProgress(getProgress("C21"));
		((LevelItem)view.findViewById(R.id.item_C22)).setProgress(getProgress("C22"));
	}
	
	/**
	 * Returns the value of the first pair whose tag matches, or 0 when none does. For "ALL" with
	 * no such pair, the loop sums every value and returns the integer average. For example, 40, 60
	 * and 20 with 3 levels give 40.
	 */
	private int getProgress(final String tag){
		int allLevels = 0;
		for(Pair<String, Integer> item : list){
			if(item.first.equals(tag))
				return item.second;
			// Values are added only for pairs before a match; for an unmatched tag that means
			// every pair.
			allLevels += item.second;
		}
		if(tag.equals("ALL"))
			return allLevels / availableLevels;
		return 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((BaseActivity)getActivity()).updateTitle(getString(R.string.menu_lessons));
	}
	
	@Override 
	public void onResume(){
		super.onResume();
		try{
			initProgress();
			// The first resume repeats the work onCreateView already did. Any exception is
			// ignored, which leaves the bars as they were.
			buildProgresses(this.getView().getRootView());
		}catch(Exception e){}
	}	
}
