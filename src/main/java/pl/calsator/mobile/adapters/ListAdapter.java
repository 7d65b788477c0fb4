/*
 * Each getView binds a recycled row through a ViewHolder and attaches listeners that read objects
 * when clicked, so after a filter they act on whatever item now sits at that position. getFilter
 * tests allObjects on a worker thread, and publishResults replaces the contents of objects, the
 * same list given to the superclass, so the shown count follows each filter. allObjects is filled
 * once in the constructor, so items added to the caller's list later never appear in filter
 * results.
 */
package pl.calsator.mobile.adapters;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import pl.calsator.mobile.dialog.fragments.TableDialogFragment;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.TableItemModel;
import pl.calsator.mobile.tools.TTSManager;

/**
 * Shows table rows, each with a speak button and a tap-to-open dialog. Filtering starts from a
 * full copy in allObjects and rewrites objects in place.
 */
public class ListAdapter extends ArrayAdapter<TableItemModel> implements Filterable {
    private FragmentActivity activity;
    private List<TableItemModel> allObjects;
    private List<TableItemModel> objects;

    public ListAdapter(FragmentActivity activity, List<TableItemModel> objects) {
        super(activity, R.layout.tables_row, objects);
        this.activity = activity;
        // A separate copy, so clearing objects during filtering does not lose the unfiltered
        // items.
        this.allObjects = new ArrayList<TableItemModel>();
        // objects keeps the caller's list itself, so filtering also rewrites that list for the
        // caller.
        this.objects = objects;
        this.allObjects.addAll(this.objects);
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The view lookups run only when a row is inflated; recycled rows reuse the views stored
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflator = activity.getLayoutInflater();
            convertView = inflator.inflate(R.layout.tables_row, null);
            viewHolder = new ViewHolder();
            viewHolder.word = (TextView) convertView.findViewById(R.id.tableWord);
            viewHolder.meaning = (TextView) convertView.findViewById(R.id.tableMeaning);
            viewHolder.play = (ImageButton) convertView.findViewById(R.id.tablePlay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.word.setText(objects.get(position).getWord());
        viewHolder.meaning.setText(objects.get(position).getMeaning());
        // Both listeners are replaced on every bind, so a recycled row never speaks or opens the
        // item from the position it showed before.
        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TTSManager.sayIt(objects.get(position).getWord());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = activity.getSupportFragmentManager();
                TableDialogFragment tableDialog = new TableDialogFragment();

                tableDialog.setTableModel(objects.get(position));
                tableDialog.show(fm, "TableDialogFragment");
            }
        });

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the UI thread; clearing and refilling in place keeps objects the same
                // list the superclass counts.
                objects.clear();
                objects.addAll((ArrayList) filterResults.values);
                notifyDataSetChanged();
            }

            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults oReturn = new FilterResults();
                ArrayList results = new ArrayList<TableItemModel>();

                // Matching is a case-insensitive prefix test on either word or meaning using
                // English lowercasing; e.g. "ab" keeps the word "Abend" or the meaning "about" but
                // not "cab". An empty constraint matches every item and so restores the full list,
                // while a null one throws here.
                charSequence = charSequence.toString().toLowerCase(Locale.ENGLISH);

                for (int i = 0; i < allObjects.size(); i++) {
                    TableItemModel ext = allObjects.get(i);
                    if (ext.getWord().toLowerCase(Locale.ENGLISH).startsWith(charSequence.toString()) || ext.getMeaning().toLowerCase(Locale.ENGLISH).startsWith(charSequence.toString())) {
                        results.add(ext);
                    }
                }
                oReturn.count = results.size();
                oReturn.values = results;
                return oReturn;
            }
        };
    }

    static class ViewHolder {
        public TextView word;
        public TextView meaning;
        public ImageButton play;
    }
}
