/*
 * Shows a caller-supplied list of departments in the group selection layout. When the user taps
 * one, it passes that department to a callback and closes. The items and the title must be set
 * before the first show, because the adapter and the title are bound once in onCreate. setmDatas
 * only replaces the field and does not reach an adapter that already exists. Both the back key and
 * the back icon empty the list before closing.
 */
package com.welrevel.znitproject.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrevel.znitproject.App;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.adapter.OfficeAdapter;
import com.welrevel.znitproject.manager.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

public class OfficeSelectDialog extends BaseDialog {

    private ImageView ivBack;
    private OfficeAdapter mAdapter;
    private RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty; the adapter is bound to whichever list this field holds when onCreate runs.
     */
    private List<DepartmentBean> mDatas = new ArrayList<>();
    private TextView tvTitle;
    private Context mContext;
    String generatorIdCard;
    private String mHospitalId = App.getHospitalId();
    private OnGroupSelected onGroupSelected;
    private DepartmentBean mSelectedGroup;
    private boolean hasAllGroupItem;
    private String title;

    public interface OnGroupSelected {
        void onGroupSelected(DepartmentBean group);
    }

    public void setHasAllGroupItemMode(boolean hasAllGroupItem) {
        this.hasAllGroupItem = hasAllGroupItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select_dialog_layout);
        initViews();
        initListView();
        generatorIdCard = App.getIdCard();
    }


    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list reference, so setmDatas has to come before show for the
        // adapter and the click handler to index the same list.
        mAdapter = new OfficeAdapter(mContext, mDatas);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new OfficeAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                // The position reported by the adapter indexes mDatas directly.
                mSelectedGroup = mDatas.get(position);
                // With no callback set, the tap is only remembered and the dialog stays open.
                if (onGroupSelected != null) {
                    onGroupSelected.onGroupSelected(mSelectedGroup);
                    dismiss();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Clears the list shared with the caller, since setmDatas stores it without copying.
        mDatas.clear();
        super.onBackPressed();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        // The title is applied once, so setTitle must be called before the dialog is shown.
        tvTitle.setText(title);
        listView = findViewById(R.id.listView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also empties the caller's list before closing, just as the back key does.
                mDatas.clear();
                dismiss();
            }
        });
    }

    public OfficeSelectDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmDatas(List<DepartmentBean> mDatas) {
        this.mDatas = mDatas;
    }

    public void setOnGroupSelected(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }
}
