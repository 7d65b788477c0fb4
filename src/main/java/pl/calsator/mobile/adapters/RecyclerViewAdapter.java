/*
 * Binds the menu array to RecyclerView rows showing a title and an icon, and forwards row taps to
 * a single OnItemClickListener. Each ViewHolder listens for clicks on its own row and checks its
 * clickable flag, which onBindViewHolder sets from the entry's enabled state, so disabled entries
 * are dimmed and their taps dropped.
 */
package pl.calsator.mobile.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import pl.calsator.mobile.espeng.R;
import pl.calsator.mobile.models.MenuListModel;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    private MenuListModel[] mNav;

    public RecyclerViewAdapter(MenuListModel[] mNav) {
        this.mNav = mNav;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_menu_button, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mNav[position].getTitle());
        holder.icon.setImageResource(mNav[position].getIcoId());

        // disabling
        if(!mNav[position].getEnabled()) {
            holder.title.setAlpha(0.3f);
            holder.icon.setAlpha(0.3f);
            // The holder stays registered as the row's click listener; this flag alone makes
            // onClick ignore the tap.
            holder.clickable = false;
        } else {
            // a recycled holder may still carry the disabled state
            holder.title.setAlpha(1f);
            holder.icon.setAlpha(1f);
            holder.clickable = true;
        }
    }

    @Override
    public int getItemCount() {
        return mNav.length;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
    }
    OnItemClickListener mItemClickListener;

    /**
     * Holders read the field when clicked, so a listener set after rows are bound still takes
     * effect; until one is set, taps do nothing.
     */
    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        ImageView icon;
        Boolean clickable;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.mainText);
            icon = (ImageView) view.findViewById(R.id.ico);
            clickable = true;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null && clickable) {
                // getPosition reports the position the holder is currently bound to, not the one
                // it was created for.
                mItemClickListener.onItemClick(view, getPosition());
            }

        }
    }
}
