/*
 * Synchronises the device's administrator, group, office and hospital-item data from a SOAP server
 * into the local database, and clears local caches. saveAdmin drives the flow: it downloads the
 * admin list and clears the local tables. For each admin it then fetches login data and groups and
 * inserts them, and finally calls getOfficeList, which stores offices and starts a background
 * getHospitalItemList for offices of type "11". Each download builds an XML body by string
 * concatenation, posts it through ksoap2 with a 5-second timeout, and reads fields from the
 * response text by tag substrings rather than with an XML parser. Helpers return "" for success or
 * an error text, which saveAdmin gathers and reports as SUCC or ERROR to the caller's Handler.
 */
package com.welrevel.znitproject.setting.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.fy.quickdev.mvp.MvpBasePresenter;
import com.jaydenxiao.common.commonutils.ToastUitl;
import com.welrevel.znitproject.App;
import com.welrevel.znitproject.DB.DatabaseService;
import com.welrevel.znitproject.main.bean.HospitalItem;
import com.welrevel.znitproject.manager.bean.Admin;
import com.welrevel.znitproject.manager.bean.Group;
import com.welrevel.znitproject.manager.bean.OfficeModel;
import com.welrevel.znitproject.model.LitePalModel;
import com.welrevel.znitproject.setting.SettingActivity;
import com.welrevel.znitproject.setting.view.SettingView;
import com.welrevel.znitproject.utils.BitWangUtils;
import com.welrevel.znitproject.utils.DataCleanManager;
import com.welrevel.znitproject.utils.MyRunnable;
import com.welrevel.znitproject.utils.ThreadPoolUtils;
import com.welrevel.znitproject.utils.ThreadUtils;
import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.utils.WangfensUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Presenter for the settings screen; instance methods use the context and view given to the
 * constructor, while the static downloads read only Util and App values.
 */
public class SettingPresenter extends MvpBasePresenter<SettingView> {
    /**
     * Same view as the one handed to the base class, kept here to call onStartLoading and
     * onStopLoading.
     */
    private SettingView mView;
    /**
     * Set only by saveAdmin, yet getOfficeList and getHospitalItemList read it, so it is null
     * until saveAdmin has run once.
     */
    private DatabaseService databaseService;
    /**
     * Used for the network check in saveAdmin and for cache cleaning in clearDataAndMessage.
     */
    private Context context;

    public SettingPresenter(SettingView view,Context context) {
        super(view);
        this.context=context;
        this.mView = view;
    }

    /**
     * Downloads the admins bound to this device into adminArrayList.
     * Returns "" on success, otherwise an error message.
     */
    public static String getUserTmpsByS100(ArrayList<Admin> adminArrayList, Admin t) {
        // The host is read from Util.getServerIp() on every call, so a changed server address
        // applies to the next download.
        String url = "http://" + Util.getServerIp() + "/znitPlatform/services/VeinDevM?wsdl";
        String namespace = "http://welrevel.service.com/";
        String methodName = "getUserTmpsByS100";
        SoapObject rpc = new SoapObject(namespace, methodName);
        // Built by plain concatenation with no escaping, so the app id and device id go in exactly
        // as given, and a null value becomes the text "null".
        String xmlBody = "<datas><data>" + "<appId>" + t.getAppID() + "</appId><deviceS100Id>" + t.getDeviceS100ID() + "</deviceS100Id>" + "</data></datas>";

        rpc.addProperty("dealingId", "YOUR_DEALING_ID");
        rpc.addProperty("xmlBody", xmlBody);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.encodingStyle = "UTF-8";
        envelope.dotNet = false;

        // Uses a 5000 ms timeout; debug is on so that responseDump can be printed when the call
        // throws.
        HttpTransportSE httpTransportSE = new HttpTransportSE(url, 5000);
        httpTransportSE.debug = true;
        try {
            // The SOAP action is empty; any exception from the call ends the method with the fixed
            // no-response error text.
            httpTransportSE.call("", envelope);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Response dump>>" + httpTransportSE.responseDump);
            return ("\u670d\u52a1\u5668\u672a\u54cd\u5e94\n");
        }

        try {
            // Success needs a non-null response and at least one body property; each other outcome
            // returns its own fixed error text ending in a newline, which saveAdmin passes on as
            // is.
            if (envelope.getResponse() != null) {
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                if (bodyIn.getPropertyCount() > 0) {
                    Object obj = bodyIn.getProperty(0);
                    // substringBetween returns null when a tag is missing, so a response without
                    // <code> falls to the else branch and returns the <message> text, which may
                    // itself be null.
                    String code = StringUtils.substringBetween(obj.toString(), "<code>", "</code>");
                    if ("1001".equals(code)) {
                        // Each <data>...</data> pair becomes one admin; null here means a success
                        // response with no records, which counts as success with the list
                        // unchanged and deleteAndUpdate not called.
                        String[] subStrings = StringUtils.substringsBetween(obj.toString(), "<data>", "</data>");
                        if (subStrings == null) {
                            return "";
                        }

                        for (String str : subStrings) {
                            Admin admin = new Admin();
                            admin.setUserID(StringUtils.substringBetween(str, "<userId>", "</userId>"));
                            admin.setIdCard(StringUtils.substringBetween(str, "<idCard>", "</idCard>"));
                            admin.setPersonName(StringUtils.substringBetween(str, "<name>", "</name>"));
                            admin.setLoginName(StringUtils.substringBetween(str, "<loginName>", "</loginName>"));
                            // Templates are set only when non-blank, so admins without them keep
                            // whatever default Admin has.
                            String tmps = StringUtils.substringBetween(str, "<veinTemplates>", "</veinTemplates>");
                            if (!StringUtils.isBlank(tmps))
                                admin.setVeinTemplates2(tmps);
                            adminArrayList.add(admin);
                        }
                        // Called once with the whole list, after every record has been parsed and
                        // added.
                        WangfensUtils.deleteAndUpdate(adminArrayList);
                    } else {
                        return StringUtils.substringBetween(obj.toString(), "<message>", "</message>");
                    }
                } else {
                    return "\u83b7\u53d6\u5931\u8d25\n";
                }
            } else {
                return "\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a\n";
            }
        } catch (SoapFault soapFault) {
            // A SoapFault thrown by getResponse is mapped to a fixed error text instead of
            // propagating.
            soapFault.printStackTrace();
            return "soap\u5305\u542b\u9519\u8bef\u4fe1\u606f\u6216\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u901a\u4fe1\n";
        }

        return "";
    }
    /**
     * Blocking: every SOAP call runs on the calling thread, while view updates are posted through
     * ThreadUtils.runOnUiThread and results go back only as handler messages; myRunnable is polled
     * once per admin for cancellation.
     */
    public void saveAdmin(final MyRunnable myRunnable, final Handler handler, final DatabaseService databaseService) {
        this.databaseService = databaseService;
        // With no network it returns without sending any message, so the handler hears nothing in
        // that case.
        if (BitWangUtils.networkIsConnectError(context)) {
            return;
        }

        // No app id configured yet
        if (TextUtils.isEmpty(Util.getAppId())) {
            handler.sendEmptyMessage(64);
            return;
        }
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mView.onStartLoading("\u6b63\u5728\u4e0b\u8f7d\u7ba1\u7406\u5458\u4fe1\u606f");
            }
        });
        // This query object carries only the app id and device id that getUserTmpsByS100 writes
        // into its request.
        Admin admin = new Admin();
        admin.setAppID(Util.getAppId());
        admin.setDeviceS100ID(App.getDeviceS100ID());
        ArrayList<Admin> adminArrayList = new ArrayList<>();
        String getReturn = getUserTmpsByS100(adminArrayList, admin);

        // The tables are cleared only after the admin list has downloaded, so a failed download
        // leaves the old local data in place.
        if ("".equals(getReturn)) {
                    // Replace the locally stored data with the downloaded one
                    databaseService.clearTable("collector");
                    databaseService.clearTable("office");
                    databaseService.clearTable("hospital");
                    databaseService.clearTable("mgroup");

                    // Gathers one line per failed role or group download; a non-empty buffer at
                    // the end turns the whole result into ERROR even when other admins were
                    // stored.
                    StringBuffer result = new StringBuffer();
                    for (int i = 0; i < adminArrayList.size(); i++) {
                        // Checked before each admin; on cancel it reports what was gathered so far
                        // and returns without getOfficeList, so the cleared tables hold only the
                        // admins processed before it.
                        if (myRunnable.isCancel()) {
                            if (result.length() > 0) {
                                Message m = handler.obtainMessage(SettingActivity.ERROR);
                                Bundle bundle = new Bundle();
                                bundle.putString("getReturn", result.toString() + "\n");
                                m.setData(bundle);
                                handler.sendMessage(m);
                            } else {
                                handler.sendMessage(handler.obtainMessage(SettingActivity.SUCC));
                            }
                            return;
                        }
                        Admin adminObj = adminArrayList.get(i);
                        adminObj.setAppID(Util.getAppId());
                        // A role failure skips the admin entirely: it is not inserted and its
                        // groups are not fetched. Example: with three admins where the second
                        // fails, admins 1 and 3 are stored and the result holds one error line.
                        String rolesReturn = getUserRoles(adminObj.getLoginName(), adminObj);
                        if (!"".equals(rolesReturn)) {
                            result.append(rolesReturn);
                            result.append("\n");
                            continue;
                        }
                        // Copied to a new local because the lambda can capture only effectively
                        // final variables; the toast shows this 1-based position and the list
                        // size, such as 2 of 3.
                        int index = i + 1;
                        ThreadUtils.runOnUiThread(() -> ToastUitl.showShort("\u6b63\u5728\u4e0b\u8f7d\u7ba1\u7406\u5458" + index + "\u5171" + adminArrayList.size()));
                        databaseService.insertCollectorInfo(adminObj);
                        ArrayList<Group> groupArrayList = new ArrayList<>();
                        // getReturn is reused here, since its admin-download value is no longer
                        // needed once the loop has started.
                        getReturn = getGroups(groupArrayList, adminObj);
                        if ("".equals(getReturn)) {
                            for (Group groupObj : groupArrayList) {
                                // Each group is tagged with the admin's id card to link it to that
                                // admin; the admin row is already inserted even if this group
                                // download failed.
                                groupObj.setAppID(App.getAppID());
                                groupObj.setIdCard(adminObj.getIdCard());
                                databaseService.insertGroupInfo(groupObj);
                            }
                        } else {
                            result.append("\u5206\u7ec4\u83b7\u53d6\u5931\u8d25:");
                            result.append(getReturn);
                            result.append("\n");
                        }
                    }
                    // Offices are fetched once, after all admins; their error text already ends in
                    // a newline, so it is appended without a separator.
                    String officeListError = getOfficeList();
                    if (!"".equals(officeListError)) {
                        result.append(officeListError);
                    }

                    if (result.length() > 0) {
                        // The "getReturn" bundle key carries the joined error text to the handler.
                        Message m = handler.obtainMessage(SettingActivity.ERROR);
                        Bundle bundle = new Bundle();
                        bundle.putString("getReturn", result.toString() + "\n");
                        m.setData(bundle);
                        handler.sendMessage(m);
                    } else {
                        handler.sendMessage(handler.obtainMessage(SettingActivity.SUCC));
                    }

        } else {
            // The admin download error is sent unchanged; it may be null when the server returned
            // a non-success code without a <message>.
            Message m = handler.obtainMessage(SettingActivity.ERROR);
            Bundle bundle = new Bundle();
            bundle.putString("getReturn", getReturn);
            m.setData(bundle);
            handler.sendMessage(m);
        }
    }

    /**
     * Downloads the hospital items of an office in the background and stores them.
     */
    public void getHospitalItemList(final String id) {
        // Runs on the thread pool, so the caller returns at once and nothing reports completion;
        // each item is inserted as soon as it is parsed.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String url = "http://" + Util.getServerIp() + "/znitPlatform/services/HospitalInpatient?wsdl";
                String namespace = "http://welrevel.service.com/";
                String methodName = "getHospitalItemList";
                SoapObject rpc = new SoapObject(namespace, methodName);
                String xmlBody = "<datas><data><officeId>" + id + "</officeId></data></datas>";
                rpc.addProperty("dealingId", "YOUR_DEALING_ID");
                rpc.addProperty("xmlBody", xmlBody);
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                envelope.bodyOut = rpc;
                envelope.encodingStyle = "UTF-8";
                envelope.dotNet = false;
                HttpTransportSE httpTransportSE = new HttpTransportSE(url, 5000);
                httpTransportSE.debug = true;
                try {
                    // A failed call is only logged here; the method does not return and goes on to
                    // read the envelope.
                    httpTransportSE.call("", envelope);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Response dump>>" + httpTransportSE.responseDump);
                }

                try {
                    if (envelope.getResponse() != null) {
                        SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                        if (bodyIn.getPropertyCount() > 0) {
                            Object obj = bodyIn.getProperty(0);
                            String code = StringUtils.substringBetween(obj.toString(), "<code>", "</code>");
                            // A non-success code shows its message as a long toast, except for one
                            // particular message that is suppressed; parsing of <data> continues
                            // either way.
                            if (!"1001".equals(code)) {
                                String message = StringUtils.substringBetween(obj.toString(), "<message>", "</message>");
                                if (!"\u672a\u67e5\u8be2\u5230\u6570\u636e\u6570\u636e\u4e0d\u5b58\u5728".equals(message)) {
                                    ToastUitl.showLong(message);
                                }
                            }

                            String[] subStrings = StringUtils.substringsBetween(obj.toString(), "<data>", "</data>");
                            if (subStrings == null) {
                                return;
                            }
                            for (String str : subStrings) {
                                HospitalItem hospitalItem = new HospitalItem();
                                hospitalItem.setId(StringUtils.substringBetween(str, "<id>", "</id>"));
                                hospitalItem.setOfficeId(StringUtils.substringBetween(str, "<officeId>", "</officeId>"));
                                hospitalItem.setOfficeIds(StringUtils.substringBetween(str, "<officeIds>", "</officeIds>"));
                                hospitalItem.setNo(StringUtils.substringBetween(str, "<no>", "</no>"));
                                hospitalItem.setChineseName(StringUtils.substringBetween(str, "<chineseName>", "</chineseName>"));
                                hospitalItem.setYinpin(StringUtils.substringBetween(str, "<yinpin>", "</yinpin>"));
                                hospitalItem.setTotalName(StringUtils.substringBetween(str, "<totalName>", "</totalName>"));
                                hospitalItem.setRemarks(StringUtils.substringBetween(str, "<remarks>", "</remarks>"));
                                // Writes through the databaseService field, so saveAdmin must have
                                // set it first; the insert result is only logged.
                                Log.e("TAG", "" + databaseService.insertHospitalItem(hospitalItem));
                            }
                        }
                    }
                } catch (SoapFault soapFault) {
                    // On a SOAP fault the view's loading state is stopped as well as the trace
                    // being printed.
                    mView.onStopLoading();
                    soapFault.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the login data of an admin and stores it, without vein templates, as its result data.
     */
    static String getUserRoles(String loginName, Admin admin) {
        String url = "http://" + Util.getServerIp() + "/znitPlatform/services/VeinDevM?wsdl";
        String namespace = "http://welrevel.service.com/";
        String methodName = "getUserAndLogin";
        SoapObject rpc = new SoapObject(namespace, methodName);
        // The login name is inserted without escaping, as in the other request bodies.
        String xmlBody = "<datas><data><loginName>" + loginName + "</loginName></data></datas>";
        rpc.addProperty("dealingId", "YOUR_DEALING_ID");
        rpc.addProperty("xmlBody", xmlBody);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.encodingStyle = "UTF-8";
        envelope.dotNet = false;

        HttpTransportSE httpTransportSE = new HttpTransportSE(url, 5000);
        httpTransportSE.debug = true;
        try {
            httpTransportSE.call("", envelope);
        } catch (Exception e) {
            e.printStackTrace();
            return ("\u670d\u52a1\u5668\u672a\u54cd\u5e94\n");
        }

        try {
            if (envelope.getResponse() != null) {
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                if (bodyIn.getPropertyCount() > 0) {
                    Object obj = bodyIn.getProperty(0);
                    String code = StringUtils.substringBetween(obj.toString(), "<code>", "</code>");
                    if ("1001".equals(code)) {
                        String[] subStrings = StringUtils.substringsBetween(obj.toString(), "<data>", "</data>");
                        // With no <data> it returns success and leaves the admin's result data
                        // untouched.
                        if (subStrings == null) {
                            return "";
                        }
                        String veinTemplates = StringUtils.substringBetween(obj.toString(), "<veinTemplates>", "</veinTemplates>");
                        // Every occurrence of the template text is removed from the full response.
                        // If there is no <veinTemplates> tag, StringUtils.replace gets a null
                        // search string and returns the text unchanged, so the stored data then
                        // equals the whole response.
                        String response = StringUtils.replace(obj.toString(), veinTemplates, "");
                        admin.setResultData(response);
                    } else {
                        return StringUtils.substringBetween(obj.toString(), "<message>", "</message>");
                    }
                } else {
                    return "\u83b7\u53d6\u5931\u8d25\n";
                }
            } else {
                return "\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a\n";
            }
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
            return "soap\u5305\u542b\u9519\u8bef\u4fe1\u606f\u6216\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u901a\u4fe1\n";
        }

        return "";
    }

    /**
     * Fills groups with the groups for an admin's id card within its app; it follows the same
     * convention as the other downloads: "" on success (also when there are no records), otherwise
     * an error text.
     */
    public static String getGroups(ArrayList<Group> groups, Admin admin) {
        String url = "http://" + Util.getServerIp() + "/znitPlatform_pre/services/VeinDevM?wsdl";
        String namespace = "http://welrevel.service.com/";
        String methodName = "getGroups";
        SoapObject rpc = new SoapObject(namespace, methodName);
        // isResultRoot is always sent as 1; only idCard and appId vary per call.
        String xmlBody = "<datas><data><idCard>" + admin.getIdCard() + "</idCard><appId>" + admin.getAppID() + "</appId><isResultRoot>1</isResultRoot></data></datas>";
        rpc.addProperty("dealingId", "YOUR_DEALING_ID");
        rpc.addProperty("xmlBody", xmlBody);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.encodingStyle = "UTF-8";
        envelope.dotNet = false;

        HttpTransportSE httpTransportSE = new HttpTransportSE(url, 5000);
        httpTransportSE.debug = true;
        try {
            httpTransportSE.call("", envelope);
        } catch (Exception e) {
            e.printStackTrace();
            return ("\u670d\u52a1\u5668\u672a\u54cd\u5e94\n");
        }

        try {
            if (envelope.getResponse() != null) {
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                if (bodyIn.getPropertyCount() > 0) {
                    Object obj = bodyIn.getProperty(0);
                    String code = StringUtils.substringBetween(obj.toString(), "<code>", "</code>");
                    if ("1001".equals(code)) {
                        String[] subStrings = StringUtils.substringsBetween(obj.toString(), "<data>", "</data>");
                        if (subStrings == null) {
                            return "";
                        }

                        for (String str : subStrings) {
                            Group group = new Group();
                            // Each record maps id, name, parentId, parentIds and sort; a missing
                            // tag leaves that field null.
                            group.setGroupID(StringUtils.substringBetween(str, "<id>", "</id>"));
                            group.setGroupName(StringUtils.substringBetween(str, "<name>", "</name>"));
                            group.setGroupPID(StringUtils.substringBetween(str, "<parentId>", "</parentId>"));
                            group.setGroupPIDs(StringUtils.substringBetween(str, "<parentIds>", "</parentIds>"));
                            group.setSort(StringUtils.substringBetween(str, "<sort>", "</sort>"));

                            groups.add(group);
                        }
                    } else {
                        return StringUtils.substringBetween(obj.toString(), "<message>", "</message>");
                    }
                } else {
                    return "\u83b7\u53d6\u5931\u8d25\n";
                }
            } else {
                return "\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a\n";
            }
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
            return "soap\u5305\u542b\u9519\u8bef\u4fe1\u606f\u6216\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u901a\u4fe1\n";
        }

        return "";
    }
    /**
     * Downloads the offices of this app and stores them; offices of type 11 also get their hospital items.
     * Returns an error text for the download result, or "" when none was met.
     */
    public String getOfficeList() {
        // Starts empty and is set only by a transport error or a SOAP fault; a non-success server
        // code shows a toast but does not set it.
        String officeListError = "";
        String url = "http://" + Util.getServerIp() + "/znitPlatform/services/HospitalInpatient?wsdl";
        String namespace = "http://welrevel.service.com/";
        String methodName = "getOfficeList";
        SoapObject rpc = new SoapObject(namespace, methodName);
        // The app id is sent as officeId, and type is sent empty.
        String xmlBody = "<datas><data><officeId>" + Util.getAppId() + "</officeId><type></type></data></datas>";
        rpc.addProperty("dealingId", "YOUR_DEALING_ID");
        rpc.addProperty("xmlBody", xmlBody);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.encodingStyle = "UTF-8";
        envelope.dotNet = false;
        HttpTransportSE httpTransportSE = new HttpTransportSE(url, 5000);
        httpTransportSE.debug = true;
        try {
            httpTransportSE.call("", envelope);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Response dump>>" + httpTransportSE.responseDump);
            // The method does not return here; it still reads the envelope afterwards.
            officeListError = "\u670d\u52a1\u5668\u672a\u54cd\u5e94\n";
        }

        try {
            if (envelope.getResponse() != null) {
                SoapObject bodyIn = (SoapObject) envelope.bodyIn;
                if (bodyIn.getPropertyCount() > 0) {
                    Object obj = bodyIn.getProperty(0);
                    String code = StringUtils.substringBetween(obj.toString(), "<code>", "</code>");
                    if (!"1001".equals(code)) {
                        String message = StringUtils.substringBetween(obj.toString(), "<message>", "</message>");
                        ToastUitl.showLong(message);
                    }
                    // Records are parsed whether or not the code was 1001.
                    String[] subStrings = StringUtils.substringsBetween(obj.toString(), "<data>", "</data>");
                    if (subStrings == null) {
                        return officeListError;
                    }
                    for (String str : subStrings) {
                        OfficeModel office = new OfficeModel();
                        office.setId(StringUtils.substringBetween(str, "<id>", "</id>"));
                        office.setName(StringUtils.substringBetween(str, "<name>", "</name>"));
                        office.setParentId(StringUtils.substringBetween(str, "<parentId>", "</parentId>"));
                        office.setParentIds(StringUtils.substringBetween(str, "<parentIds>", "</parentIds>"));
                        office.setType(StringUtils.substringBetween(str, "<type>", "</type>"));
                        // For type "11" the item download starts on the thread pool before the
                        // office row is inserted, so those downloads may still be running when
                        // this method returns and saveAdmin sends SUCC.
                        if ("11".equals(StringUtils.substringBetween(str, "<type>", "</type>"))) {
                            getHospitalItemList(StringUtils.substringBetween(str, "<id>", "</id>"));
                        }
                        // Writes through the databaseService field set by saveAdmin; the insert
                        // result is only logged.
                        Log.e("TAG", "" + databaseService.insertOfficeInfo(office));
                    }
                }
            }
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
            // A SOAP fault replaces any earlier transport error text.
            officeListError = "soap\u5305\u542b\u9519\u8bef\u4fe1\u606f\u6216\u65e0\u6cd5\u4e0e\u670d\u52a1\u5668\u901a\u4fe1\n";
        }
        return officeListError;
    }


    /**
     * Runs synchronously between onStartLoading and onStopLoading: internal cache, external cache,
     * files directory, then LitePalModel.INSTANCE.deleteAllCacheInfo; the success toast is shown
     * once these calls return.
     */
    public void clearDataAndMessage(DatabaseService databaseService) {
        mView.onStartLoading("\u6b63\u5728\u6e05\u7406");
        DataCleanManager.cleanInternalCache(context);
        DataCleanManager.cleanExternalCache(context);
        DataCleanManager.cleanFiles(context);
        LitePalModel.INSTANCE.deleteAllCacheInfo();
        mView.onStopLoading();
        ToastUitl.showShort("\u6570\u636e\u6e05\u7406\u6210\u529f");
    }
}
