/*
 * Wraps the web service calls and screen helpers used by an inpatient registration screen: looking
 * up an inpatient record by ID card and name, saving a record, and fetching a person record, with
 * XML replies arriving as dom4j Elements. Each request method first checks connectivity through
 * the held activity, points WebService at the configured server, builds a parameter map and
 * reports the result to one of three listener fields. The caller must set the matching listener
 * before making a request, or the result is dropped. The remaining methods turn status codes into
 * labels, allow face or finger-vein enrolment only for an administrator option, start the face
 * modelling and identification activities, and look up office records.
 */
package com.welrevel.znitproject.manager.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.seetaface.FaceActivity;
import com.welrevel.seetaface.IdentifyActivity;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.base.activity.BaseActivity;
import com.welrevel.znitproject.main.bean.UserOptionBean;
import com.welrevel.znitproject.manager.PersonEnrollActivity;
import com.welrevel.znitproject.manager.bean.AdmissionRegistrationModel;
import com.welrevel.znitproject.manager.bean.OfficeModel;
import com.welrevel.znitproject.model.WebServiceModel;
import com.welrevel.znitproject.utils.BitWangUtils;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.znitproject.utils.ThreadUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.CommonUtils;
import com.welrevel.znitproject.webservice.WebService;
import com.welrevel.znitproject.webservice.WebServiceManager;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * Holds no request state of its own besides the activity and the three listener slots, so one
 * instance can serve several requests; each slot holds one listener, and setting it again replaces
 * the previous one.
 */
public class MainCurrentUtils {
    /**
     * Used for the connectivity check, the loading dialog in getPersonData, as the context for
     * every Intent and startActivityForResult call, and to open the local database in getJigou.
     */
    private BaseActivity mActivity;

    public MainCurrentUtils(BaseActivity mActivity) {
        this.mActivity = mActivity;
    }


    /**
     * Queries the inpatient record and reports it through myItemUpdateClickListener together with
     * the caller's flag, which also decides whether a server error is shown. The connectivity
     * check uses the constructor's activity, while the loading indicator is started on mActi only
     * when it is non-null, so a caller can run the query without a loading dialog.
     */
    public void selectAdminPerson(String idcard, String name, final int flag, BaseActivity mActi) {


        if (BitWangUtils.networkIsConnectError(mActivity)) {
            return;
        }
        if (mActi != null) {
            mActi.startLoading("正在查询");
        }

        SimpleArrayMap<String, String> params = new SimpleArrayMap<String, String>();
        params.put("idCard", idcard);
        params.put("name", name);
        params.put("appId", Util.getAppId());
        // officeId is always sent empty, so the lookup relies on the ID card and name alone.
        params.put("officeId", "");

        WebService.setServerIP(Util.getServerIp());

        new WebServiceManager(WebServiceManager.getNameSpacePlatForm(), WebServiceManager.getEndPointHospitalInpatient(), "getHospitalInpatient", params, new WebServiceManager.OnWebServiceResponse() {
            @Override
            public void onSuccess(Element resultDoc) {
                // If the reply has no data element the method returns here, and no listener is
                // called for this request.
                Element rootElement = resultDoc.element("data");

                if (rootElement == null) {
                    return;
                }

                // Each field below is normalised the same way: a missing element, an empty text or
                // the literal text "null" all become "", so the model never holds null or the word
                // null for these fields.
                String id = rootElement.elementText("id");//id
                if (TextUtils.isEmpty(id) || id.equals("null")) {
                    id = "";
                }

                String idCard = rootElement.elementText("idCard");//idCard
                if ("null".equals(idCard) || TextUtils.isEmpty(idCard)) {
                    idCard = "";
                }

                String name = rootElement.elementText("name");//姓名
                if ("null".equals(name) || TextUtils.isEmpty(name)) {
                    name = "";
                }

                String personalCode = rootElement.elementText("personalCode");//工号
                if ("null".equals(personalCode) || TextUtils.isEmpty(personalCode)) {
                    personalCode = "";
                }

                String officeId = rootElement.elementText("officeId");//所在单位
                if ("null".equals(officeId) || TextUtils.isEmpty(officeId)) {
                    officeId = "";
                }

                String officeIds = rootElement.elementText("officeIds");//接收单位
                if ("null".equals(officeIds) || TextUtils.isEmpty(officeIds)) {
                    officeIds = "";
                }

                String roomNo = rootElement.elementText("roomNo");//病房号
                if ("null".equals(roomNo) || TextUtils.isEmpty(roomNo)) {
                    roomNo = "";
                }

                String bedNo = rootElement.elementText("bedNo");//床位号
                if ("null".equals(bedNo) || TextUtils.isEmpty(bedNo)) {
                    bedNo = "";
                }

                String disease = rootElement.elementText("disease");//病情描述
                if ("null".equals(disease) || TextUtils.isEmpty(disease)) {
                    disease = "";
                }

                String inTimeStr = rootElement.elementText("inTimeStr");//住院开始时间
                if ("null".equals(inTimeStr) || TextUtils.isEmpty(inTimeStr)) {
                    inTimeStr = "";
                }

                String outTimeStr = rootElement.elementText("outTimeStr");//住院结束时间
                if ("null".equals(outTimeStr) || TextUtils.isEmpty(outTimeStr)) {
                    outTimeStr = "";
                }

                String inDentify = rootElement.elementText("inDentify");//入院证明
                if ("null".equals(inDentify) || TextUtils.isEmpty(inDentify)) {
                    inDentify = "";
                }

                String outDentify = rootElement.elementText("outDentify");//出院证明
                if ("null".equals(outDentify) || TextUtils.isEmpty(outDentify)) {
                    outDentify = "";
                }

                String totalCost = rootElement.elementText("totalCost");//费用
                if ("null".equals(totalCost) || TextUtils.isEmpty(totalCost)) {
                    totalCost = "";
                }

                String insuranceCost = rootElement.elementText("insuranceCost");//可报销费用
                if ("null".equals(insuranceCost) || TextUtils.isEmpty(insuranceCost)) {
                    insuranceCost = "";
                }

                String faceStatus = rootElement.elementText("faceStatus");//是否人脸采集
                if ("null".equals(faceStatus) || TextUtils.isEmpty(faceStatus)) {
                    faceStatus = "";
                }
                String remarks = rootElement.elementText("remarks");
                if ("null".equals(remarks) || TextUtils.isEmpty(remarks)) {
                    remarks = "";
                }
                String veinStatus = rootElement.elementText("veinStatus");//是否指静脉采集
                if ("null".equals(veinStatus) || TextUtils.isEmpty(veinStatus)) {
                    veinStatus = "";
                }


                // The two "" arguments fill constructor slots that this reply does not supply.
                // remarks is passed before them, and faceStatus and veinStatus are passed after
                // them, so the argument order must match the model's constructor.
                AdmissionRegistrationModel admissionRegistrationModel = new AdmissionRegistrationModel(id, idCard, name, personalCode,
                        officeId, officeIds, roomNo, bedNo, disease, inTimeStr, outTimeStr,
                        inDentify, outDentify, totalCost, insuranceCost, remarks, "", "", faceStatus, veinStatus);
                if (myItemUpdateClickListener != null) {

                    // The first argument is true on success and false on both failure paths,
                    // whatever its parameter name suggests.
                    myItemUpdateClickListener.receiverDataFromServer(true, admissionRegistrationModel, flag);
                }
                resultDoc.asXML();

                Log.e("TAG", "getHospitalInpatient response received");

            }


            @Override
            public void onServerError(String type, String error_msg) {
                Log.e("TAG", String.valueOf(error_msg));
                // The toast is suppressed in two cases: flag 3 never shows server errors, and flag
                // 1 hides only the fixed not-found message. For example, flag 1 with the not-found
                // text shows nothing, while flag 2 with the same text shows it. The listener is
                // still called with false in every case.
                if (("未查询到数据数据不存在".equals(error_msg) && flag == 1) || flag == 3) {
                } else {
                    ToastUitl.showShort(error_msg);
                }

                if (myItemUpdateClickListener != null) {
                    myItemUpdateClickListener.receiverDataFromServer(false, null, flag);
                }

            }

            // Exceptions are not shown to the user here. Unlike the save and person calls, only
            // the listener learns of the failure, with a null model.
            @Override
            public void onException(Exception e) {
                if (myItemUpdateClickListener != null) {
                    myItemUpdateClickListener.receiverDataFromServer(false, null, flag);
                }

            }
        }).call();

    }

    /**
     * 设置管理人员住院信息
     */
    public void saveAdmissRegistration(final AdmissionRegistrationModel admissionRegistrationModel) {


        if (BitWangUtils.networkIsConnectError(mActivity)) {
            return;
        }

        SimpleArrayMap params = new SimpleArrayMap();
        params.put("id", admissionRegistrationModel.getId());//id
        params.put("idCard", admissionRegistrationModel.getIdCard());//身份证号码
        params.put("name", admissionRegistrationModel.getName());//姓名
        params.put("officeId", admissionRegistrationModel.getOfficeId());//所在单位
        params.put("officeIds", admissionRegistrationModel.getOfficeIds());//接受单位
        params.put("roomNo", admissionRegistrationModel.getRoomNo());//病房号
        params.put("bedNo", admissionRegistrationModel.getBedNo());//床位号
        params.put("disease", admissionRegistrationModel.getDisease());//病情描述
        // The date strings from the model get fixed clock times appended: admission at 12:00:00
        // and discharge at 18:00:00. A date-only value such as "D" is therefore sent as "D
        // 12:00:00". Values that already contain a time would end up with two.
        params.put("inTimeStr", admissionRegistrationModel.getInTimeStr() + " 12:00:00");//住院开始日期
        params.put("outTimeStr", admissionRegistrationModel.getOutTimeStr() + " 18:00:00");//住院结束时间
        params.put("inDentify", admissionRegistrationModel.getInDentify());//入院证明
        params.put("outDentify", admissionRegistrationModel.getOutDentify());//出院证明
        // Costs are sent from the String getters under the totalCostStr and insuranceCostStr keys,
        // not the totalCost and insuranceCost names used by the query reply.
        params.put("totalCostStr", admissionRegistrationModel.getTotalCostStr());//费用
        params.put("insuranceCostStr", admissionRegistrationModel.getInsuranceCostStr());//可报销费用
        params.put("remarks", admissionRegistrationModel.getRemarks());
        params.put("operatorId", App.getUserID());//操作人
        params.put("operateTime", Util.getCurrentTimeTos());//操作时间

        WebService.setServerIP(Util.getServerIp());

        new WebServiceManager(WebServiceManager.getNameSpacePlatForm(), WebServiceManager.getEndPointHospitalInpatient(), "saveHospitalInpatient", params, new WebServiceManager.OnWebServiceResponse() {
            @Override
            public void onSuccess(Element resultDoc) {

                if (myItemUpdateClickListener2 != null) {

                    // On success the listener gets back the same model object that was sent, not
                    // data parsed from the reply. Both failure paths pass null.
                    myItemUpdateClickListener2.centrationDataFromServer(true, admissionRegistrationModel);
                }
            }

            @Override
            public void onServerError(String type, String error_msg) {
                Log.e("TAG", String.valueOf(error_msg));
                ToastUitl.showShort(error_msg);

                if (myItemUpdateClickListener2 != null) {
                    myItemUpdateClickListener2.centrationDataFromServer(false, null);
                }

            }

            @Override
            public void onException(Exception e) {
                Log.e("TAG", String.valueOf(e.getMessage()));

                ToastUitl.showShort(e.getMessage());

                if (myItemUpdateClickListener2 != null) {
                    myItemUpdateClickListener2.centrationDataFromServer(false, null);
                }


            }
        }).call();

    }

    /**
     * 查询人员信息
     */
    public void getPersonData(String idNumber, final int flag) {
        if (BitWangUtils.networkIsConnectError(mActivity)) {
            return;
        }
        mActivity.startLoading("正在查询人员信息");

        SimpleArrayMap<String, String> params = new SimpleArrayMap<String, String>();
        WebService.setServerIP(Util.getServerIp());
        params.put("idCard", idNumber);
        params.put("appId", Util.getAppId());
        new WebServiceManager(WebServiceManager.getNameSpacePlatForm(), WebServiceManager.getEndPointPlatForm(), "getPerson", params, new WebServiceManager.OnWebServiceResponse() {
            @Override
            public void onSuccess(Element resultDoc) {
                if (myItemUpdateClickListener3 != null) {
                    myItemUpdateClickListener3.personDataFromServer(true, resultDoc, flag);
                }
            }

            @Override
            public void onServerError(String type, String error_msg) {
                if (myItemUpdateClickListener3 != null) {
                    myItemUpdateClickListener3.personDataFromServer(false, null, flag);
                }
                // On errors the listener is called before the toast; both failure paths pass a
                // null Element and the caller's flag.
                Util.toast(BaseApplication.getAppContext(), error_msg);
            }

            @Override
            public void onException(Exception e) {
                if (myItemUpdateClickListener3 != null) {
                    myItemUpdateClickListener3.personDataFromServer(false, null, flag);
                }
                Util.toast(BaseApplication.getAppContext(), e.getMessage());
            }
        }).call();
    }

    //接口回调（获取当前人管理人员的信息）
    private MyItemUpdateClickListener myItemUpdateClickListener;

    public interface MyItemUpdateClickListener {
        void receiverDataFromServer(boolean isProblem, AdmissionRegistrationModel admissionRegistrationModel, int flag);
    }

    public void setMyItemUpdateClickListener(MyItemUpdateClickListener myItemUpdateClickListener) {
        this.myItemUpdateClickListener = myItemUpdateClickListener;
    }

    //接口回调（保存返回结果）
    private MyItemUpdateClickListener2 myItemUpdateClickListener2;

    public interface MyItemUpdateClickListener2 {
        void centrationDataFromServer(boolean isProblem, AdmissionRegistrationModel admissionRegistrationModel);
    }

    public void setMyItemUpdateClickListenerCentration(MyItemUpdateClickListener2 myItemUpdateClickListener) {
        this.myItemUpdateClickListener2 = myItemUpdateClickListener;
    }

    //接口回调（查询人员信息返回结果）
    private MyItemUpdateClickListener3 myItemUpdateClickListener3;

    public interface MyItemUpdateClickListener3 {
        void personDataFromServer(boolean isProblem, Element resultDoc, int flag);
    }

    public void setMyItemUpdateClickListenerPersonData(MyItemUpdateClickListener3 myItemUpdateClickListener) {
        this.myItemUpdateClickListener3 = myItemUpdateClickListener;
    }

    /**
     * Maps a finger-vein status to a label: "0" and "1" mean not collected, and any other value,
     * including null or empty, means collected. runOrIsAdmin uses the same two codes to allow vein
     * enrolment.
     */
    public String getTvCenterStatus(String status) {
        if ("0".equals(status) || "1".equals(status)) {
            return "未采集";
        } else {
            return "已采集";
        }

    }

    /**
     * Maps a face status to a label where only "1" means not done. type 1 picks the face-modelling
     * wording, and any other type picks the plain collected or not-collected wording. For example,
     * ("1", 2) gives the not-collected label and ("2", 1) gives modelling completed.
     */
    public String getTvCenterFace(String faceStatus, int type) {
        if ("1".equals(faceStatus)) {
            if (type == 1) {
                return "人脸建模(未完成)";
            } else {
                return "未采集";
            }

        } else {
            if (type == 1) {
                return "人脸建模(已完成)";
            } else {
                return "已采集";
            }
        }
    }

    /**
     * 开启人脸,指静脉采集模块(判断管理员权限)
     *
     * @param flag 1==指静脉，2===人脸采集
     */
    public void runOrIsAdmin(int flag, List<UserOptionBean> userOptionBeans, AdmissionRegistrationModel admissionRegistrationModel,
                             EditText idCardText, EditText nameText, String headImage) {

        // The ID card check comes first, so a bad card is reported even when the status would have
        // blocked enrolment anyway.
        if (TextUtils.isEmpty(idCardText.getText().toString())
                || IdcardUtils.getValidateCard(idCardText.getText().toString()) == null) {
            ToastUitl.showShort("身份证号码为空或不正确");
            return;
        }

        if (flag == 1) {
            if (!TextUtils.isEmpty(admissionRegistrationModel.getVeinStatus())) {
                // Vein enrolment is allowed for status "0" or "1", matching getTvCenterStatus.
                // Face enrolment below is allowed only for "1", matching getTvCenterFace.
                if (admissionRegistrationModel.getVeinStatus().equals("0") || (admissionRegistrationModel.getVeinStatus().equals("1"))) {
                    if (authorityJudgment(userOptionBeans)) {
                        Intent intent = new Intent(mActivity, PersonEnrollActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("idcardfromadmiss", idCardText.getText().toString());
                        bundle.putString("namefromadmiss", nameText.getText().toString());
                        bundle.putString("headimagefromadmiss", headImage);
                        intent.putExtras(bundle);
                        // The request codes differ between vein (10022) and face (10023), so the
                        // activity's onActivityResult can tell which enrolment returned. The
                        // bundle keys are the ones PersonEnrollActivity must read.
                        mActivity.startActivityForResult(intent, 10022);
                    } else {
                        ToastUitl.showShort("该管理员没有采集权限");
                    }
                } else {
                    ToastUitl.showShort("该人员已采集指静脉");
                }
            }

        } else if (flag == 2) {
            if (!TextUtils.isEmpty(admissionRegistrationModel.getFaceStatus())) {
                if (admissionRegistrationModel.getFaceStatus().equals("1")) {
                    if (authorityJudgment(userOptionBeans)) {
                        Intent intent = new Intent(mActivity, PersonEnrollActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("idcardfromadmiss", idCardText.getText().toString());
                        bundle.putString("namefromadmiss", nameText.getText().toString());
                        bundle.putString("headimagefromadmiss", headImage);
                        intent.putExtras(bundle);
                        mActivity.startActivityForResult(intent, 10023);
                    } else {
                        ToastUitl.showShort("该管理员没有采集权限");
                    }
                } else {
                    ToastUitl.showShort("该人员已采集人脸");
                }
            }
        }
    }

    /**
     * 管理员权限
     */
    private boolean authorityJudgment(List<UserOptionBean> userOptionBeans) {
        for (int i = 0; i < userOptionBeans.size(); i++) {
            if (1 == userOptionBeans.get(i).getCode()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 获取机构名称从机构表
     */
    public String getJigou(String officeId) {
        DatabaseService databaseService = new DatabaseService(mActivity);
        ArrayList<OfficeModel> list = databaseService.getOffidList();
        for (int i = 0; i < list.size(); i++) {
            if (officeId.equals(list.get(i).getId())) {
                return list.get(i).getName();
            }
        }
        return "";
    }

    /**
     * 人脸建模
     */
    public void faceJm(String idCard, String name) {
        Intent intent = new Intent(mActivity, FaceActivity.class);
        // BaseUrl and server receive the same stored server address.
        intent.putExtra("BaseUrl", SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip"));
        intent.putExtra("idCard", idCard);
        intent.putExtra("createBy", App.getName());
        intent.putExtra("deptId", App.getOfficeId());
        intent.putExtra("name", name);
        intent.putExtra("faceStatus", "5");
        intent.putExtra("server", SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip"));
        intent.putExtra("token", SPUtils.getSharedStringData(BaseApplication.getAppContext(), "token"));
        intent.putExtra("endpoint", WebServiceModel.INSTANCE.getMEndPoint4());
        intent.putExtra("creatorIdcard", Util.getAppIdCardFromApplication(mActivity));
        intent.putExtra("dealingId", "856A57346256945CA5863321461A3F0A");
        // Request code REQUESTCODE_JM_FACE marks a face-modelling result. faceRz uses REQUESTCODE_RZ_FACE.
        mActivity.startActivityForResult(intent, CommonUtils.REQUESTCODE_JM_FACE);
    }

    /**
     * 人脸认证
     */
    public void faceRz(final String idCard, final String name, String faceStatus) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mActivity, IdentifyActivity.class);
                intent.putExtra("idCard", idCard);
                intent.putExtra("name", name);
                intent.putExtra("identifyType", "1");
                intent.putExtra("appId", Util.getAppId());
                // The faceStatus parameter is not used here; the extra is always the constant "5",
                // the same value faceJm sends. The server extra is sent empty.
                intent.putExtra("faceStatus", "5");
                intent.putExtra("server", "");
                intent.putExtra("endpoint", WebServiceModel.INSTANCE.getMEndPoint4());
                intent.putExtra("creatorIdcard", Util.getAppIdCardFromApplication(mActivity));
                intent.putExtra("dealingId", "856A57346256945CA5863321461A3F0A");
                mActivity.startActivityForResult(intent, CommonUtils.REQUESTCODE_RZ_FACE);
            }
        });


    }

    /**
     * 获取当前的机构信息
     */
    public OfficeModel getOffModule(List<OfficeModel> officeModels) {
        Log.e("TAG", String.valueOf(App.getOfficeId()));
        if (!TextUtils.isEmpty(App.getOfficeId())) {
            for (int i = 0; i < officeModels.size(); i++) {
                if (officeModels.get(i).getType().equals("11") && App.getOfficeId().equals(officeModels.get(i).getId())) {
                    return officeModels.get(i);
                }
            }
        }
        return null;
    }
}
