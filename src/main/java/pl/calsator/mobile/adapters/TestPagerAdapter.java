/*
 * Pages through a test's questions one per page. The constructor stores the question list and a
 * progress count in static fields that every WordFragment reads when building its view, so the
 * most recently constructed adapter sets what all pages show. Each page shows the question, three
 * answers with green dots on correct ones and a red dot on a wrong selection, and a score
 * percentage.
 */
package pl.calsator.mobile.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.TestModel;

public class TestPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Static so the nested fragment, which is static and holds no adapter reference, can reach the
     * data.
     */
    private static List<TestModel> objects;
    private static int progress;

    public TestPagerAdapter(List<TestModel> objects, int progress, FragmentManager fm) {
        super(fm);
        TestPagerAdapter.objects = objects;
        TestPagerAdapter.progress = progress;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each call makes a new fragment carrying only its index; FragmentStatePagerAdapter saves
        // and restores page state by position.
        return WordFragment.init(position);
    }

    public static class WordFragment extends Fragment {
        int position;

        static WordFragment init(int val) {
            WordFragment wordFragment = new WordFragment();

            Bundle args = new Bundle();
            args.putInt("val", val);
            wordFragment.setArguments(args);

            return wordFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The index travels in the arguments bundle, so it survives when the framework
            // recreates the fragment; without arguments it falls back to 1.
            position = getArguments() != null ? getArguments().getInt("val") : 1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View layout = inflater.inflate(R.layout.fragment_test, container, false);

            TextView word = (TextView) layout.findViewById(R.id.word);
            TextView currentQidx = (TextView) layout.findViewById(R.id.currentQuestion);
            TextView questionsAmount = (TextView) layout.findViewById(R.id.allQuestions);
            TextView correctness = (TextView) layout.findViewById(R.id.correctness);
            TextView answer1 = (TextView) layout.findViewById(R.id.answer1);
            TextView answer2 = (TextView) layout.findViewById(R.id.answer2);
            TextView answer3 = (TextView) layout.findViewById(R.id.answer3);

            FrameLayout dot1 = (FrameLayout) layout.findViewById(R.id.firstDot);
            FrameLayout dot2 = (FrameLayout) layout.findViewById(R.id.secondDot);
            FrameLayout dot3 = (FrameLayout) layout.findViewById(R.id.thirdDot);

            ProgressBar progressB = (ProgressBar) layout.findViewById(R.id.progressBar);

            // The percentage is truncated toward zero, e.g. progress 2 of 3 questions gives 66,
            // and the same number fills the bar and the text.
            int currentProgress = (int) (progress * 100.0 / objects.size());
            progressB.setProgress(currentProgress);

            correctness.setText(Integer.toString(currentProgress));

            List<FrameLayout> dots = new ArrayList<>();
            dots.add(dot1);
            dots.add(dot2);
            dots.add(dot3);

            // Shown one-based, so index 0 reads as question 1.
            currentQidx.setText(Integer.toString(position + 1));
            questionsAmount.setText(Integer.toString(objects.size()));

            word.setText(objects.get(position).getQuestion());

            List<Pair<String, Boolean>> ans = objects.get(position).getAnswers();

            // Each question needs at least three answers, and only the first three are shown.
            answer1.setText(ans.get(0).first);
            answer2.setText(ans.get(1).first);
            answer3.setText(ans.get(2).first);

            for (int i = 0; i < dots.size(); i++) {
                if (ans.get(i).second) {
                    dots.get(i).setBackgroundResource(R.drawable.button_round_green);
                }
            }
            // getSelection must be 0, 1 or 2 to index both ans and dots; e.g. answers wrong,
            // right, wrong with selection 0 give dot two green and dot one red, while a correct
            // selection leaves only green dots.
            int sel = objects.get(position).getSelection();
            if (!ans.get(sel).second) {
                dots.get(sel).setBackgroundResource(R.drawable.button_round_red);
            }

            return layout;
        }
    }
}
