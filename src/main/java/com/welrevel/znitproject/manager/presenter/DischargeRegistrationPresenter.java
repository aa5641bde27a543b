/*
 * Backs the discharge registration screen: it loads a patient's stored finger-vein and face
 * templates from the backend, turns the results of the face and finger-vein verification
 * activities into outcome codes for the view, and posts the finished certification record as JSON.
 * Each network call runs on the io scheduler and delivers on the Android main thread, where the
 * view first gets onStopLoading and then either the parsed data or onError. Verification outcomes
 * reach the view as (bioType, result) pairs using the same 1 and 2 codes that
 * addDischargeCertification sends to the server.
 */
package com.welrevel.znitproject.manager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.basekt.base.network.RetrofitUtils;
import com.example.basekt.base.network.Service;
import com.fy.quickdev.mvp.MvpBasePresenter;
import com.jaydenxiao.common.commonutils.TimeUtil;
import com.welrevel.seetaface.util.Base64;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.main.UtilKt;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.view.DischargeRegistrationView;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.CommonUtils;
import com.welrevel.znitproject.veindriver.IdentifyResult;
import com.welrevel.znitproject.veindriver.VeinDriver;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DischargeRegistrationPresenter extends MvpBasePresenter<DischargeRegistrationView> {
    /**
     * Taken once from the shared RetrofitUtils instance when the presenter is built; all three
     * requests below go through it.
     */
    private Service myService = RetrofitUtils.Companion.getInstance().getService();
    /**
     * Used as the context for reading the vein driver result, playing sounds and showing toasts.
     */
    private Activity activity;
    /**
     * Kept alongside the base class's view reference, and every callback in this presenter goes
     * through this field.
     */
    private DischargeRegistrationView mView;

    public DischargeRegistrationPresenter(DischargeRegistrationView view, Activity context) {
        super(view);
        this.mView = view;
        this.activity = context;

    }

    /**
     * 调用启动成功或者成功以后回调的方法
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For face verification only resultCode -1 (Activity.RESULT_OK) counts as success, so a
        // cancelled activity (resultCode 0) is reported as centerationSuccess(2, 2), meaning face
        // (2) failed (2).
        if (requestCode == CommonUtils.REQUESTCODE_RZ_FACE) {
            Log.e("TAG", resultCode + "");
            if (resultCode != -1) {

                mView.centerationSuccess(2, 2);
                //人脸核身失败
            } else {
                //人脸核身成功
                mView.centerationSuccess(2, 1);
            }
        } else if (requestCode == CommonUtils.REQUESTCODE_IDENTIFY) {

            //保云目指静脉设备需要把data传入到驱动的方法中
            IdentifyResult identifyInfo = VeinDriver.getIdentifyResult(activity, data);
            // A recursive identify result is treated as a success just like a plain success, and
            // both report centerationSuccess(1, 1), meaning finger vein (1) succeeded (1).
            if (identifyInfo.isSuccess() || identifyInfo.isRecursive()) {
                //成功
                boolean isRecursive = identifyInfo.isRecursive();
                int[] index = identifyInfo.getIndex();
                int i = 0;
                if (index != null) {
                    i = index.length;
                }
                Util.playSoundSucReference(activity);
                mView.centerationSuccess(1, 1);
            } else {
                // On failure the fail sound plays, the view gets (1, 2) and a short toast is
                // shown.
                Util.playSoundFailReference(activity);
                mView.centerationSuccess(1, 2);
                Util.toastShort(activity, "指静脉认证失败");
            }
        }
    }

    /**
     * 查询指静脉模版信息
     */
    public void getVeinTemplates(String idCard) {
        mView.onStartLoading("正在查询指静脉信息");
        myService.getVein(idCard).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<JSONObject>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onSuccess(JSONObject jsonObject) {
                        mView.onStopLoading();
                        // The code is read as an int and compared as a string, and fastjson's
                        // getIntValue gives 0 when the key is absent, so a response with no code
                        // field is handled as a success.
                        String code = jsonObject.getIntValue("code")+"";
                        if (code.equals("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // A missing data array becomes an empty list, so receiverVeinEntitiy
                            // always gets a non-null list.
                            List<Vein> veins = jsonArray == null ? new ArrayList<>() : jsonArray.toJavaList(Vein.class);
                            mView.receiverVeinEntitiy(veins);
                        } else {
                            mView.onError(jsonObject.getString("msg"));
                        }
                    }

                    // Network and parsing failures land here, and loading is stopped before the
                    // error is shown so the indicator does not stay up.
                    @Override public void onError(Throwable e) {
                        mView.onStopLoading();
                        mView.onError(e.getMessage());
                    }
                });
    }

    /**
     * Loads face templates for a visit number using the same flow as getVeinTemplates, and hands
     * the Face list to getFaceImg.
     */
    public void getFaceTemplates(String visitNO) {
        mView.onStartLoading("正在查询人脸信息");
        myService.getFace(visitNO).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<JSONObject>() {
                    @Override public void onSubscribe(Disposable d) {

                    }

                    @Override public void onSuccess(JSONObject jsonObject) {
                        mView.onStopLoading();
                        String code = jsonObject.getIntValue("code")+"";
                        if (code.equals("0")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            List<Face> faces = jsonArray == null ? new ArrayList<>() : jsonArray.toJavaList(Face.class);
                            mView.getFaceImg(faces);
                        } else {
                            mView.onError(jsonObject.getString("msg"));
                        }
                    }

                    @Override public void onError(Throwable e) {
                        mView.onStopLoading();
                        mView.onError(e.getMessage());
                    }
                });
    }

    public void showDialog(String type) {

    }

    /**
     * 添加检查所属类型
     *
     * @param autPersonId 核身提供者标识，一般指的是采集设备的编号或标识或认证服务端标识
     * @param bioType     1指静脉  2人脸  4其他
     * @param cost        费用
     * @param idCard      身份证号
     * @param imgPath     图片地址
     * @param name        姓名
     * @param remarks     备注
     * @param result      结果，1成功2失败
     * @param total        检查子项
     * @param visitNo    流水号
     */
    public void addDischargeCertification(String autPersonId, String bioType, String cost, String idCard, String imgPath, String name, String remarks, String result,String total, String visitNo) {
        JSONObject params = new JSONObject();
        params.put("autPersonId",autPersonId);
        params.put("bioType",bioType);
        params.put("cost",cost);
        // deptId and userId come from App rather than from the caller, and identifyTime is stamped
        // when the request is built.
        params.put("deptId", App.getOfficeId());
        params.put("idCard",idCard);
        params.put("identifyTime", TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHMS));
        // When imgPath is null or empty the key is left out of the body entirely instead of being
        // sent empty; otherwise the value passed through UtilKt.imageToBase64 is sent.
        if (!TextUtils.isEmpty(imgPath))
            params.put("imgPath", UtilKt.imageToBase64(imgPath));
        params.put("name",name);
        params.put("remarks",remarks);
        params.put("result",result);
        params.put("total",total);
        params.put("userId",App.getUserID());
        params.put("visitNo",visitNo);
        // The whole parameter map is serialised once and sent as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), params.toJSONString());
        myService.addDischargeCertification(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        mView.onStopLoading();
                        String code = jsonObject.getIntValue("code")+"";
                        // Only code 0 triggers dischargeWasSuccessful; any other code shows the
                        // server's msg through onError.
                        if (code.equals("0")) {
                            mView.dischargeWasSuccessful();
                        }else {
                            mView.onError(jsonObject.getString("msg"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onStopLoading();
                        mView.onError(e.getMessage());
                    }
                });
    }

    /**
     * Decodes the string to bytes with the seetaface Base64 helper and then to an image; returns
     * null if decoding throws or BitmapFactory cannot read the bytes.
     */
    public Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(string);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


}
