/*
 * Shows a list of AdmissionRegistrationModel entries in a RecyclerView, one group_adapter_layout
 * row per entry, with the entry's name and id card on one line. onCreateViewHolder inflates the
 * row and caches its views in GroupAdapterViewHolder. onBindViewHolder then fills those views for
 * the given position and wires a click handler. Clicks go to the OnItemClick listener registered
 * with setOnItemClick, passing the position and whether the entry has children.
 */
package com.welrevel.znitproject.manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.widget.ScrollTextView;

import java.util.List;

public class AdministratorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's list itself rather than a copy, so the caller must notify the adapter
     * after changing it.
     */
    private List<AdmissionRegistrationModel> mDatas;
    private OnItemClick onItemClick;

    public AdministratorAdapter(Context mContext, List<AdmissionRegistrationModel> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_adapter_layout
                , parent, false);
        return new GroupAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupAdapterViewHolder viewHolder = (GroupAdapterViewHolder) holder;
        final AdmissionRegistrationModel group = mDatas.get(position);
        // Name and id card are joined with a colon, so name "A" and id card "123" show as "A:123".
        viewHolder.tvGroupName.setText(group.getName()+":"+group.getIdCard());
        // Visibility is set in both branches because a recycled holder may still show the arrow
        // from an earlier row.
        if (group.isHasChildren()){
            viewHolder.ivNext.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivNext.setVisibility(View.GONE);
        }

        // Text colour and background are reset on every bind, so rows here never show a selected
        // state.
        viewHolder.tvGroupName.setTextColor(Color.parseColor("#000000"));
        viewHolder.rlContainer.setBackgroundResource(R.drawable.click_selector_background);
        viewHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before setOnItemClick is called are ignored.
                if (onItemClick!=null){
                    onItemClick.onItemClick(position,group.isHasChildren());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class GroupAdapterViewHolder extends RecyclerView.ViewHolder{
        public ScrollTextView tvGroupName;
        public ImageView ivNext;
        public RelativeLayout rlContainer;
        public GroupAdapterViewHolder(View view) {
            super(view);
            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
            // The layout must hold a ScrollTextView under tvGroupName, or this cast throws a
            // ClassCastException.
            tvGroupName = (ScrollTextView) view.findViewById(R.id.tvGroupName);
            ivNext = view.findViewById(R.id.ivNext);
        }
    }

    public interface OnItemClick {
        void onItemClick(int position, boolean isHasChild);
    }
}
