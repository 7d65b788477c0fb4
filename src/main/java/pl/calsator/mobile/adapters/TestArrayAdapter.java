/*
 * Lists test entries by title and subtitle, with a fresh row per call. A tap starts BaseActivity
 * through LoadIntent with the entry's class name as the fragment to show, its title, and up to two
 * optional string parameters taken from the entry's params map.
 */
package pl.calsator.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.ListItemModel;
import pl.calsator.mobile.tasks.LoadIntent;

public class TestArrayAdapter extends ArrayAdapter<ListItemModel> {
    /**
     * Keys under which extras are written; EXTRA_PARAM and CLASS_NAME are also the keys looked up
     * in params.
     */
    public static String TITLE = "title";
    public static String EXTRA_PARAM = "extra";
    public static String CLASS_NAME = "class";

    private final Context context;
    private final List<ListItemModel> values;

    public TestArrayAdapter(Context context, List<ListItemModel> values) {
        super(context, R.layout.view_simple_item, values);
        this.context = context;
        this.values = values;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.view_simple_item, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.name);
        TextView textView2 = (TextView) rowView.findViewById(R.id.subname);

        textView.setText(values.get(position).getTitle());
        textView2.setText(values.get(position).getSubtitle());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BaseActivity.class);
                // getParams must not return null, since both containsKey calls run on it.
                HashMap params = values.get(position).getParams();

                // The fragment to show comes straight from the model, unlike TablesArrayAdapter,
                // which derives it from a file type.
                intent.putExtra(BaseActivity.FragmentObjectTag, values.get(position).getClassName());
                intent.putExtra(TITLE, values.get(position).getTitle());
                // Only keys that are present are copied, each as its value's toString, so a key
                // mapped to null throws; e.g. params holding "extra" mapped to 5 adds the extra
                // "5" and no class extra.
                if (params.containsKey(EXTRA_PARAM)) {
                    intent.putExtra(EXTRA_PARAM, params.get(EXTRA_PARAM).toString());
                }
                if (params.containsKey(CLASS_NAME)) {
                    intent.putExtra(CLASS_NAME, params.get(CLASS_NAME).toString());
                }

                intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
                new LoadIntent(v.getContext(), intent).execute();
            }
        });

        return rowView;
    }
}
