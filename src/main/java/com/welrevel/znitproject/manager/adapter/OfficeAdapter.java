/*
 * Lists DepartmentBean entries as single item_department text rows. Selected entries are
 * highlighted with white text on the circle_rectangle_blue background, and the others are drawn in
 * black on the click selector. onBindViewHolder sets the name and colours from the bean, and a tap
 * passes only the row position to the OnItemClick listener. Selection is read from the beans but
 * never changed here, so the caller must update isSelected and notify the adapter to move the
 * highlight.
 */
package com.welrevel.znitproject.manager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.DepartmentBean;

import java.util.List;

public class OfficeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DepartmentBean> mDatas;
    private OnItemClick onItemClick;

    public OfficeAdapter(Context mContext, List<DepartmentBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_department
                , parent, false);
        return new GroupAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupAdapterViewHolder viewHolder = (GroupAdapterViewHolder) holder;
        final DepartmentBean group = mDatas.get(position);
        // rlContainer holds the row's TextView, so it carries both the name and the background.
        viewHolder.rlContainer.setText(group.getName());

        // Both states set text colour and background, so a recycled holder never keeps the
        // highlight of an earlier row.
        if (group.isSelected()){
            viewHolder.rlContainer.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder.rlContainer.setBackgroundResource(R.drawable.circle_rectangle_blue);
        }else {
            viewHolder.rlContainer.setTextColor(Color.parseColor("#000000"));
            viewHolder.rlContainer.setBackgroundResource(R.drawable.click_selector_background);
        }

        viewHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClick is called.
                if (onItemClick!=null){
                    onItemClick.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class GroupAdapterViewHolder extends RecyclerView.ViewHolder{
        public TextView rlContainer;
        public GroupAdapterViewHolder(View view) {
            super(view);
            // The view at R.id.rlContainer must be a TextView for this cast to succeed.
            rlContainer = (TextView) view.findViewById(R.id.rlContainer);
        }
    }

    public interface OnItemClick {
        void onItemClick(int position);
    }
}
