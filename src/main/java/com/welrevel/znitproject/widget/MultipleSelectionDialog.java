/*
 * Shows a caller-supplied list of departments and lets the user tick several, handing the ticked
 * ones to a callback when OK is pressed. The caller sets the items with setmDatas and the title
 * with setTitle before the dialog is shown. The adapter keeps the ticked state on each item, and
 * OK collects the ticked items from the adapter's list. The list is held by reference, so closing
 * with the back key empties the caller's own list.
 */
package com.welrevel.znitproject.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.adapter.DialogMultipleSelectionAdapter;
import com.welrevel.znitproject.manager.bean.DepartmentBean;

import java.util.ArrayList;
import java.util.List;

public class MultipleSelectionDialog extends BaseDialog {

    private ImageView ivBack;
    private DialogMultipleSelectionAdapter mAdapter;
    private RecyclerView listView;
    private TextView tvOk;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Starts empty and is replaced by setmDatas; the adapter receives whatever list this field
     * holds when onCreate runs.
     */
    private List<DepartmentBean> mDatas = new ArrayList<>();
    private TextView tvTitle;
    private Context mContext;
    private OnGroupSelected onGroupSelected;
    private String title;
    private int Type;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public interface OnGroupSelected {
        void onGroupSelected(List<DepartmentBean> group);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_multiple_selection);
        initViews();
        initListView();

    }

    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        // A list set before onCreate is picked up here; a later setmDatas forwards the new list to
        // this adapter.
        mAdapter = new DialogMultipleSelectionAdapter(mContext, mDatas);

        listView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // Because setmDatas keeps the caller's list without copying, this clear also empties the
        // list the caller passed in.
        mDatas.clear();
        super.onBackPressed();
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvOk = findViewById(R.id.tvOk);
        // The title is read only once, so a setTitle call after the dialog is first shown does not
        // change the text.
        tvTitle.setText(title);
        listView = findViewById(R.id.listView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(view -> {
            if (mAdapter.getmDatas() == null || mAdapter.getmDatas().isEmpty()) {
                return;
            }
            // Keeps list order: with three items where the first and third are ticked, the
            // callback receives those two, in that order.
            List<DepartmentBean> datas = new ArrayList<>();
            for (DepartmentBean departmentBean : mAdapter.getmDatas()) {
                if (departmentBean.isSelected()) {
                    datas.add(departmentBean);
                }
            }
            // With nothing ticked the user gets a toast and the dialog stays open.
            if (datas.isEmpty()) {
                ToastUitl.showShort("请选择项目");
                return;
            }
            // Without a callback, OK does nothing visible and the dialog stays open.
            if (onGroupSelected != null) {
                onGroupSelected.onGroupSelected(datas);
                dismiss();
            }
        });
    }

    public MultipleSelectionDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setmDatas(List<DepartmentBean> mDatas) {
        this.mDatas = mDatas;
        if (mAdapter != null) mAdapter.setmDatas(mDatas);
    }

    /**
     * Returns the same list object that was passed to setmDatas, including any ticked state the
     * adapter has set on its items.
     */
    public List<DepartmentBean> getDatas() {
        return mDatas;
    }

    public void setOnGroupSelected(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }
}
