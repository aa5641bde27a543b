/*
 * Sends one SOAP request per call and routes the outcome to an OnWebServiceResponse. call builds a
 * datas/data XML body from the parameter map, wraps it with the dealing id in a SOAP 1.1 envelope,
 * and runs the request on a single-thread executor. The worker first sends an empty SOAP action
 * and retries with namespace plus method name only after an IOException. Every outcome is posted
 * to mResponseHandler with arg1 set to SUCCESS_FLAG or ERROR_FLAG. The handler then parses the
 * reply and calls onSuccess, onServerError or onException on its own thread.
 */
package com.welrevel.znitproject.webservice;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.welrevel.znitproject.utils.Util;
import com.welrevel.znitproject.veindriver.MyHttpTransportSE;

import java.io.IOException;
import java.net.ConnectException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringEscapeUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceManager {

    /**
     * Created in the constructor and replaced by call if null or shut down, so each manager has
     * one single-thread executor and repeated calls on it run in submission order.
     */
    private ExecutorService threadPool;
    private OnWebServiceResponse mOnWebServiceResponse;
    private String mMethodName, mNameSpace, mEndPoint;
    /**
     * Removed from the serialized document so that xmlBody holds only the datas element; the
     * replace takes effect only if this text matches dom4j's header exactly.
     */
    final String xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    /**
     * Carried in Message.arg1. With SUCCESS_FLAG, obj is a SoapObject; with ERROR_FLAG, obj is an
     * Exception.
     */
    private final int SUCCESS_FLAG = 0;
    private final int ERROR_FLAG = 1;
    private final boolean isDotNet = false;
    private final int threadSize = 5;//线程池线程数量
    /**
     * Each key becomes a child element name under data, written in the map's index order.
     */
    private SimpleArrayMap<String, String> mParamsMap;
    /**
     * Sent as the dealingId property on every request that call builds.
     */
    private final String dealingId = "YOUR_DEALING_ID";


    /**
     * Callbacks run on the thread that owns mResponseHandler, not on the executor thread.
     */
    public interface OnWebServiceResponse {
        void onSuccess(Element element);

        void onServerError(String flag, String message);

        void onException(Exception e);
    }

    public static String getNameSpaceVein() {
        return WebService.serviceNameSpace;
    }

    public static String getNameSpacePlatForm() {
        return WebService.serviceNameSpace2;
    }

    /**
     * The address is read from Util.getServerIp each time one of these builders runs, so a manager
     * built after an address change uses the new host.
     */
    public static String getEndPointVein() {
        return "http://" + Util.getServerIp() + "/znitVein/services/ZNITService?wsdl";
    }

    public static String getEndPointPlatForm() {
        return "http://" + Util.getServerIp() + "/znitPlatform/services/VeinDevM?wsdl";
    }

    public static String getEndPointHospitalInpatient() {
        return "http://" + Util.getServerIp() + "/znitPlatform/services/HospitalInpatient?wsdl";
    }

    /**
     * Only stores its arguments and creates the executor; nothing is sent until call. Field
     * initialization also creates mResponseHandler through Handler's no-argument constructor,
     * which binds it to the Looper of the constructing thread, so that thread must have a Looper.
     */
    public WebServiceManager(String nameSpace, String endPoint, String methodName,
                             SimpleArrayMap<String, String> paramsMap,
                             OnWebServiceResponse onWebServiceResponse) {
        mOnWebServiceResponse = onWebServiceResponse;
        mMethodName = methodName;
        mParamsMap = paramsMap;
        mNameSpace = nameSpace;
        mEndPoint = endPoint;
        threadPool = Executors.newSingleThreadExecutor();
    }


    /**
     * @Description: handler处理返回信息
     */
    private Handler mResponseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.arg1 == SUCCESS_FLAG) {
                SoapObject soapObject = (SoapObject) msg.obj;
                // Property 0 of the reply is the XML as an HTML-escaped string; unescapeHtml4
                // turns entities such as &lt; back into < before dom4j parses it.
                String xml = StringEscapeUtils.unescapeHtml4(soapObject.getProperty(0).toString());
                try {
                    Document document = DocumentHelper.parseText(xml);
                    Element rootElement = document.getRootElement();
                    // Only the code text decides the branch. The message element is read only on
                    // failure, and elementText gives null when that element is absent.
                    String flag = rootElement.element("code").getTextTrim();
                    //code:1001为成功
                    if ("1001".equals(flag)) {
                        Element datas = rootElement.element("datas");
                        mOnWebServiceResponse.onSuccess(datas);
                    } else {
                        String message = rootElement.elementText("message");
                        mOnWebServiceResponse.onServerError(flag, message);
                    }
                } catch (DocumentException e) {
                    e.printStackTrace();
                    // Malformed reply XML is reported through onException rather than
                    // onServerError.
                    mOnWebServiceResponse.onException(e);
                }
            } else {
                // Every ERROR_FLAG message the worker sends carries an Exception, so this cast
                // holds.
                mOnWebServiceResponse.onException((Exception) msg.obj);

            }
        }

    };


    /**
     * @Description: 呼叫webservice（里面含有开启子线程）
     */
    public void call() {
        // A new transport and envelope are built on every call, and both are reused by the retry
        // inside the task.
        final HttpTransportSE mHttpTransportSE = new
                MyHttpTransportSE(mEndPoint, 10000);
        // With debug set, ksoap2 keeps the request and response dumps on the transport.
        mHttpTransportSE.debug = true;
        Log.e("TAGG", mHttpTransportSE.getPort()+mHttpTransportSE.getHost()+mHttpTransportSE.getPath());

        final SoapObject mSoapObject = new SoapObject(mNameSpace, mMethodName);
        Document xmlDocument = DocumentHelper.createDocument();
        Element datas = DocumentHelper.createElement("datas");
        xmlDocument.setRootElement(datas);
        // Example: params {bed: "12"} give the xmlBody "<datas><data><bed>12</bed></data></datas>"
        // once the header is stripped.
        Element xmlData = datas.addElement("data");
        Log.e("TAG", xmlData.asXML());
        if (null != mParamsMap) {
            for (int i = 0; i < mParamsMap.size(); i++) {
                String key = mParamsMap.keyAt(i);
                String value = mParamsMap.get(key);
                // A null value becomes empty text, so the element is still written, with no
                // content.
                if (value == null) {
                    value = "";
                }
                xmlData.addElement(key).setText(value);
            }
        }
        String xmlBody = xmlDocument.asXML().replace(xmlHeader, "").trim();
        mSoapObject.addProperty("dealingId", dealingId);
        mSoapObject.addProperty("xmlBody", xmlBody);
        Log.e("TAGCC", xmlBody);
        final SoapSerializationEnvelope mSoapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        mSoapSerializationEnvelope.dotNet = isDotNet;
        mSoapSerializationEnvelope.setOutputSoapObject(mSoapObject);
        mSoapSerializationEnvelope.encodingStyle = "UTF-8";
        // Namespace joined directly to the method name with no separator; only the retry uses it.
        final String soapAction = mNameSpace + mMethodName;

        // call may run more than once on one manager, so a missing or shut-down executor is
        // replaced before submitting.
        if (null == threadPool || threadPool.isShutdown()) {
            threadPool = Executors.newSingleThreadExecutor();
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    //第一次调用：soapAction传空字符串
                    mHttpTransportSE.call("", mSoapSerializationEnvelope);
                    SoapObject result;
                    // getResponse throws SoapFault, a subclass of IOException, when the reply is a
                    // fault, which sends control to the retry branch below.
                    if (mSoapSerializationEnvelope.getResponse() != null) {
                        result = (SoapObject) mSoapSerializationEnvelope.bodyIn;
                        // what and arg2 are 0 and not read; arg1 carries the flag the handler
                        // checks.
                        mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, SUCCESS_FLAG, 0, result));
                    } else {
                        mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, ERROR_FLAG, 0, new Exception("服务器返回数据为空")));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any failure in the retry ends the request with onException, and no further
                    // attempt is made.
                    try {
                        //第二次调用：soapAction传正常值
                        mHttpTransportSE.call(soapAction, mSoapSerializationEnvelope);
                        SoapObject result;
                        if (mSoapSerializationEnvelope.getResponse() != null) {
                            result = (SoapObject) mSoapSerializationEnvelope.bodyIn;
                            mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, SUCCESS_FLAG, 0, result));
                        } else {
                            mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, ERROR_FLAG, 0, new Exception("服务器返回数据为空")));
                        }
                    } catch (Exception e1) {
                        // A refused connection is reported with a fixed message in place of the
                        // raw exception.
                        if (e1 instanceof ConnectException) {
                            mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, ERROR_FLAG, 0, new Exception("网络或服务器异常")));
                        } else {
                            mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, ERROR_FLAG, 0, e1));
                        }
                    }
                } catch (XmlPullParserException e) {
                    // Parse errors from the first attempt are reported directly and not retried.
                    mResponseHandler.sendMessage(mResponseHandler.obtainMessage(0, ERROR_FLAG, 0, e));
                }
            }
        };

        try {
            // If submission throws, the throwable is dropped and no callback fires for this call.
            threadPool.submit(task);
        } catch (Throwable throwable) {
        }
    }


}
