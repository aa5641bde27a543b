/*
 * A process-wide holder for one list of enroll template beans. getUtil returns the single eagerly
 * created instance. setResultArray stores the list reference, getResultArray hands that same
 * reference back, and it reads null until the first set.
 */
package com.talretra.androidc100.m;

import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;

import java.util.List;

/**
 * @Description: 存储特征值的数组 , 单例模式
 */
public class ToGetIdentifyResultUtil {
    private static final ToGetIdentifyResultUtil mToSetTemplateArrayUtil = new ToGetIdentifyResultUtil();

    private ToGetIdentifyResultUtil(){}

    public static ToGetIdentifyResultUtil getUtil(){
        return mToSetTemplateArrayUtil;
    }

    //记录特征值的数组
    private List<ZniBioEnrollTemplateBean> mAllFingerTemplateArray;

    /**
     * 存储全部手指的，（左手或右手通用）
     * @param templateArray templateArray
     */
    public void setResultArray(List<ZniBioEnrollTemplateBean> templateArray ) {
        // Keeps the caller's list reference rather than a copy, so a later call replaces it
        // outright, and null is accepted.
        mAllFingerTemplateArray = templateArray;
    }

    /**
     * 获取全部手指的特征值数组：（左手或右手通用）
     * @return 左手或右手的特征值
     */
    public List<ZniBioEnrollTemplateBean> getResultArray(){
        return mAllFingerTemplateArray;
    }

}
