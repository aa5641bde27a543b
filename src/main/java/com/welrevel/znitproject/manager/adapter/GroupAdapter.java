/*
 * Shows GroupUserEntity entries in a RecyclerView using the group_adapter_layout row, with the
 * group name and an arrow when the group has children. Selected entries are drawn with white text
 * on the circle_rectangle_blue background, and the others with black text on the click selector.
 * The adapter only reads isSelected and never sets it. A tap just passes the position and the
 * children flag to the OnItemClick listener. The highlight therefore changes only after the caller
 * updates the entities and notifies the adapter.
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
import android.widget.TextView;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.GroupUserEntity;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, held by reference, so the caller's changes show up once the adapter is
     * notified.
     */
    private List<GroupUserEntity> mDatas;
    private OnItemClick onItemClick;


    public GroupAdapter(Context mContext, List<GroupUserEntity> mDatas) {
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
        final GroupUserEntity group = mDatas.get(position);
        viewHolder.tvGroupName.setText(group.getGroupName());
        // Set in both branches so a recycled holder does not keep the arrow from its previous row.
        if (group.isHasChildren()){
            viewHolder.ivNext.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivNext.setVisibility(View.GONE);
        }

        // Colour and background are both reset in each branch for the same reason; otherwise a
        // recycled row could stay highlighted.
        if (group.isSelected()){
            viewHolder.tvGroupName.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.rlContainer.setBackgroundResource(R.drawable.circle_rectangle_blue);
        }else {
            viewHolder.tvGroupName.setTextColor(Color.parseColor("#000000"));
            viewHolder.rlContainer.setBackgroundResource(R.drawable.click_selector_background);
        }

        viewHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps do nothing.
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
        public TextView tvGroupName;
        public ImageView ivNext;
        public RelativeLayout rlContainer;
        public GroupAdapterViewHolder(View view) {
            super(view);
            rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);
            // tvGroupName must be a TextView in group_adapter_layout for this cast to succeed.
            tvGroupName = (TextView) view.findViewById(R.id.tvGroupName);
            ivNext = view.findViewById(R.id.ivNext);
        }
    }

    public interface OnItemClick {
        void onItemClick(int position, boolean isHasChild);
    }
}
