/*
 * Lists table files by title and meaning, inflating a new row per call. Tapping a row picks a
 * fragment class from the file's type and opens it in BaseActivity through LoadIntent, passing the
 * title and the file's path inside folder under the keys TITLE and XML_FILE_LOCATION.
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

import java.util.List;

import pl.calsator.mobile.enums.FileType;
import pl.calsator.mobile.enums.MainMenu;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.fragments.TablesListFragment;
import pl.calsator.mobile.fragments.TablesPagesFragment;
import pl.calsator.mobile.fragments.TablesTextFragment;
import pl.calsator.mobile.learning.espeng.BaseActivity;
import pl.calsator.mobile.learning.espeng.MainMenuActivity;
import pl.calsator.mobile.models.FileModel;
import pl.calsator.mobile.tasks.LoadIntent;

public class TablesArrayAdapter extends ArrayAdapter<FileModel> {
    /**
     * These are the intent extra keys this adapter writes under; being static and non-final, any
     * reassignment changes the key for all later clicks.
     */
    public static String TITLE = "title";
    public static String XML_FILE_LOCATION = "file_path";

    private final Context context;
    private final List<FileModel> values;
    /**
     * Prefix joined with each file name to form the path extra.
     */
    private String folder;

    public TablesArrayAdapter(Context context, List<FileModel> values, String folder) {
        super(context, R.layout.view_simple_item, values);
        this.context = context;
        this.values = values;
        this.folder = folder;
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
        textView2.setText(values.get(position).getMeaning());

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), BaseActivity.class);
                String fragmentObjectTag = "";

                // At most one branch can match, since each compares the type with ==; a type
                // matching none leaves the tag empty.
                if (values.get(position).getType() == FileType.LIST_CONTENT) {
                    fragmentObjectTag = TablesListFragment.class.getName();
                }
                if (values.get(position).getType() == FileType.HTML_CONTENT) {
                    fragmentObjectTag = TablesTextFragment.class.getName();
                }
                if (values.get(position).getType() == FileType.PAGES) {
                    fragmentObjectTag = TablesPagesFragment.class.getName();
                }

                intent.putExtra(BaseActivity.FragmentObjectTag, fragmentObjectTag);
                intent.putExtra(TITLE, values.get(position).getTitle());
                // The path uses a single slash, e.g. folder "tables" and file "verbs.xml" give
                // "tables/verbs.xml"; a folder already ending in a slash yields a double slash.
                intent.putExtra(XML_FILE_LOCATION, folder + "/" + values.get(position).getFileName()); // XML file path

                // Every screen launched from here gets the same BLANK menu index, whatever the
                // file.
                intent.putExtra(MainMenuActivity.MAIN_MENU_INDEX, MainMenu.BLANK.getIndex());
                new LoadIntent(v.getContext(), intent).execute();
            }
        });

        return rowView;
    }
}
