/*
 * Shows a list of names read from a string-array resource, grouped and sorted by letter, in a
 * RecyclerView. filledData wraps each name in a SortModel whose index letter is the first letter
 * of its pinyin, or "#" when that is not A–Z. The list is then sorted with PinyinComparator and
 * handed to SortAdapter. Touching a letter on the side bar scrolls the list to the first item of
 * that letter. Tapping an item shows its name in a toast.
 */
package com.welrevel.znitproject.manager;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.base.activity.BaseActivity;
import com.welrevel.znitproject.manager.adapter.SortAdapter;
import com.welrevel.znitproject.manager.bean.SortModel;
import com.welrevel.znitproject.utils.PinyinComparator;
import com.welrevel.znitproject.utils.PinyinUtils;
import com.welrevel.znitproject.widget.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DiseasesSelectActivity extends BaseActivity {
    Toolbar toolbar;
    TextView tvTitle;
    LinearLayout llBack;
    RecyclerView rvSelect;
    SideBar sideBar;
    TextView dialog;
    private SortAdapter adapter;
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    /**
     * Shared with the side-bar listener, which scrolls through it, so it must stay the manager
     * attached to rvSelect.
     */
    LinearLayoutManager manager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_diseasesselect;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvTitle.setText("科室/病种选择");
        setOnClickListener(llBack);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llBack:
                finish();
                break;
        }
    }

    @Override
    public void immersionBar() {
        ImmersionBar.with(this)
                .titleBar(toolbar)
                .init();
    }

    @Override
    public void initData() {
        super.initData();
        pinyinComparator = new PinyinComparator();
        // The side bar shows the touched letter in this dialog TextView.
        sideBar.setTextView(dialog);
        // This listener uses adapter and manager, which are only set further down. That works
        // because the listener runs on a later touch, after initData has finished.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {

                // Only the first character of the touched label is used as the section. A result
                // of -1 means no item has that letter, and the scroll is then skipped.
                int position = adapter.getPositionForSection(s.charAt(0));

                if (position != -1) {
                    // An offset of 0 puts the first matching item at the top of the list instead
                    // of merely scrolling it into view.
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        SourceDateList = filledData(getResources().getStringArray(R.array.date));

        // Sorts the list in place before the adapter is built, so adapter positions and
        // getPositionForSection both follow the sorted order.
        Collections.sort(SourceDateList, pinyinComparator);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSelect.setLayoutManager(manager);
        adapter = new SortAdapter(this, SourceDateList);
        rvSelect.setAdapter(adapter);
        adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the item back from the adapter by its clicked position, so the toast
                // matches the sorted list shown.
                Toast.makeText(DiseasesSelectActivity.this, ((SortModel) adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 为rv填充数据
     *
     * @param date
     * @return
     */
    private List<SortModel> filledData(String[] date) {
        // Builds one SortModel per input string, in input order. An empty array gives an empty
        // list.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < date.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date[i]);
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(date[i]);
            // Takes the first pinyin character in upper case, for example "abc" gives "A". The
            // pinyin must not be empty, since substring(0, 1) throws on an empty string.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是大写字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetters(sortString.toUpperCase());
            } else {
                // Anything outside A–Z, such as a digit or a symbol, falls into the "#" group.
                sortModel.setLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }
}
