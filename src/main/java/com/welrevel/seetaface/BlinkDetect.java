/*
 * Spots a blink from eye states given frame by frame, tracking each eye on its own. A close frame
 * after at least one open frame adds to that eye's close count and zeroes its open count. More
 * than one open frame after that returns 1 and resets every counter. Frames without a blink are
 * counted, and the 51st such frame restarts all counters.
 */
package com.welrevel.seetaface;

import android.util.Log;

import com.seeta.sdk.SeetaEyeSatate;

/**
 * 眨眼动作检测
 * 单纯左眼或者单纯有眼/左右眼都可以检测
 */

public class BlinkDetect {
    private String TAG = "BlinkDetect";
    //左眼睁开持续帧数
    private int lopen = 0;
    //右眼睁开持续帧数
    private int ropen = 0;
    //左眼闭眼持续帧数
    private int lclose = 0;
    //右眼闭眼持续帧数
    private int rclose = 0;

    //私有数据域 标记之前的眼睛状态 值即SeetaEyeSatate的值
    private int preEyeState = 0;
    private int all = 0;

    /**
     * 检测眼睛，检测到眨眼返回1，否则返回0
     */
    public int blinkDetect(SeetaEyeSatate seetaEyeSatate) {

        if (seetaEyeSatate.getLeftState().equals("open")) {
            lopen++;
        }

        if (seetaEyeSatate.getRightState().equals("open")) {
            ropen++;
        }

        //判断当前帧眼睛闭合
        if (seetaEyeSatate.getLeftState().equals("close") && lopen>0) {
            lclose++;
            lopen=0;
        }

        if (seetaEyeSatate.getRightState().equals("close") && ropen>0) {
            rclose++;
            ropen=0;
        }

        //允许左右眼分开测
        if ((lopen > 1 && lclose > 0) ) {
            reSize();
            return 1;
        }

        if ((ropen > 1 && rclose > 0) ) {
            reSize();
            return 1;
        }
        all++;
        if(all>50){
            reSize();
            Log.i(TAG, "大于50重新开始检测眨眼reSize");

        }

        return 0;
    }

    public void reSize() {
        lopen = 0;
        ropen = 0;
        lclose = 0;
        rclose = 0;
        all=0;
    }

}
