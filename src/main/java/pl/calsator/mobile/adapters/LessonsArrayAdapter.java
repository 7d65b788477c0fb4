/*
 * Builds one row per lesson from the shared values list, showing its name, a progress bar and a
 * colored badge for its completion level. Tapping a row opens that lesson's word pager in
 * BaseActivity through LoadIntent, and the small menu button opens a context menu built by the
 * row's listeners, among them this adapter.
 */
package pl.calsator.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import pl.calsator.mobile.enums.LevelOfCompletion;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.fragments.WordPagerFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.LessonsListModel;
import pl.calsator.mobile.tasks.LoadIntent;

public class LessonsArrayAdapter extends ArrayAdapter<LessonsListModel> implements View.OnCreateContextMenuListener {
    private final Context context;
    private final ArrayList<LessonsListModel> values;

    public LessonsArrayAdapter(Context context, ArrayList<LessonsListModel> values) {
        super(context, R.layout.view_lessons_item, values);
        this.context = context;
        this.values = values;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call and convertView is ignored, so text color, badge and
        // listeners never carry over from a lesson shown earlier in the same view.
        View rowView = inflater.inflate(R.layout.view_lessons_item, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.lessonName);
        FrameLayout imageView = (FrameLayout) rowView.findViewById(R.id.level);
        ImageButton propWindow = (ImageButton) rowView.findViewById(R.id.rowMenu);
        ProgressBar progressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);
        final int progress = values.get(position).getProgress();

        propWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showContextMenu starts at the button and walks up, so the menu is built by the
                // listeners on the row and its ancestors, including this adapter on the row.
                view.showContextMenu();
            }
        });

        textView.setText(values.get(position).getName());

        // Only values strictly above 30 switch the name to white, e.g. progress 31 turns white
        // while 30 keeps the layout's color.
        if (progress > 30) {
            textView.setTextColor(context.getResources().getColor(R.color.white));
        }

        LevelOfCompletion level = values.get(position).getLevel();

        // getLevel must not return null, since switching on a null enum throws; any level other
        // than COMPLETED or IN_PROGRESS gets the blue badge.
        switch (level) {
            case COMPLETED:
                imageView.setBackgroundResource(R.drawable.button_round_green);
                break;
            case IN_PROGRESS:
                imageView.setBackgroundResource(R.drawable.button_round_orange);
                break;
            default:
                imageView.setBackgroundResource(R.drawable.button_round_blue);
                break;
        }

        progressBar.setProgress(progress);
        rowView.setOnCreateContextMenuListener(this);

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BaseActivity.class);

                intent.putExtra(BaseActivity.FragmentObjectTag, WordPagerFragment.class.getName());
                // The lesson is read from values when the row is clicked, using the position
                // captured when the row was built.
                intent.putExtra(WordPagerFragment.LESSON_ID, values.get(position).getId());
                intent.putExtra(WordPagerFragment.PAGE_TITLE, values.get(position).getName());
                intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
                new LoadIntent(v.getContext(), intent).execute();
            }
        });

        return rowView;

    }



    /**
     * Every row registers this adapter; the body adds no entries, so the menu holds only what
     * other listeners on the row's ancestors add.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    }
}
