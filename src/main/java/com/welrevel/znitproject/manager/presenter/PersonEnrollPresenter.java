/*
 * Presenter for a person-enrollment screen that collects ID card data, finger vein templates and
 * face models. It sends them to back-end services, or to the local LitePal tables when offline.
 * The view and the hosting activity drive it: readIdCard and getVeinAndFace load existing vein and
 * face records, and onActivityResult turns capture, confirm, identify and face-model results into
 * VeinEntity changes or uploads. save and veinAdd then push the changes. The shared state is the
 * isNewEnrolled flag on each VeinEntity and the isNewPerson flag on the PersonEntity: successful
 * uploads clear them, and onBack reads them to decide whether to warn before leaving. Network
 * paths start the view's loading indicator and stop it from their result callbacks.
 */
package com.welrevel.znitproject.manager.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.basekt.base.network.RetrofitUtils;
import com.example.basekt.base.network.Service;
import com.fy.quickdev.mvp.MvpBasePresenter;
import com.idcardread.CardInfo;
import com.jaydenxiao.common.baseapp.BaseApplication;
import com.jaydenxiao.common.commonutils.SPUtils;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.main.bean.Agent;
import com.welrevel.znitproject.main.bean.Face;
import com.welrevel.znitproject.main.bean.Inspectors;
import com.welrevel.znitproject.main.bean.Vein;
import com.welrevel.znitproject.manager.PersonEnrollActivity;
import com.welrevel.znitproject.manager.bean.AppParameterModel;
import com.welrevel.znitproject.manager.bean.PersonEntity;
import com.welrevel.znitproject.manager.bean.VeinEntity;
import com.welrevel.znitproject.manager.view.PersonEnrollView;
import com.welrevel.znitproject.model.WebServiceModel;
import com.welrevel.znitproject.utils.BitWangUtils;
import com.welrevel.znitproject.utils.IdcardUtils;
import com.welrevel.znitproject.utils.SharePreferenceUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.CommonUtils;
import com.welrevel.znitproject.veindriver.EnrollResult;
import com.welrevel.znitproject.veindriver.IdentifyResult;
import com.welrevel.znitproject.veindriver.VeinDriver;
import com.welrevel.znitproject.webservice.WebServiceManager;
import com.welrevel.znitproject.widget.CommonAlertDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.dom4j.Element;
import org.litepal.LitePal;

/**
 * Keeps no data of its own beyond the view, a helper passed in at construction and a Retrofit
 * service; the lists and entities it works on are passed in by the caller and changed in place, so
 * the caller's list sees each new entry, removal and flag change made here.
 */
public class PersonEnrollPresenter extends MvpBasePresenter<PersonEnrollView>{
    /**
     * The same object handed to MvpBasePresenter, kept in a field so the anonymous callbacks below
     * can call the view's methods directly when responses arrive.
     */
    private PersonEnrollView mView;
    private MainCurrentUtils mainCurrentUtils;
    /**
     * Built once per presenter instance and used for the JSON endpoints getVein, getFace,
     * upBioPerson and updateVein; every other call goes through WebServiceManager, which takes a
     * namespace, an endpoint and a method name and hands back a dom4j Element.
     */
    private Service MyService = new RetrofitUtils().getService();

    /**
     * absView goes both to the superclass and into mView; mainCurrentUtils is stored as given.
     */
    public PersonEnrollPresenter(PersonEnrollView absView, MainCurrentUtils mainCurrentUtils) {
        super(absView);
        this.mView = absView;
        this.mainCurrentUtils = mainCurrentUtils;
    }

    /**
     * Saves the person and any newly captured veins. With a null or empty list, or no entry
     * flagged new, it sends only the person record through uploadPersonInfo. Otherwise it runs
     * three calls in strict order, each started from the previous one's onSuccess: addPerson,
     * importVeinData with all new templates, then updateMasterPerson. Only the last success clears
     * the new flags and calls saveSuccess, and the loading indicator started before the first call
     * stays on until some stage ends.
     */
    public void save(final Activity mActivity, List<VeinEntity> mVeinEntities,final PersonEntity mPersonEntity){
        // 如果网络不可用,则什么也不做
        if(BitWangUtils.networkIsConnectError(mActivity)){
            return;
        }
        // 备份操作员身份证号、分组id和分组名称
        SPUtils.setSharedStringData(mActivity,"group_id_backup",App.getIdCard()+","+ mPersonEntity.getGroup_id()+","+ mPersonEntity.getGroup_name());


        if(mVeinEntities != null && mVeinEntities.size() > 0){
            // Entries whose new flag is already cleared are left out of every request below, so a
            // retry sends only what has not yet gone through.
            final List<VeinEntity> veinEntitiesNew = new ArrayList<>();
            for (VeinEntity veinEntity : mVeinEntities) {
                if (veinEntity.isNewEnrolled()) {
                    veinEntitiesNew.add(veinEntity);
                }
            }
            // When every entry is already saved, the person record alone is sent, with vein status
            // "1" and an empty enroll date, instead of the vein chain.
            if (veinEntitiesNew.size() == 0) {
                // 上传人员信息
                uploadPersonInfo(mActivity, mPersonEntity);
                return;
            }

            //添加人员信息(已录入静脉)
            WebServiceManager webServiceManager;
            // Same person fields as uploadPersonInfo, except that veinStatus is "3",
            // veinEnrollDate is filled in and no cellPhone key is sent.
            SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
            properties.put("appId", Util.getAppId());
            properties.put("idCard", mPersonEntity.getIdCard());
            properties.put("name", mPersonEntity.getPersonName());
            properties.put("gender",mPersonEntity.getGender());
            properties.put("nationality",mPersonEntity.getNationality());
            properties.put("birthday",mPersonEntity.getBirthday());
            properties.put("permanentResidence",mPersonEntity.getPermanent_residence());
            properties.put("issue",mPersonEntity.getIssue());
            properties.put("beginEnd",mPersonEntity.getBegin_end());
            properties.put("idPhoto",mPersonEntity.getPhoto());
            properties.put("photoForVein", "");
            // The last new entry in list order supplies the enroll date; onActivityResult appends
            // captures at the end of the list, so this is the most recent capture among those
            // appended there.
            properties.put("veinEnrollDate", veinEntitiesNew.get(veinEntitiesNew.size() - 1).getGenerateTime());
            properties.put("personInfoSource", "3");
            properties.put("insuranceId","");
            properties.put("usualResidence","");
            properties.put("contactPerson","");
            properties.put("unitName","");
            properties.put("veinStatus", "3");
            properties.put("groupId",mPersonEntity.getGroup_id());
            properties.put("operatorIdCard", Util.getAppIdCardFromApplication(mActivity));
            // retiredPersonType is added only when the retire-type setting is on; otherwise the
            // key is absent from the request rather than sent empty.
            if(Util.isUseRetireType(mActivity)){
                properties.put("retiredPersonType",mPersonEntity.getRetiredPersonType());
            }
            // Only constructed here; nothing is sent until call() runs further down, after the
            // loading indicator starts.
            webServiceManager = new WebServiceManager(WebServiceManager.getNameSpacePlatForm(),WebServiceManager.getEndPointPlatForm(), "addPerson", properties, new WebServiceManager.OnWebServiceResponse() {
                @Override
                public void onSuccess(Element response) {
                    // The view refreshes its saved-person snapshot and the new-person flag is
                    // cleared before the vein upload starts. A failure in a later stage therefore
                    // still leaves the person counted as saved by onBack, while the vein entries
                    // keep their new flags.
                    mView.updatePrePersonEntity();
                    //非新录入人的
                    mPersonEntity.setNewPerson(false);
                    //上传指静脉到指静脉数据库
                    StringBuffer sbBuffer = new StringBuffer();
                    sbBuffer.append("{");
                    for (VeinEntity veinEntity : veinEntitiesNew) {
                        sbBuffer.append("\"");
                        sbBuffer.append(veinEntity.getVeinFingerNo());
                        sbBuffer.append("\"");
                        sbBuffer.append(":");
                        sbBuffer.append("\"");
                        // The tag follows the same geUseS100IDFromApplication setting that forces
                        // isTrans to "0" further down.
                        if(Util.geUseS100IDFromApplication(mActivity)){
                            sbBuffer.append("B-Welrevel-050-S1C");
                        }else{
                            sbBuffer.append("B-Welrevel-050-S1");
                        }
                        sbBuffer.append(",");
                        sbBuffer.append(veinEntity.getVeinTemplate());
                        // The image is appended only when the IsVeinImage preference equals "1"
                        // and this entry has an image; otherwise the value holds the tag and
                        // template alone.
                        if(new SharePreferenceUtils(mActivity).getString("IsVeinImage", "0").equals("1") && veinEntity.getVeinImage() != null){
                            sbBuffer.append(",");
                            sbBuffer.append(veinEntity.getVeinImage());
                        }
                        sbBuffer.append("\"");
                        sbBuffer.append(",");
                    }
                    // Every loop pass ends with a comma, and this code is reached only with at
                    // least one new entry, so when the check passes the last character is always
                    // that comma.
                    if (sbBuffer.length() > 1) {
                        // 要去掉多余的逗号
                        sbBuffer.deleteCharAt(sbBuffer.length() - 1);
                    }
                    // Only the first new entry's image length is logged, 0 when it has no image,
                    // next to the IsVeinImage setting that decides whether images are sent.
                    String firstVeinImage = veinEntitiesNew.get(0).getVeinImage();
                    Log.e("TAG", "上传图片参数" + new SharePreferenceUtils(mActivity).getString("IsVeinImage", "0") + "\n图片数据长度" + (firstVeinImage == null ? 0 : firstVeinImage.length()) );
                    sbBuffer.append("}");
                    final String veinTemplates = sbBuffer.toString();
                    // Read as a string with default "0"; it is sent as isToVeinServer and, unless
                    // the S100 setting is on, also as isTrans.
                    final String isImportVeinServer = new SharePreferenceUtils(mActivity).getString("IsImportVeinServer","0");
                    //静脉入库
                    WebServiceManager webServiceManager;
                    SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
                    properties.put("idCard", mPersonEntity.getIdCard());
                    properties.put("name", mPersonEntity.getPersonName());
                    properties.put("appID", Util.getAppId());
                    // Same last-entry time as veinEnrollDate in addPerson, so the person record
                    // and the vein import carry matching times.
                    properties.put("generateTime", veinEntitiesNew.get(veinEntitiesNew.size() - 1).getGenerateTime());
                    properties.put("generatorID", Util.getAppIdCardFromApplication(mActivity));
                    properties.put("veinEnrollMethod", "3");
                    properties.put("veinTemplates", veinTemplates);
                    properties.put("isToVeinServer",isImportVeinServer);
                    if(Util.geUseS100IDFromApplication(mActivity)){
                        properties.put("isTrans","0");
                    }else{
                        properties.put("isTrans",isImportVeinServer);
                    }
                    // This stage uses the vein namespace and endpoint; the calls before and after
                    // it use the platform ones.
                    webServiceManager = new WebServiceManager(WebServiceManager.getNameSpaceVein(), WebServiceManager.getEndPointVein(), "importVeinData", properties, new WebServiceManager.OnWebServiceResponse() {
                        @Override
                        public void onSuccess(Element response) {
                            //更新人员表的录入的标识
                            WebServiceManager webServiceManager;
                            SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
                            // The app id here comes from getgetAppIDFromApplication rather than
                            // the getAppId used by addPerson, and the device id is added alongside
                            // the vein status.
                            properties.put("appId", Util.getgetAppIDFromApplication(mActivity));
                            properties.put("idCard",mPersonEntity.getIdCard());
                            properties.put("deviceId",Util.getDeviceS100IDFromApplication(mActivity));
                            properties.put("name",mPersonEntity.getPersonName());
                            properties.put("veinStatus",  "3");
                            properties.put("groupId", mPersonEntity.getGroup_id());
                            properties.put("operatorIdCard",Util.getAppIdCardFromApplication(mActivity));
                            properties.put("veinEnrollTime", veinEntitiesNew.get(veinEntitiesNew.size() - 1).getGenerateTime());
                            // Final stage of the chain; its onSuccess is the only place in save
                            // that clears new flags and reports saveSuccess.
                            webServiceManager = new WebServiceManager(WebServiceManager.getNameSpacePlatForm(),WebServiceManager.getEndPointPlatForm(), "updateMasterPerson", properties, new WebServiceManager.OnWebServiceResponse() {
                                @Override
                                public void onSuccess(Element response) {
                                    mView.onStopLoading();
                                    Util.toast(mActivity,"保存指静脉成功");
                                    // Only the entries actually sent are cleared. The caller's
                                    // list holds the same objects, so onBack and the next save see
                                    // them as saved while older entries are untouched.
                                    for (VeinEntity veinEntity : veinEntitiesNew) {
                                        veinEntity.setNewEnrolled(false);
                                    }
                                    mView.saveSuccess();
                                }

                                @Override
                                public void onServerError(String errorCode, String errorString) {
                                    mView.onStopLoading();
                                    Util.toast(mActivity,errorString);
                                    mView.saveFail();
                                }

                                @Override
                                public void onException(Exception e) {
                                    mView.onStopLoading();
                                    // A ConnectException gets a fixed network message; any other
                                    // exception shows its own message text.
                                    if(e instanceof java.net.ConnectException){
                                        Util.toast(mActivity,"网络不通，连接失败");
                                    }else{
                                        Util.toast(mActivity,e.getMessage());
                                    }
                                    mView.saveFail();
                                }
                            });
                            webServiceManager.call();
                        }

                        @Override
                        public void onServerError(String errorCode, String errorString) {
                            mView.onStopLoading();
                            Util.toast(mActivity,errorString);
                            mView.saveFail();
                        }

                        @Override
                        public void onException(Exception e) {
                            mView.onStopLoading();
                            if(e instanceof java.net.ConnectException){
                                Util.toast(mActivity,"当前网络不通，连接失败");
                            }else{
                                Util.toast(mActivity,e.getMessage());
                            }
                            mView.saveFail();
                        }
                    });
                    webServiceManager.call();
                }

                @Override
                public void onServerError(String errorCode, String errorString) {
                    mView.onStopLoading();
                    Util.toast(mActivity,errorString);
                }

                @Override
                public void onException(Exception e) {
                    mView.onStopLoading();
                    if(e instanceof java.net.ConnectException){
                        Util.toast(mActivity,"当前网络不通，连接失败");
                    }else{
                        Util.toast(mActivity,e.getMessage());
                    }
                }
            });
            // Loading starts before call() so each terminal callback in the chain has an indicator
            // to stop.
            mView.onStartLoading("正在保存");
            webServiceManager.call();
        }else{
            uploadPersonInfo(mActivity, mPersonEntity);
        }
    }

    /**
     * Sends the person record alone through addPerson, with an empty enroll date and vein status
     * "1". On success it refreshes the view's snapshot, clears the new-person flag, stops loading
     * and shows a message; neither saveSuccess nor saveFail is reported on any outcome.
     */
    private void uploadPersonInfo(final Activity mFatherActivity, PersonEntity personEntity){
        WebServiceManager webServiceManager;
        SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
        properties.put("appId", Util.getAppId());
        properties.put("idCard", personEntity.getIdCard());
        properties.put("name", personEntity.getPersonName());
        properties.put("gender",personEntity.getGender());
        properties.put("nationality",personEntity.getNationality());
        properties.put("birthday",personEntity.getBirthday());
        properties.put("permanentResidence",personEntity.getPermanent_residence());
        properties.put("issue",personEntity.getIssue());
        properties.put("beginEnd",personEntity.getBegin_end());
        properties.put("idPhoto",personEntity.getPhoto());
        properties.put("photoForVein", "");
        properties.put("veinEnrollDate", "");
        properties.put("personInfoSource", "3");
        properties.put("insuranceId","");
        // cellPhone is sent only on this path; the addPerson request built in save does not
        // include it.
        properties.put("cellPhone",personEntity.getCell_phone());
        properties.put("usualResidence","");
        properties.put("contactPerson","");
        properties.put("unitName","");
        // Both branches put "1", so the entity's own vein status does not change what is sent.
        if(TextUtils.isEmpty(personEntity.getVein_status())){
            properties.put("veinStatus", "1");
        }else{
            properties.put("veinStatus", "1");
        }
        properties.put("groupId",personEntity.getGroup_id());
        properties.put("operatorIdCard", Util.getAppIdCardFromApplication(mFatherActivity));
        if(Util.isUseRetireType(mFatherActivity)){
            properties.put("retiredPersonType",personEntity.getRetiredPersonType());
        }
        webServiceManager = new WebServiceManager(WebServiceManager.getNameSpacePlatForm(),WebServiceManager.getEndPointPlatForm(), "addPerson", properties, new WebServiceManager.OnWebServiceResponse() {
            @Override
            public void onSuccess(Element response) {
                mView.updatePrePersonEntity();
                // Clearing this flag is what stops onBack from warning about an unsaved person
                // after a person-only save.
                personEntity.setNewPerson(false);
                mView.onStopLoading();
                Util.toast(mFatherActivity,"保存成功");
            }

            @Override
            public void onServerError(String errorCode, String errorString) {
                mView.onStopLoading();
                Util.toast(mFatherActivity,errorString);
            }

            @Override
            public void onException(Exception e) {
                mView.onStopLoading();
                if(e instanceof java.net.ConnectException){
                    Util.toast(mFatherActivity,"当前网络不通，连接失败");
                }else{
                    Util.toast(mFatherActivity,e.getMessage());
                }
            }
        });

        // The indicator starts just before the request, so the three callbacks above each stop it.
        mView.onStartLoading("正在保存");
        webServiceManager.call();
    }

    /**
     * Handles results from four screens, told apart by request code. Codes REQUESTCODE_ENROLL (capture), REQUESTCODE_VERIFY
     * (confirm) and REQUESTCODE_IDENTIFY (identify) come from the vein flow, and REQUESTCODE_JM_FACE comes from face modeling.
     * Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data
            , Activity mFatherActivity, String selectFingerNo,
                                 List<VeinEntity> mVeinEntityList, PersonEntity mPersonEntity, final String personName){
        if (requestCode == CommonUtils.REQUESTCODE_ENROLL) {
            // The enroll image is logged before the success check, so it is logged for failed
            // captures as well.
            EnrollResult enrollResult = VeinDriver.getEnrollResult(mFatherActivity, data);



            Log.d("onActivityResult", "onActivityResult: " + enrollResult.getVeinImage());
            if (enrollResult.isSuccess()) {
                String veinTemplate = enrollResult.getTemplate();
                // The new entry is tied to the person's ID card and the finger chosen before the
                // capture, and stamped with the operator's ID card and the current local time.
                VeinEntity veinEntity = new VeinEntity();
                veinEntity.setVeinFingerNo(selectFingerNo);
                veinEntity.setVeinTemplate(veinTemplate);
                veinEntity.setIdCard(mPersonEntity.getIdCard());
                veinEntity.setGeneratorID(Util.getAppIdCardFromApplication(mFatherActivity));
                veinEntity.setIsUpdate("1");
                // Same pattern that save sends as veinEnrollDate and generateTime; a capture at
                // five past nine and seven seconds gives the time part 09:05:07.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeMark = dateFormat.format(new Date());
                veinEntity.setGenerateTime(timeMark);
                // This flag is what makes save and veinAdd upload the entry and what makes onBack
                // warn before leaving.
                veinEntity.setNewEnrolled(true);
                // An empty image string is left as null, which save's image check and its log both
                // treat as no image.
                if(!TextUtils.isEmpty(enrollResult.getVeinImage())){
                    veinEntity.setVeinImage(enrollResult.getVeinImage());
                }
                // Appended at the end of the caller's list; save takes its enroll date from the
                // last new entry.
                mVeinEntityList.add(veinEntity);
                //重画手指
                mView.redrawHandFingers();
                Util.toast(mFatherActivity,"恭喜！采集成功");
                Util.playsoundSucEnroll(mFatherActivity);
            } else {
                // Two failure sounds play in sequence, a general one and then an enroll-specific
                // one, before the retry message.
                Util.PlaySoundFail(mFatherActivity);
                Util.playsoundFailEnroll(mFatherActivity);
                Util.toast(mFatherActivity,"采集失败，请重试");
            }
        } else if (requestCode == CommonUtils.REQUESTCODE_VERIFY) {
            // The verify result arrives as an int: 3 does nothing, 2 counts as confirmed, and any
            // other value removes the selected finger's entry.
            int value = BitWangUtils.isVerifySuccess(mFatherActivity, data);
            switch (value) {
                case 3:
                    break;
                case 2:
                    Util.toast(mFatherActivity,"恭喜您！确认成功");
                    Util.playsoundSucVerify(mFatherActivity);
                    break;
                default:
                    Util.playSoundFail(mFatherActivity);
                    Util.toast(mFatherActivity,"确认失败，将删除指静脉信息");
                    // 删除相应的数据
                    boolean success = false;
                    // Only the first entry matching the selected finger is removed, from both the
                    // local Vein table and the list. The break straight after remove is needed
                    // because changing a list inside a for-each loop throws
                    // ConcurrentModificationException on the next step.
                    for (VeinEntity removeVeinEntity : mVeinEntityList) {
                        if(selectFingerNo.equals(removeVeinEntity.getVeinFingerNo())){
                            LitePal.deleteAll(Vein.class, "idCard = ? and fingerNo = ?", removeVeinEntity.getIdCard(),removeVeinEntity.getVeinFingerNo());
                            mVeinEntityList.remove(removeVeinEntity);
                            success = true;
                            break;
                        }
                    }
                    // 删除成功后把所有的都改为true
                    if(success){
                        // Re-marking the remaining entries as new makes the next save send the
                        // whole remaining set again, not only captures made after the deletion.
                        for (VeinEntity veinEntity : mVeinEntityList) {
                            veinEntity.setNewEnrolled(true);
                        }
                    }
                    mView.redrawHandFingers();
                    break;
            }
        }else if(requestCode == CommonUtils.REQUESTCODE_IDENTIFY){
            /**
             * 解析证指静脉返回的数据
             */
            IdentifyResult identifyResult = VeinDriver.getIdentifyResult(mFatherActivity, data);
            // A recursive result counts as a success as well and also plays an extra sound before
            // the upload.
            if (identifyResult.isSuccess() || identifyResult.isRecursive()) {

                if(identifyResult.isRecursive()){
                    Util.playSoundSucReference(mFatherActivity);
                }

                // Only the first index is used, read as a position in mVeinEntityList to pick the
                // finger number; index 0 reports the finger of the list's first entry.
                int[] result = identifyResult.getIndex();
                // A null or empty index array produces no message at all, neither success nor
                // failure.
                if (result != null && result.length > 0) {
                    // Checked only after the scan succeeds, so when offline the match is dropped
                    // with just a message and nothing is uploaded.
                    if(Util.isNetworkUnavailable(mFatherActivity)){
                        Util.toast(mFatherActivity,"网络无法连接，请设置网络");
                        return;
                    }
                    // Loading starts only after the network check, so the offline return above
                    // leaves no indicator to stop.
                    mView.onStartLoading("正在上传认证信息");
                    WebServiceManager webServiceManager;
                    SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
                    properties.put("idCard", mPersonEntity.getIdCard());
                    properties.put("appID", Util.getgetAppIDFromApplication(mFatherActivity));
                    properties.put("veinFingerNo", mVeinEntityList.get(result[0]).getVeinFingerNo());
                    properties.put("deviceID",Util.getDeviceS100IDFromApplication(mFatherActivity));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // One final timestamp is shared with the nested callback, so the vein identify
                    // result and the platform identify record carry the same time.
                    final String curTime = simpleDateFormat.format(new Date());
                    properties.put("operateTime",curTime);
                    properties.put("operatorID",Util.getAppIdCardFromApplication(mFatherActivity));
                    properties.put("identifyResult","1");
                    properties.put("veinIdentifyMethod","4");
                    // Two stages: saveVeinIdentifyResult on the vein service, then saveIdentify on
                    // the platform. Loading stays on until the second stage ends or the first one
                    // fails.
                    webServiceManager = new WebServiceManager(WebServiceManager.getNameSpaceVein(), WebServiceManager.getEndPointVein(), "saveVeinIdentifyResult", properties, new WebServiceManager.OnWebServiceResponse() {
                        @Override
                        public void onSuccess(Element response) {
                            //保存认证记录
                            WebServiceManager webServiceManager;
                            SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
                            properties.put("appId", Util.getgetAppIDFromApplication(mFatherActivity));
                            properties.put("idCard",mPersonEntity.getIdCard());
                            properties.put("name",mPersonEntity.getPersonName());
                            properties.put("identifyMethod","4");
                            properties.put("bioType","1");
                            properties.put("operatorId",Util.getAppIdCardFromApplication(mFatherActivity));
                            properties.put("identifyTime",curTime);
                            if(Util.isUseRetireType(mFatherActivity)){
                                properties.put("retiredPersonType",mPersonEntity.getRetiredPersonType());
                            }
                            webServiceManager = new WebServiceManager(WebServiceManager.getNameSpacePlatForm(),WebServiceManager.getEndPointPlatForm(), "saveIdentify", properties, new WebServiceManager.OnWebServiceResponse() {
                                @Override
                                public void onSuccess(Element response) {
                                    mView.onStopLoading();
                                    Util.toast(mFatherActivity,"认证成功");
                                }

                                @Override
                                public void onServerError(String errorCode, String errorString) {
                                    mView.onStopLoading();
                                    Util.toast(mFatherActivity,errorString);
                                }

                                @Override
                                public void onException(Exception e) {
                                    // Second-stage failures show the message without the failure
                                    // sound played by the first stage.
                                    mView.onStopLoading();
                                    Util.toast(mFatherActivity,e.getMessage());
                                }
                            });
                            webServiceManager.call();
                        }

                        @Override
                        public void onServerError(String errorCode, String errorString) {
                            mView.onStopLoading();
                            Util.PlaySoundFail(mFatherActivity);
                            Util.toast(mFatherActivity,errorString);
                        }

                        @Override
                        public void onException(Exception e) {
                            mView.onStopLoading();
                            Util.PlaySoundFail(mFatherActivity);
                            Util.toast(mFatherActivity,e.getMessage());
                        }
                    });
                    webServiceManager.call();
                }
            } else {
                Util.toast(mFatherActivity,"认证失败");
            }

        }else if(requestCode == CommonUtils.REQUESTCODE_JM_FACE){
            // Face modeling counts as done only for resultCode 1; any other code leaves the entity
            // and the local tables untouched.
            if(resultCode == 1){
                //成功
                mPersonEntity.setFaceStatus("人脸建模(已完成)");
                // The status text and view update happen before the extras are read, so the view
                // shows modeling done even when no faceValue comes back.
                mView.updateViewFromReadIdcard(mPersonEntity, 3);
                if(null != data.getExtras()){
                    // faceValue is a JSON string; a missing or empty value skips the local save,
                    // and fastjson's parseObject throws on text that is not valid JSON.
                    String facevalue = data.getExtras().getString("faceValue","");
                    if(!TextUtils.isEmpty(facevalue)){
                        JSONObject jsonObject = JSONObject.parseObject(facevalue);
                        Face face = new Face();
                        face.setCreateBy(jsonObject.getString("createBy"));
                        face.setDeptId(jsonObject.getString("deptId"));
                        face.setFaceImg(jsonObject.getString("faceImg"));
                        face.setIdCard(jsonObject.getString("idCard"));
                        face.setName(jsonObject.getString("name"));
                        face.setTemplate(jsonObject.getString("template"));
                        face.setSex(jsonObject.getString("sex"));
                        // add is set to the string "true", the same marker veinAdd puts on Vein
                        // rows saved while offline.
                        face.setAdd("true");
                        face.save();
                        // Only faceStatus is written, to every Inspectors or Agent row with that ID
                        // card.
                        List<Inspectors> inspectorsList = LitePal.where("idCard = ?",face.getIdCard()).find(Inspectors.class);
                        if (!inspectorsList.isEmpty()) {
                            Inspectors inspectors = new Inspectors();
                            inspectors.setFaceStatus("1");
                            inspectors.updateAll("idCard = ?",face.getIdCard());
                        }
                        List<Agent> agents = LitePal.where("idCard = ?",face.getIdCard()).find(Agent.class);
                        if (!agents.isEmpty()) {
                            Agent agent = new Agent();
                            agent.setFaceStatus("1");
                            agent.updateAll("idCard = ?",face.getIdCard());
                        }
                    }
                }
            }
        }
    }

    /**
     * 读完卡后回来查询
     */
    public void readIdCard(PersonEntity personEntity, CardInfo cardInfo, List<VeinEntity> mVeinEntities) {
        //清除所有的数据
        mView.clearDatasAndViews();
        // Only the ID number, name, photo and a gender derived from the ID number are taken from
        // the card; other entity fields are not set here.
        personEntity.setIdCard(cardInfo.getIdCard());
        personEntity.setPersonName(cardInfo.getName());
        personEntity.setPhoto(cardInfo.getHeader());
        personEntity.setGender(IdcardUtils.getGenderByIdCard(cardInfo.getIdCard()));

        // 从身份证得到的信息来更新
        mView.updateIdcardView(personEntity);

        mView.onStartLoading("正在查询信息");
        // The network check picks the data source, local LitePal tables when offline and the
        // Retrofit service when online; both paths end in the same view calls getVeinTemplates and
        // getFaceImg.
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            //查询本地数据库
            Single<List<Vein>> single1 = Single.create(new SingleOnSubscribe<List<Vein>>() {
                @Override
                public void subscribe(final SingleEmitter<List<Vein>> emitter) throws Exception {
                    List<Vein> veins = LitePal.where("idCard = ?",cardInfo.getIdCard()).find(Vein.class);
                    emitter.onSuccess(veins);
                }
            });
            Single<List<Face>>single2 = Single.create(new SingleOnSubscribe<List<Face>>() {
                @Override
                public void subscribe(final SingleEmitter<List<Face>> emitter) throws Exception {
                    List<Face> faces = LitePal.where("idCard = ?",cardInfo.getIdCard()).find(Face.class);
                    emitter.onSuccess(faces);
                }
            });
            // The lists are stored under Vein and Face as plain Java lists; fastjson's
            // getJSONArray in onSuccess wraps each list in a JSONArray for the view.
            Single.zip(single1, single2, new BiFunction<List<Vein>, List<Face>, Object>() {
                @Override
                public Object apply(List<Vein> veins, List<Face> faces) throws Exception {

                    JSONObject jsonObject = new JSONObject();


                    jsonObject.put("Vein",veins);
                    jsonObject.put("Face",faces);
                    return jsonObject;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            mView.onStopLoading();
                            if(o instanceof JSONObject){
                                mView.getVeinTemplates(((JSONObject) o).getJSONArray("Vein"));
                                mView.getFaceImg(((JSONObject) o).getJSONArray("Face"));
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }else {
            // zip waits for both responses; an error from either request fails the whole zip and
            // goes to onError, which shows that exception's message.
            Single<JSONObject> veinRequest = MyService.getVein(cardInfo.getIdCard());
            //查询人脸信息
            Single<JSONObject> faceRequest = MyService.getFace(cardInfo.getIdCard());
            Single.zip(veinRequest, faceRequest, new BiFunction<JSONObject, JSONObject, Object>() {
                @Override
                public Object apply(JSONObject jsonObject, JSONObject jsonObject2) throws Exception {
                    JSONObject result = new JSONObject();
                    result.put("Vein",jsonObject);
                    result.put("Face",jsonObject2);
                    // The two response codes are added, and a sum of 0 is read as both succeeded;
                    // for example vein 0 and face 500 sum to 500, the vein code is 0, and the face
                    // message is shown.
                    result.put("code",jsonObject.getIntValue("code")+jsonObject2.getIntValue("code"));
                    return result;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            mView.onStopLoading();
                            if(o instanceof JSONObject){
                                JSONObject jsonObject = (JSONObject) o;
                                if(jsonObject.getIntValue("code") == 0){
                                    //获取静脉信息
                                    mView.getVeinTemplates(jsonObject.getJSONObject("Vein").getJSONArray("data"));
                                    //注册人脸信息
                                    mView.getFaceImg(jsonObject.getJSONObject("Face").getJSONArray("data"));
                                }else{
                                    // When both codes are non-zero, only the vein message reaches
                                    // the view.
                                    if(jsonObject.getJSONObject("Vein").getIntValue("code") != 0){
                                        mView.onError(jsonObject.getJSONObject("Vein").getString("msg"));
                                    }else if(jsonObject.getJSONObject("Face").getIntValue("code") != 0){
                                        mView.onError(jsonObject.getJSONObject("Face").getString("msg"));
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onStopLoading();
                            mView.onError(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Loads the platform's app parameters for this app id and passes the IsRzbd and IsEnableFace
     * values to the view as an AppParameterModel, which updates the screen's button permissions.
     */
    public void getPlatformParamer(){
        // 如果网络不可用,则什么也不做
        if(BitWangUtils.networkIsConnectError(mView.getContextActivity())){
            return;
        }
        mView.onStartLoading("正在加载");
        WebServiceManager webServiceManager;
        SimpleArrayMap<String, String> properties = new SimpleArrayMap<>();
        properties.put("appId", Util.getgetAppIDFromApplication(mView.getContextActivity()));
        webServiceManager = new WebServiceManager(WebServiceManager.getNameSpacePlatForm(),WebServiceManager.getEndPointPlatForm(), "getAppParameter", properties, new WebServiceManager.OnWebServiceResponse() {
            @Override
            public void onSuccess(Element response) {
                response.asXML();
                // Without a data element the callback returns at this point and the view receives
                // no model.
                Element nodeElement = response.element("data");
                if (null == nodeElement){
                    return;
                }

                //是否启用人证比对，为空或"null"时置为空串
                String IsRzbdResult = nodeElement.elementText("IsRzbd");
                // For example, "null" and an empty value both reach the model as "", while "1"
                // passes through unchanged.
                if (TextUtils.isEmpty(IsRzbdResult) || IsRzbdResult.equals("null")){
                    IsRzbdResult = "";
                }

                //是否启用人脸，为空或"null"时置为空串
                String IsEnableFaceResult = nodeElement.elementText("IsEnableFace");
                if (TextUtils.isEmpty(IsEnableFaceResult) || IsEnableFaceResult.equals("null")){
                    IsEnableFaceResult = "";
                }

                //封装参数对象
                AppParameterModel appParameterModel = new AppParameterModel(IsRzbdResult,IsEnableFaceResult);

                mView.updateRzButttonLimitPremission(appParameterModel);

            }

            @Override
            public void onServerError(String errorCode, String errorString) {
                mView.onStopLoading();
                // Errors here use ToastUitl rather than Util.toast, so no activity is needed to
                // show them.
                ToastUitl.showShort(errorString);
            }

            @Override
            public void onException(Exception e) {
                mView.onStopLoading();
                ToastUitl.showShort(e.getMessage());
            }
        });
        webServiceManager.call();


    }

    /**
     * Decides whether leaving the screen needs confirmation. The dialog appears when any vein
     * entry is still flagged new, the name differs from personNameBefore, or the person was never
     * saved; otherwise the activity finishes at once.
     */
    public void onBack(List<VeinEntity> mVeinEntityList, final PersonEnrollActivity personEnrollActivity, String personNameBefore, PersonEntity personEntity, String idCard) {
        boolean personMessageChanged = false;
        //查看是否做了信息的修改
        if (!TextUtils.isEmpty(personEntity.getPersonName()) && !personEntity.getPersonName().equals(personNameBefore)) {
            personMessageChanged = true;
        }

        boolean isVeinNoSave = false;
        //查看是否有尚未保存的静脉信息
        for (VeinEntity veinEntity : mVeinEntityList) {
            if (veinEntity.isNewEnrolled()) {
                isVeinNoSave = true;
                break;
            }
        }

        // Any one of unsaved veins, a changed name or a person never saved triggers the prompt.
        // save clears the new-person flag once the person upload succeeds.
        if (isVeinNoSave || personMessageChanged || personEntity.isNewPerson()) {
            //弹出确认框
            final CommonAlertDialog dialog = new CommonAlertDialog(personEnrollActivity);
            dialog.setTitle("提示");
            dialog.setContent("您有未保存的信息，如果退出这些数据将丢失，您是否要退出该页面？");
            dialog.setMakeSureClickListener(new CommonAlertDialog.MakeSureClickListener() {
                @Override
                public void SureClick() {
                    dialog.dismiss();
                    // Finishing happens only from the confirm button; cancel just closes the
                    // dialog and keeps the unsaved data on screen.
                    personEnrollActivity.finish();
                }

                @Override
                public void CancelClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {

            personEnrollActivity.finish();
        }
    }

    /**
     * Sets the button label from whether WebServiceModel returns face data for the ID card; the
     * lookup runs on the io scheduler and the label is set on the main thread. A non-empty string
     * means done and an empty string means not done. RxJava 2 turns a null passed to onSuccess
     * into an error, which reaches the empty onError, so a null result leaves the label as it was.
     */
    public void getFaceStatusUpdateButton(final String idCard, final Button btnRz) {
        Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) {
                emitter.onSuccess(WebServiceModel.INSTANCE.getFaceInfo(idCard));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        if (s == null || TextUtils.isEmpty(s)){
                            btnRz.setText( "人脸建模(未完成)" );
                        }else {
                            btnRz.setText("人脸建模(已完成)");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }
    /**
     * Same lookup as the second half of readIdCard, keyed by a bare ID card, without clearing the
     * view or filling a PersonEntity.
     */
    public void getVeinAndFace(String idCard){
        mView.onStartLoading("正在查询信息");
        if (Util.isNetworkUnavailable(BaseApplication.getAppContext())) {
            //查询本地数据库
            Single<List<Vein>> single1 = Single.create(new SingleOnSubscribe<List<Vein>>() {
                @Override
                public void subscribe(final SingleEmitter<List<Vein>> emitter) throws Exception {
                    List<Vein> veins = LitePal.where("idCard = ?",idCard).find(Vein.class);
                    emitter.onSuccess(veins);
                }
            });
            Single<List<Face>>single2 = Single.create(new SingleOnSubscribe<List<Face>>() {
                @Override
                public void subscribe(final SingleEmitter<List<Face>> emitter) throws Exception {
                    List<Face> faces = LitePal.where("idCard = ?",idCard).find(Face.class);
                    emitter.onSuccess(faces);
                }
            });
            Single.zip(single1, single2, new BiFunction<List<Vein>, List<Face>, Object>() {
                @Override
                public Object apply(List<Vein> veins, List<Face> faces) throws Exception {

                    JSONObject jsonObject = new JSONObject();


                    jsonObject.put("Vein",veins);
                    jsonObject.put("Face",faces);
                    return jsonObject;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Object o) {
                            mView.onStopLoading();
                            if(o instanceof JSONObject){
                                mView.getVeinTemplates(((JSONObject) o).getJSONArray("Vein"));
                                mView.getFaceImg(((JSONObject) o).getJSONArray("Face"));
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
        }else {
            Single<JSONObject> veinRequest = MyService.getVein(idCard);
            //查询人脸信息
            Single<JSONObject> faceRequest = MyService.getFace(idCard);
            Single.zip(veinRequest, faceRequest, new BiFunction<JSONObject, JSONObject, Object>() {
                @Override
                public Object apply(JSONObject jsonObject, JSONObject jsonObject2) throws Exception {
                    JSONObject result = new JSONObject();
                    result.put("Vein", jsonObject);
                    result.put("Face", jsonObject2);
                    // Same code-summing rule as readIdCard: the sum is 0 when both codes are 0,
                    // and otherwise the vein message is checked before the face message.
                    result.put("code", jsonObject.getIntValue("code") + jsonObject2.getIntValue("code"));
                    return result;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(Object o) {
                            mView.onStopLoading();
                            // Cast without the instanceof check used in readIdCard; apply above
                            // returns the JSONObject it builds, so the cast holds.
                            JSONObject jsonObject = (JSONObject) o;
                            if(jsonObject.getIntValue("code") == 0){
                                //获取静脉信息
                                mView.getVeinTemplates(jsonObject.getJSONObject("Vein").getJSONArray("data"));
                                //注册人脸信息
                                mView.getFaceImg(jsonObject.getJSONObject("Face").getJSONArray("data"));
                            }else{
                                if(jsonObject.getJSONObject("Vein").getIntValue("code") != 0){
                                    mView.onError(jsonObject.getJSONObject("Vein").getString("msg"));
                                }else if(jsonObject.getJSONObject("Face").getIntValue("code") != 0){
                                    mView.onError(jsonObject.getJSONObject("Face").getString("msg"));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onStopLoading();
                            mView.onError(e.getMessage());
                        }
                    });
        }
    }
    /**
     * 上传保存
     */
    public void veinAdd(final List<VeinEntity> mVeinEntityList, final String personName){
        // A null or empty list stops here before loading starts; both later branches read element
        // 0 for the ID card.
        if (mVeinEntityList == null) {
            ToastUitl.showShort("数据错误");
            return;
        }
        if (mVeinEntityList.isEmpty()){
            ToastUitl.showShort("数据错误");
            return;
        }
        mView.onStartLoading("保存中...");
        // Offline, the entries go to the local tables and success is reported at once; online, the
        // person is posted first and the veins after it.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            // Offline, only entries still flagged as new are written back, each replacing the
            // local Vein row for its finger.
            for (VeinEntity veinEntity : mVeinEntityList) {
                if (veinEntity.isNewEnrolled()) {
                    // Deleting first means a re-capture of the same finger replaces the old local
                    // row instead of adding a second one for that ID card and finger.
                    LitePal.deleteAll(Vein.class, "idCard = ? and fingerNo = ?", veinEntity.getIdCard(), veinEntity.getVeinFingerNo());
                    // Cleared as the row is written, so onBack stops warning for this entry and a
                    // later call does not write it again.
                    veinEntity.setNewEnrolled(false);
                    Vein vein = new Vein();
                    vein.setCreateBy(App.getName());
                    vein.setDeptId(App.getOfficeId());
                    vein.setFingerNo(veinEntity.getVeinFingerNo());
                    vein.setIdCard(veinEntity.getIdCard());
                    // The name comes from the personName argument, not from the entity, for every
                    // row written here.
                    vein.setName(personName);
                    vein.setTemplate(veinEntity.getVeinTemplate());
                    vein.setVeinImg(veinEntity.getVeinImage());
                    vein.setAdd("true");
                    vein.save();
                }
            }

            // Only veinStatus "1" is written, to every Inspectors or Agent row with that ID card.
            List<Inspectors> inspectorsList = LitePal
                    .where("idCard = ?",mVeinEntityList.get(0).getIdCard())
                    .find(Inspectors.class);
            if (!inspectorsList.isEmpty()) {
                Inspectors inspectors = new Inspectors();
                inspectors.setVeinStatus("1");
                inspectors.updateAll("idCard = ?",mVeinEntityList.get(0).getIdCard());
            }
            List<Agent> agents = LitePal.where("idCard = ?",mVeinEntityList.get(0).getIdCard()).find(Agent.class);
            if (!agents.isEmpty()) {
                Agent agent = new Agent();
                agent.setVeinStatus("1");
                agent.updateAll("idCard = ?",mVeinEntityList.get(0).getIdCard());
            }

            // Offline, success is reported right after the local writes, with no server request
            // made.
            mView.onStopLoading();
            mView.saveSuccess();
        }else {
            JSONObject jsonObject = new JSONObject();
            // The first entry's ID card stands for the whole list: birthday is built from it as
            // year-month-day, and idCard, sex and name are sent for that one person.
            jsonObject.put("birthday",
                    IdcardUtils.getYearByIdCard(mVeinEntityList.get(0).getIdCard())+"-"+
                            IdcardUtils.getMonthByIdCard(mVeinEntityList.get(0).getIdCard())+"-"+
                            IdcardUtils.getDateByIdCard(mVeinEntityList.get(0).getIdCard()));
            jsonObject.put("createBy", App.getName());
            // Long.parseLong throws NumberFormatException if the office id is not a decimal
            // number, before any request is sent.
            jsonObject.put("deptId", Long.parseLong(App.getOfficeId()));
            jsonObject.put("idCard", mVeinEntityList.get(0).getIdCard());
            jsonObject.put("name",personName);
            // ID gender "1" maps to sex "0", "2" to "1", and anything else to "2"; for example
            // gender "2" is sent as "1".
            String genderFromIdCard = IdcardUtils.getGenderByIdCard(mVeinEntityList.get(0).getIdCard());
            if(genderFromIdCard.equals("1")){
                jsonObject.put("sex","0");
            }else if(genderFromIdCard.equals("2")){
                jsonObject.put("sex","1");
            }else{
                jsonObject.put("sex","2");
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),jsonObject.toJSONString());
            // First stage: only a response code of 0 starts the vein upload, and loading stays on
            // across both stages until one of them ends.
            MyService.upBioPerson(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(JSONObject o) {
                            if(o.getIntValue("code") == 0){
                                //人员添加成功后上传新录入的静脉
                                JSONArray jsonArray = new JSONArray();
                                // sentVeins holds exactly the objects put into the array, so the
                                // clearing after success touches only entries the server received.
                                final List<VeinEntity> sentVeins = new ArrayList<>();
                                for (VeinEntity veinEntity : mVeinEntityList) {
                                    if (veinEntity.isNewEnrolled()) {
                                        // New flags are cleared only after the vein upload
                                        // succeeds, so a failed upload resends these entries on
                                        // the next call.
                                        sentVeins.add(veinEntity);
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("createBy", App.getName());
                                        jsonObject1.put("deptId", Long.parseLong(App.getOfficeId()));
                                        jsonObject1.put("fingerNo", veinEntity.getVeinFingerNo());
                                        jsonObject1.put("idCard", veinEntity.getIdCard());
                                        jsonObject1.put("name",personName);
                                        String genderFromIdCard = IdcardUtils.getGenderByIdCard(veinEntity.getIdCard());
                                        if(genderFromIdCard.equals("1")){
                                            jsonObject1.put("sex","0");
                                        }else if(genderFromIdCard.equals("2")){
                                            jsonObject1.put("sex","1");
                                        }else{
                                            jsonObject1.put("sex","2");
                                        }
                                        jsonObject1.put("template", veinEntity.getVeinTemplate());
                                        jsonObject1.put("veinImg", veinEntity.getVeinImage());
                                        jsonArray.add(jsonObject1);
                                    }
                                }
                                // With no entry flagged new, an empty array is still sent, and a
                                // code 0 reply still reports saveSuccess.
                                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),jsonArray.toJSONString());
                                MyService.updateVein(requestBody).subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleObserver<JSONObject>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }

                                            @Override
                                            public void onSuccess(JSONObject jsonObject) {
                                                mView.onStopLoading();
                                                Log.d("onSuccess", "onSuccess:--- "+jsonObject.toJSONString());
                                                // A code of 0 from the vein call is the only path in
                                                // veinAdd's online branch that clears new flags.
                                                if(jsonObject.getIntValue("code") == 0){
                                                    for (VeinEntity veinEntity : sentVeins) {
                                                        veinEntity.setNewEnrolled(false);
                                                    }
                                                    mView.saveSuccess();
                                                }else{
                                                    mView.onError(jsonObject.getString("msg"));
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                mView.onStopLoading();
                                                mView.onError(e.getMessage());
                                            }
                                        });
                            }else{
                                // A non-zero person code stops here: no vein request is made and
                                // every new flag stays set.
                                mView.onStopLoading();
                                mView.onError(o.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onStopLoading();
                            mView.onError(e.getMessage());
                        }
                    });
        }
    }

    /**
     * 更新 bio_person表
     * @param idCard
     * @param personName
     */
    public void upBioPerson(String idCard,String personName){
        // Offline, success is reported without sending or storing anything, so the caller carries
        // on as if the person had been updated.
        if (Util.isNetworkUnavailable(App.getAppContext())) {
            mView.saveSuccess();
        }else {
            mView.onStartLoading("更新中...");
            JSONObject jsonObject = new JSONObject();
            // Same body as the first stage of veinAdd, built from the given ID card instead of
            // from a vein entry, including the office-id parse and the gender-to-sex mapping.
            jsonObject.put("birthday",
                    IdcardUtils.getYearByIdCard(idCard)+"-"+
                            IdcardUtils.getMonthByIdCard(idCard)+"-"+
                            IdcardUtils.getDateByIdCard(idCard));
            jsonObject.put("createBy", App.getName());
            jsonObject.put("deptId", Long.parseLong(App.getOfficeId()));
            jsonObject.put("idCard", idCard);
            jsonObject.put("name",personName);
            String genderFromIdCard = IdcardUtils.getGenderByIdCard(idCard);
            if(genderFromIdCard.equals("1")){
                jsonObject.put("sex","0");
            }else if(genderFromIdCard.equals("2")){
                jsonObject.put("sex","1");
            }else{
                jsonObject.put("sex","2");
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"),jsonObject.toJSONString());
            MyService.upBioPerson(requestBody).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onSuccess(JSONObject o) {
                            // Loading stops before the code check, so the indicator ends on both
                            // server outcomes as well as on errors.
                            mView.onStopLoading();
                            if(o.getIntValue("code") == 0){
                                mView.saveSuccess();
                            }else {
                                mView.onError(o.getString("msg"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            mView.onStopLoading();
                            mView.onError(e.getMessage());
                        }
                    });
        }
    }
}
