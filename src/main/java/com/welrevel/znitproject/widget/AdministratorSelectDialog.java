/*
 * Shows a caller-supplied list of AdmissionRegistrationModel entries in a RecyclerView dialog. A
 * tapped entry goes to an OnGroupSelected listener, and the dialog then dismisses. The adapter
 * holds the same list object as mDatas, so clearing or refilling mDatas changes what it shows once
 * notified. Back handling, from either the back key or ivBack, refills mDatas from the top of
 * pageStacks. With an empty stack, the back key falls through to normal dialog handling and ivBack
 * dismisses.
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
import com.welrevel.znitproject.manager.adapter.AdministratorAdapter;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.utils.Util;

import java.util.List;
import java.util.Stack;

public class AdministratorSelectDialog extends BaseDialog {

    private Context mContext;
    private String mHospitalId;
    // 存放人员数据
    private List<AdmissionRegistrationModel> mDatas;
    // 页面栈
    private Stack<List<AdmissionRegistrationModel>> pageStacks;

    private RecyclerView listView;
    private ImageView ivBack;
    private TextView tvTitle;


    private LinearLayoutManager linearLayoutManager;
    private AdministratorAdapter mAdapter;
    private AdmissionRegistrationModel mSelectedGroup;

    private OnGroupSelected onGroupSelected;
    private boolean hasAllGroupItem;


    /**
     * Keeps the list reference as given, so changes the dialog makes to mDatas are also seen by
     * the caller.
     */
    public AdministratorSelectDialog(Context context, List<AdmissionRegistrationModel> mDatas) {
        super(context, R.style.dialog_style);
        mHospitalId = App.getHospitalId();
        mContext = context;
        this.mDatas = mDatas;
    }

    public void setHasAllGroupItemMode(boolean hasAllGroupItem) {
        this.hasAllGroupItem = hasAllGroupItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be set before initViews finds views, listView must exist
        // before initListView, and mAdapter must exist before showFirstLevelGoups notifies it.
        setContentView(R.layout.group_select_dialog_layout);
        pageStacks = new Stack<List<AdmissionRegistrationModel>>();
        initViews();
        initListView();
        generatorIdCard = App.getIdCard();
        showFirstLevelGoups();
    }


    /**
     * @Description: 显示第一次基本信息选项组
     */
    private void showFirstLevelGoups() {
        try {
            // A null or empty list only shows a toast, and the dialog stays open with no entries.
            if (mDatas == null || mDatas.size() == 0) {
                Util.toast(mContext, "没有人员数据");
                return;
            }

            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Util.toast(mContext, "获取人员失败：" + e.getMessage());
            dismiss();
        }
    }


    /**
     * Description: 设置每一项分组是否有子节点可以展开
     *
     * @param allGroups
     */
    private void setEveryGoupHasChildrenValue(List<AdmissionRegistrationModel> allGroups) {
        for (AdmissionRegistrationModel model : allGroups) {
            model.setHasChildren(false);
        }
    }

    /**
     * @Description: 初始化ListView
     */
    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        mAdapter = new AdministratorAdapter(mContext, mDatas);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new AdministratorAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, boolean isAllItem) {
                // The "all" item clears every selected flag and keeps the dialog open without
                // calling the listener.
                if (isAllItem) {
                    mSelectedGroup = null;
                    for (int i = 0; i < mDatas.size(); ++i) {
                        mDatas.get(i).setSelected(false);
                    }
                } else {
                    // position indexes mDatas directly. Without a listener, the tap only records
                    // mSelectedGroup and the dialog stays open.
                    mSelectedGroup = mDatas.get(position);
                    if (onGroupSelected != null) {
                        onGroupSelected.onGroupSelected(mSelectedGroup);
                        dismiss();
                    }
                }
            }
        });
    }

    String generatorIdCard;

    @Override
    public void onBackPressed() {
        // The list is cleared before the stack check, so with an empty stack it is left empty when
        // the dialog closes.
        mDatas.clear();
        if (pageStacks.size() > 0) {
            mDatas.addAll(pageStacks.pop());
            mAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        listView = (RecyclerView) findViewById(R.id.listView);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same steps as onBackPressed, except that an empty stack dismisses directly.
                mDatas.clear();
                if (pageStacks.size() > 0) {
                    mDatas.addAll(pageStacks.pop());
                    mAdapter.notifyDataSetChanged();
                } else {
                    dismiss();
                }

            }
        });


    }

    /**
     * Must be set for a tapped entry to be reported and the dialog to close.
     */
    public void setOnGroupSelected(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }

    public interface OnGroupSelected {
        void onGroupSelected(AdmissionRegistrationModel admissionRegistrationModel);
    }


}
