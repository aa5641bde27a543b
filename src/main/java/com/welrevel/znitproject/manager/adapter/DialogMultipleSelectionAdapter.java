/*
 * Lets the user tick several DepartmentBean entries in a list, one item_dialog_multiple_selection
 * row each, showing the name and a select_yes or select_no icon. A tap flips the bean's own
 * selected flag and redraws that row. If the bean is checked, a short toast is shown instead and
 * nothing changes. The selection lives in the beans, so the caller reads the result back through
 * getmDatas.
 */
package com.welrevel.znitproject.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.DepartmentBean;

import java.util.List;

public class DialogMultipleSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<DepartmentBean> mDatas;

    public DialogMultipleSelectionAdapter(Context mContext, List<DepartmentBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    /**
     * Swaps in a new list and redraws every row; the selected flags of the old list are not
     * carried over.
     */
    public void setmDatas(List<DepartmentBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
    /**
     * Returns the list the adapter is using, whose beans carry the flags toggled by taps.
     */
    public List<DepartmentBean> getmDatas(){
        return mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_multiple_selection
                , parent, false);
        return new GroupAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        GroupAdapterViewHolder viewHolder = (GroupAdapterViewHolder) holder;
        final DepartmentBean group = mDatas.get(position);
        viewHolder.name.setText(group.getName());

        // Both icons are set explicitly because holders are recycled between rows.
        if (group.isSelected()){
            viewHolder.icon.setImageResource(R.mipmap.select_yes);
        }else {
            viewHolder.icon.setImageResource(R.mipmap.select_no);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //认证过的项目
                if (group.isChecked()){
                    // Checked beans keep their selected flag as it is; only the toast is shown.
                    ToastUitl.showShort("该项目已认证");
                }else {
                    //当前选中
                    group.setSelected(!group.isSelected());
                    // Only this row is redrawn, which is enough since a toggle affects no other
                    // bean.
                    notifyItemChanged(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class GroupAdapterViewHolder extends RecyclerView.ViewHolder{
        public ImageView icon;
        public TextView name;
        public GroupAdapterViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
