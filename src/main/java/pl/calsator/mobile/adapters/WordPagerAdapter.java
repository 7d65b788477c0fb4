/*
 * Shows a deck of word cards in a view pager, one card for each entry of a word list that the
 * adapter and its card fragments share through a static field. The constructor stores the list.
 * getCount tells the pager how many pages exist, and getItem creates a WordFragment that holds
 * only its position. Each WordFragment reads its word back from the shared list when it builds its
 * view. It also writes the user's know/don't-know choice to the database and to the in-memory
 * model.
 */
package pl.calsator.mobile.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.TTSManager;
import pl.calsator.mobile.tools.Tools;

public class WordPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Static so that WordFragment instances, which keep only an index, can reach the current list.
     * Each new adapter replaces it for every fragment, including fragments that already exist.
     */
    private static List<WordModel> objects;
    /**
     * True only when a non-null list of size zero was given. getCount then reports a single page
     * so the pager still has something to show.
     */
    private static boolean empty;

    public WordPagerAdapter(List<WordModel> objects, FragmentManager fm) {
        super(fm);
        WordPagerAdapter.objects = objects;
        empty = false;
        if (WordPagerAdapter.objects != null && WordPagerAdapter.objects.size() == 0) {
            empty = true;
        }
    }

    /**
     * A null list gives 0 pages and an empty list gives 1 page. Otherwise there is one page per
     * word: for 12 words, the pages are positions 0 to 11.
     */
    @Override
    public int getCount() {
        if (objects == null) {
            return 0;
        } else if (empty) {
            return 1;
        }
        return objects.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only the position travels with the fragment. The word itself is looked up in the shared
        // list when the view is built, so a fragment restored by FragmentStatePagerAdapter shows
        // whatever list is current at that time.
        return WordFragment.init(position);
    }

    /**
     * Linear scan that returns the index of the first word with a matching id. If nothing matches
     * it returns 0, which is the same value as a match at the first position.
     */
    public int findWordPosition(int wordId) {
        for(int i = 0; i < objects.size(); i++) {
            if(objects.get(i).getWordId() == wordId) {
                return i;
            }
        }
        return 0;
    }

    public static class WordFragment extends Fragment {

        int position;

        /**
         * Puts the page index into the argument Bundle under the key "val", which onCreate reads
         * back. The Bundle survives fragment recreation where a field set directly would not.
         */
        static WordFragment init(int val) {
            WordFragment frag = new WordFragment();
            Bundle args = new Bundle();
            args.putInt("val", val);
            frag.setArguments(args);
            return frag;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the position falls back to 1.
            position = getArguments() != null ? getArguments().getInt("val") : 1;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            // This is the single page that getCount reports for an empty list. It uses a separate
            // layout and binds no word data.
            if (objects == null || objects.isEmpty()) {
                view = inflater.inflate(R.layout.fragment_known_all, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_pager_word, container, false);
                Boolean nativeShow = Tools.nativeShow(getActivity());
                final TextView word = (TextView) view.findViewById(R.id.word);
                TextView pron = (TextView) view.findViewById(R.id.pron);
                final TextView translation = (TextView) view.findViewById(R.id.translation);
                final Button showTranslation = (Button) view.findViewById(R.id.showTranslation);
                ImageButton readWord = (ImageButton) view.findViewById(R.id.readWord);
                final ImageButton ok = (ImageButton) view.findViewById(R.id.okButton);
                final ImageButton no = (ImageButton) view.findViewById(R.id.noButton);
                // nativeShow chooses which side is the prompt. When it is true, the word is shown
                // and the translation is hidden behind the button. When it is false, the two are
                // swapped.
                word.setText(nativeShow ? objects.get(position).getWord() : objects.get(position).getTranslation());
                translation.setText(nativeShow ? objects.get(position).getTranslation() : objects.get(position).getWord());
                // When this setting is on, the translation is revealed straight away and the
                // reveal button is removed.
                if(Tools.showTraslation(getActivity())) {
                    showTranslation.setVisibility(View.GONE);
                    translation.setVisibility(View.VISIBLE);
                }
                showTranslation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTranslation.setVisibility(View.GONE);
                        translation.setVisibility(View.VISIBLE);
                    }
                });
                readWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This always speaks the word side, whichever side nativeShow put in
                        // front.
                        TTSManager.sayIt(objects.get(position).getWord());
                    }
                });

                // The initial icons mirror the stored know flag: the active icon is in colour and
                // the other one is grey.
                if (objects.get(position).getKnow()) {
                    ok.setImageDrawable(getResources().getDrawable(R.drawable.happy));
                    no.setImageDrawable(getResources().getDrawable(R.drawable.sad_gray));
                } else {
                    no.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                    ok.setImageDrawable(getResources().getDrawable(R.drawable.happy_gray));
                }

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smilesButtonsAction(ok, no, true);
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        smilesButtonsAction(ok, no, false);
                    }
                });
            }
            return view;
        }

        /**
         * Sets the icons the same way as onCreateView. It then opens a database connection just
         * for this write and closes it again.
         */
        private void smilesButtonsAction(ImageButton ok, ImageButton no, Boolean isKnow) {
            DBAdapter dba = new DBAdapter(getActivity()).open();
            if (isKnow) {
                ok.setImageDrawable(getResources().getDrawable(R.drawable.happy));
                no.setImageDrawable(getResources().getDrawable(R.drawable.sad_gray));
            } else {
                no.setImageDrawable(getResources().getDrawable(R.drawable.sad));
                ok.setImageDrawable(getResources().getDrawable(R.drawable.happy_gray));
            }
            dba.setWordKnowledge(objects.get(position).getWordId(), isKnow);
            dba.close();
            // Updating the shared model as well means that a page rebuilt later from the same list
            // shows the new choice without reloading it from the database.
            objects.get(position).setKnow(isKnow);
        }
    }
}
