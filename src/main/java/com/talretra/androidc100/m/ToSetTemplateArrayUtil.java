/*
 * A process-wide holder, reached through the eager singleton from getUtil, for a list of enroll
 * template beans, two string arrays and an int flag. Only the list has a setter. The left and
 * right arrays are never assigned in this class, so their getters return null. getFlag always
 * returns the initial 0 because nothing here changes mFlag.
 */
package com.talretra.androidc100.m;

import com.talretra.androidc100.o.ZniBioEnrollTemplateBean;

import java.util.List;

/**
 * @Description: 存储特征值的数组 , 单例模式
 */
public class ToSetTemplateArrayUtil {
    private static final ToSetTemplateArrayUtil mToSetTemplateArrayUtil = new ToSetTemplateArrayUtil();
    private ToSetTemplateArrayUtil(){}
    public static ToSetTemplateArrayUtil getUtil(){
        return mToSetTemplateArrayUtil;
    }

    //标志位，默认为 0
    private int mFlag = 0;

    //记录特征值的数组
    private List<ZniBioEnrollTemplateBean> mAllFingerTemplateArray;
        //记录左手特征值的数组
    private String[] mLeftFingerTeplateArray;
         //记录右手特征值的数组
    private String[] mRightFingerTeplateArray;


    /**
     * 存储全部手指的，（左手或右手通用）
     * @param templateArray templateArray
     */
    public void setTemplateArray(List<ZniBioEnrollTemplateBean> templateArray ) {
         // Stores the caller's list reference itself, so later changes the caller makes to that
         // list show through getAllFingerTeplateArray.
         mAllFingerTemplateArray = templateArray;
    }

    public List<ZniBioEnrollTemplateBean> getAllFingerTeplateArray(){
        return mAllFingerTemplateArray;
    }

    /**
     * 得到左手的特征值数组
     * @return 返回左手的特征值数组
     */
    public String[] getLeftFingerTeplateArray(){
        return mLeftFingerTeplateArray;
    }

    /**
     * 得到右手的特征值数组
     * @return 返回右手的特征值数组
     */
    public String[] getRightFingerTeplateArray(){
         return mRightFingerTeplateArray;
    }

    /**
     * @Description 返回标志位，默认为0
     * @return int
     */
    public int getFlag(){
        return mFlag;
    }

}
