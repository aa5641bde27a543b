/*
 * Static UI helpers: toggling the vein check layouts, showing a Base64 photo, checking network
 * state, mapping a vein verification result Intent to a status code, and deciding whether a
 * patient may proceed. RunIsPersonCentration combines getVisibility and getIndent and demands a
 * written reason when the verification layouts are shown and the patient has no out status. The
 * network and vein checks also play sounds or show toasts and dialogs along the way.
 */
package com.welrevel.znitproject.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.R;
import com.welrevel.znitproject.manager.bean.AppParameterModel;
import com.welrevel.znitproject.manager.bean.PatientRegistrationModel;
import com.welrevel.znitproject.manager.bean.PersonEntity;
import com.welrevel.znitproject.veindriver.ParamterUtil;
import com.welrevel.znitproject.veindriver.VeinDriver;
import com.welrevel.znitproject.widget.CommonAlertDialog;

import org.apache.commons.lang3.StringUtils;

public class BitWangUtils {

    /**
     * 指静脉比对框
     * @param mActivity 上下文
     * @param setChecked 是否不进行验证
     */
    public static void setVisibity(Context mActivity, ImageView ivOk, RelativeLayout setChecked1, RelativeLayout setChecked2, RelativeLayout setChecked3, boolean setChecked) {
        // true hides all three layouts and shows the unchecked icon, while false shows them with
        // the checked icon, so the icon runs opposite to the flag.
        if (setChecked) {
            setChecked1.setVisibility(View.GONE);
            setChecked2.setVisibility(View.GONE);
            setChecked3.setVisibility(View.GONE);
            ivOk.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_cb_unchecked_style_01));
        } else {
            setChecked1.setVisibility(View.VISIBLE);
            setChecked2.setVisibility(View.VISIBLE);
            setChecked3.setVisibility(View.VISIBLE);
            ivOk.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_cb_checked_style_01));
        }

    }


    /**
     * base64 图片转换
     * @param ivCardImage 相同控件
     * @param base64Image 图片 base64
     */
    public static void setImage(ImageView ivCardImage, String base64Image, Activity mActivity, PersonEntity personEntity) {
        if (!TextUtils.isEmpty(base64Image)) {
            // Base64.decode throws IllegalArgumentException on malformed input; bytes that are not
            // an image give a null bitmap, and then both the view and the entity's photo stay
            // unchanged.
            byte[] imageByte = Base64.decode(base64Image, Base64.DEFAULT);
            Bitmap mBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
            if (mBitmap != null) {
                ivCardImage.setImageBitmap(mBitmap);
                personEntity.setPhoto(base64Image);
            }
        } else {
            // Empty input shows the default drawable and leaves the entity's photo untouched.
            ivCardImage.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.renlianjianm));
        }
    }

    /**
     * 老的，带标题的网络是否正常
     * @param activity  上下文
     * @return true = 网络已经断开
     */
    public static  boolean networkIsConnectError(Context activity) {
        // The dialog is posted to the UI thread, so this can be called from any thread, and the
        // result returns at once without waiting for the dialog.
        if (Util.isNetworkUnavailable(activity)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonAlertDialog dialog = new CommonAlertDialog(activity);
                    dialog.setTitle("提示");
                    dialog.setContent(BaseApplication.getAppContext().getString(R.string.network_error_hint));
                    dialog.show();
                }
            });
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断网络是否断开
     * @param activity  上下文
     * @return true = 网络已经断开
     */
    public static  boolean networkIsConnectError2(Context activity) {
        // Same check without any dialog.
        if (Util.isNetworkUnavailable(activity)) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 指静脉比对回调函数
     */
    public static int isVerifySuccess(Activity activity, Intent intentback) {
        // Return codes are 1 for no result Intent, 2 for success, 3 for cancelled and 4 for any
        // other error code.
        if (intentback == null) {
            Util.playSoundFail(activity);
            Util.toast(activity, "指静脉返回值异常：返回值为空");
            return 1;
        } else {
            // The result Intent must carry extras, since getExtras() gives null when there are
            // none.
            int resultVerify = intentback.getExtras().getInt("resultVerify");
            if (resultVerify == 1) {//返回值 1比对成功
                Util.playsoundSucVerify(activity);
                return 2;
            } else {
                if (resultVerify == ParamterUtil.ERROR_Cancel) {//返回值 ERROR_Cancel已取消
                    Util.playSoundMessage(activity);
                    Util.toast(activity, "已取消");
                    return 3;
                } else {
                    // VeinDriver's message for the code is used first; a blank one falls back to a
                    // generic error text.
                    if (StringUtils.isNotBlank(VeinDriver.getMessageByCode(resultVerify))) {
                        Util.toast(activity, VeinDriver.getMessageByCode(resultVerify));
                    } else {
                        Util.toast(activity, "指静脉错误！");
                    }

                    Util.playSoundFail(activity);
                    return 4;
                }

            }
        }

    }

    /**
     * 设置人脸比对的控件视图
     * @param mAppParam 设置参数
     * @param btn_create_face 修改视图
     */
    public static void setButtonStatus(AppParameterModel mAppParam, Button btn_create_face, TextView tv_face_statue) {
        // Only the exact string 1 enables the button; null or any other value hides it.
        if ("1".equals(mAppParam.getIsEnableFace())) {
            btn_create_face.setText("人脸建模(未完成)");
            btn_create_face.setVisibility(View.VISIBLE);
        } else {
            btn_create_face.setVisibility(View.GONE);
        }
    }

    /**
     * 判断指静脉与人脸是否要求验证
     * @return true 可以去下一步   false 禁止下一步，
     */
    public static boolean RunIsPersonCentration(RelativeLayout setChecked, RelativeLayout setvisibity, EditText et_illnessback, PatientRegistrationModel mSelect) {
        Log.e("TAGGA",(setvisibity.getVisibility() == View.VISIBLE) + "");
        // Blocks only when the vein layouts are shown, the patient has no out status and the
        // reason field is empty; every other case returns true.
        if (getVisibility(setChecked, setvisibity) && getIndent(mSelect)) {
            if (TextUtils.isEmpty(et_illnessback.getText().toString())) {
                ToastUitl.showShort("必须进行指静脉或人脸认证，如无法认证请输入原因");
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * 获取验证类型
     * @param setChecked 指静脉隐藏框
     * @param setvisibity 指静脉视图框
     * @return true 需要验证
     */
    public static boolean getVisibility(RelativeLayout setChecked, RelativeLayout setvisibity) {
        // INVISIBLE counts as shown here; only GONE on either layout means no verification is
        // required.
        return setChecked.getVisibility() != View.GONE && setvisibity.getVisibility() != View.GONE;
    }

    /**
     * 判断是否未签到
     * @param mSelect 当前选中人
     * @return 状态
     */
    public static boolean getIndent(PatientRegistrationModel mSelect) {
        // A null, empty or "0" out status counts as none, which turns on the verification
        // requirement.
        return TextUtils.isEmpty(mSelect.getOutStatus()) || "0".equals(mSelect.getOutStatus());
    }
}
