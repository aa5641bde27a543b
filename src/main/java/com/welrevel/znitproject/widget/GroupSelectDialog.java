/*
 * Shows a dialog for picking a group from a tree of groups stored in the local database, one level
 * at a time. On creation it loads the top-level groups owned by the current user's id card, which
 * are those with parent id "0". It marks each group with whether it has children, and can put a
 * synthetic "所有分组" entry in front. A tap either drills into the tapped group's children or reports
 * the group through the callback and closes, depending on the flag the adapter passes. Before each
 * drill-down the shown list is saved on a stack, and the back key and back icon pop it, closing
 * the dialog only when it is empty.
 */
package com.welrevel.znitproject.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.dao.GroupUserDao;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.adapter.GroupAdapter;
import com.welrevel.znitproject.manager.bean.GroupUserEntity;
import com.welrevel.znitproject.utils.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class GroupSelectDialog extends Dialog {

    private ImageView ivBack;
    private GroupAdapter mAdapter;
    private RecyclerView listView;
    private LinearLayoutManager linearLayoutManager;
    private List<GroupUserEntity> mDatas;
    private TextView tvTitle;
    private Context mContext;
    /**
     * Each entry is a copy of the list that was on screen before a drill-down, so the stack size
     * equals how many levels below the top the dialog currently is.
     */
    private Stack<List<GroupUserEntity>> pageStacks;
    /**
     * Stays null if the constructor fails to create the DAO; showFirstLevelGoups checks for this
     * and closes the dialog with a toast.
     */
    private GroupUserDao groupUserDao;
    /**
     * Filters every query to the current user's groups; it must be assigned before the first query
     * runs in onCreate.
     */
    String generatorIdCard;
    private OnGroupSelected onGroupSelected;
    private GroupUserEntity mSelectedGroup;
    /**
     * Only read while the first level loads in onCreate, so it has to be set before the dialog is
     * shown.
     */
    private boolean hasAllGroupItem;

    public interface OnGroupSelected {
        void onGroupSelected(GroupUserEntity group);
    }

    public void setHasAllGroupItemMode(boolean hasAllGroupItem) {
        this.hasAllGroupItem = hasAllGroupItem;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_select_dialog_layout);
        // Order matters: initListView creates mDatas and the adapter that showFirstLevelGoups
        // fills, and the id card must be read before that query.
        pageStacks = new Stack<>();
        initViews();
        initListView();
        generatorIdCard = App.getIdCard();
        showFirstLevelGoups();
    }

    private void showFirstLevelGoups() {
        if (groupUserDao == null) {
            Util.toast(mContext, "获取分组失败");
            dismiss();
            return;
        }
        try {
            QueryBuilder<GroupUserEntity, String> queryBuilder = groupUserDao.queryBuilder();
            queryBuilder.where().eq("idCard", generatorIdCard).and().eq("groupPID", "0");
            List<GroupUserEntity> result = queryBuilder.query();
            // An empty result leaves the dialog open with an empty list, whereas a query failure
            // closes it.
            if (result == null || result.size() == 0) {
                Util.toast(mContext, "没有分组数据");
                return;
            }
            // Flags are filled in before the items reach mDatas, so the adapter sees them on the
            // first redraw.
            setEveryGoupHasChildrenValue(result);
            if (hasAllGroupItem) {
                // The synthetic entry has an empty group id and no children, and it is added ahead
                // of the real groups so it appears first.
                GroupUserEntity allGroupModel = new GroupUserEntity();
                allGroupModel.setGroupID("");
                allGroupModel.setGroupName("所有分组");
                allGroupModel.setHasChildren(false);
                mDatas.add(allGroupModel);
            }
            mDatas.addAll(result);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Util.toast(mContext, "获取分组失败：" + e.getMessage());
            dismiss(); 
        }
    }

    private void setEveryGoupHasChildrenValue(List<GroupUserEntity> result) throws SQLException {
        for (GroupUserEntity groupModel : result) {
            // Runs one count query per group against the mgroup table, counting rows whose parent
            // is this group. Ten top-level groups therefore cost ten extra queries. The count
            // comes back as text in the first column of the first row.
            GenericRawResults<String[]> results = groupUserDao.queryRaw("select count(groupID) from mgroup where idCard = ? and groupPID = ?", generatorIdCard, groupModel.getGroupID());
            String countStr = results.getResults().get(0)[0];
            int count = Integer.parseInt(countStr);
            if (count > 0) {
                groupModel.setHasChildren(true);
            } else {
                groupModel.setHasChildren(false);
            }
        }
    }

    private void initListView() {
        linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        mDatas = new ArrayList<>();
        mAdapter = new GroupAdapter(mContext, mDatas);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClick(new GroupAdapter.OnItemClick() {
            @Override
            public void onItemClick(final int position, final boolean isDrillDown) {
                if (isDrillDown) {
                    // Any previous selection is cleared before leaving the current level.
                    mSelectedGroup = null;
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).setSelected(false);
                    }

                    try {
                        QueryBuilder<GroupUserEntity, String> queryBuilderGroup = groupUserDao.queryBuilder();
                        // The tapped item is read here, before mDatas is cleared a few lines
                        // below.
                        queryBuilderGroup.where().eq("groupPID", mDatas.get(position).getGroupID()).and().eq("idCard", generatorIdCard);

                        // A copy is pushed because mDatas is cleared and refilled in place;
                        // pushing mDatas itself would store the very list that is about to be
                        // emptied. If the query then throws, the screen is left empty but the
                        // previous page is already on the stack, so back restores it.
                        List<GroupUserEntity> pushList = new ArrayList<>();
                        pushList.addAll(mDatas);
                        pageStacks.push(pushList);

                        mDatas.clear();
                        List<GroupUserEntity> list = queryBuilderGroup.query();
                        setEveryGoupHasChildrenValue(list);
                        mDatas.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Util.toast(mContext, e.getMessage());
                    }
                } else {
                    // Without a callback the dialog stays open and only remembers the tapped
                    // group.
                    mSelectedGroup = mDatas.get(position);
                    if (onGroupSelected != null) {
                        onGroupSelected.onGroupSelected(mSelectedGroup);
                        dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, after two drill-downs the stack holds two pages: two back presses return to
        // the top level and a third one closes the dialog.
        mDatas.clear();
        if (pageStacks.size() > 0) {
            mDatas.addAll(pageStacks.pop());
            mAdapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("请选择分组");
        listView = findViewById(R.id.listView);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves the same as the back key, except that it closes the dialog with dismiss
                // when no page is left.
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
     * A DAO creation failure is only printed here; the dialog handles the resulting null when it
     * loads data.
     */
    public GroupSelectDialog(Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        try {
            groupUserDao = new GroupUserDao(mContext);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setOnGroupSelected(OnGroupSelected onGroupSelected) {
        this.onGroupSelected = onGroupSelected;
    }
}
