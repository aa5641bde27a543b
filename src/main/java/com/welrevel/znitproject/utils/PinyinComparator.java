package com.welrevel.znitproject.utils;

import com.welrevel.znitproject.manager.bean.SortModel;

import java.util.Comparator;

/** Orders by index letter, "#" last, then by the pinyin of the name. */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getLetters()), other2 = "#".equals(o2.getLetters());
        if (other1 != other2) return other1 ? 1 : -1;
        int c = o1.getLetters().compareTo(o2.getLetters());
        return c != 0 ? c : PinyinUtils.getPingYin(o1.getName()).compareTo(PinyinUtils.getPingYin(o2.getName()));
    }
}
