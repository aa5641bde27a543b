/*
 * Binds a letter-sorted list of SortModel rows to RecyclerView items, each inflated from item_sort
 * with a letter header and a name. onBindViewHolder asks getPositionForSection for the first row
 * of the bound row's letter, and shows the header only when that first row is the bound row. A
 * click on any row goes to the listener set through setOnItemClickListener, together with the
 * row's current adapter position.
 */
package com.welrevel.znitproject.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.SortModel;

import java.util.List;

/**
 * Names sorted by index letter; the first row of each letter shows that letter above the name.
 * The list must already be sorted by letter.
 */
public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied, so getItemCount, getItem and the header check all read the
     * caller's list; the RecyclerView sees changes only once it is notified.
     */
    private List<SortModel> mData;
    /**
     * May stay null; clicks are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public SortAdapter(Context context, List<SortModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SortModel model = mData.get(position);
        // Example with rows A(0), A(1), B(2): row 1 finds its first A at 0, so its header is gone,
        // while row 2 finds B at 2 and shows it. The scan is linear, so each bind can walk the
        // whole list.
        if (position == getPositionForSection(model.getLetters().charAt(0))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.getLetters());
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.getName());
        // A new listener is set on every bind. It reads getAdapterPosition at click time rather
        // than the bound position, so it follows rows that have moved; that call can return -1
        // while a row is being removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public SortModel getItem(int position) {
        return mData.get(position);
    }

    /** Position of the first row whose letter is section, or -1 when none has it. */
    public int getPositionForSection(char section) {
        for (int i = 0; i < mData.size(); i++) {
            // Only each row's letter is upper-cased, not section, so a lower-case section letter
            // never matches a letter row.
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLetter;
        TextView tvName;

        public ViewHolder(View view) {
            super(view);
            tvLetter = (TextView) view.findViewById(R.id.tvLetter);
            tvName = (TextView) view.findViewById(R.id.tvName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
