package pl.calsator.mobile.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import pl.calsator.mobile.database.DBAdapter;
import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.WordModel;
import pl.calsator.mobile.tools.Tools;

/**
 * Suggests dictionary words for an autocomplete field. getCount, getItem and getView read
 * resultList, which each filter run replaces, on the UI thread, with the result of a new database
 * query.
 */
public class DictionaryAutocompleteAdapter extends ArrayAdapter<WordModel> implements Filterable {
    private final DBAdapter db;

    private ArrayList<WordModel> resultList;
    private int viewResourceId;
    private Context context;

    public DictionaryAutocompleteAdapter(Context context, int viewResourceId) {
        super(context, viewResourceId);
        db = new DBAdapter(context);
        this.viewResourceId = viewResourceId;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflate only when no recycled row is offered. A reused row keeps its old text if the
        // model at that position is null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(this.viewResourceId, null);
        }

        TextView wordView = (TextView) view.findViewById(R.id.word);
        TextView meaningView = (TextView) view.findViewById(R.id.meaning);

        WordModel model = this.resultList.get(position);

        if (model != null) {
            wordView.setText(model.getWord());
            meaningView.setText(model.getTranslation());
        }

        return view;
    }

    @Override
    public int getCount() {
        return this.resultList.size();
    }

    public WordModel getItem(int index) {
        return this.resultList.get(index);
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the query, leaves resultList unchanged and reports zero
                // results. This runs on a worker thread, so the new list is handed to
                // publishResults instead of replacing resultList here.
                if (constraint != null) {
                    db.open();

                    // The context is cast to Activity here, so this adapter must be built with an
                    // Activity.
                    ArrayList<WordModel> words = db.getDictionaryWords(constraint.toString(), Tools.getDictionaryLang((Activity) context));

                    db.close();

                    // Assign the data to the FilterResults
                    filterResults.values = words;
                    filterResults.count = words.size();
                }
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // On the UI thread, where getCount and getView read resultList.
                if (results != null && results.values != null) {
                    resultList = (ArrayList<WordModel>) results.values;
                }
                // No results, including the null-constraint case, invalidate the data set instead
                // of reporting a change.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
