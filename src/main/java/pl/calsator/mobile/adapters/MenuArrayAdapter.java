/*
 * Renders each menu entry from the array as a title with an icon, inflating a new row on every
 * call, and dims entries whose getEnabled is false.
 */
package pl.calsator.mobile.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.MenuListModel;

public class MenuArrayAdapter extends ArrayAdapter<MenuListModel> {
    private final Context context;
    private final MenuListModel[] values;

    public MenuArrayAdapter(Context context, MenuListModel[] values) {
        super(context, R.layout.view_menu_button, values);
        this.context = context;
        this.values = values;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.view_menu_button, parent, false);

        TextView textView = (TextView) rowView.findViewById(R.id.mainText);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.ico);

        textView.setText(values[position].getTitle());
        imageView.setImageResource(values[position].getIcoId());

        // disabling
        textView.setClickable(!values[position].getEnabled());
        imageView.setClickable(!values[position].getEnabled());
        rowView.setClickable(!values[position].getEnabled());

        if(!values[position].getEnabled()) {
            // Enabled rows need no reset to full opacity because each row is freshly inflated.
            rowView.setAlpha(0.3f);
        }

        return rowView;
    }
}
