/*
 * Sends SOAP 1.1 requests to the SyncVeinServer service at the server address from Util, and turns
 * each reply into a WebServiceResult. The constructor fixes the namespace and the endpoint once.
 * call builds a request from the parameter map and posts it through MyHttpTransportSE with a 20000
 * timeout. It then passes the response body to parseResult, which reads the first property as an
 * XML string and maps its code element to a result kind. Timeouts, I/O errors, SOAP faults, XML
 * pull errors and dom4j parse errors come back as ResultException results, not as thrown
 * exceptions.
 */
package com.welrevel.znitproject.veindriver;

import android.support.v4.util.SimpleArrayMap;
import android.util.Log;

import com.welrevel.znitproject.utils.Util;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceManagerRef {

    private final String Tag = "=WebServiceManageRef=";

    private String mNameSpace;

    private String mEndPoint;

    /**
     * Left false, so ksoap2 builds the envelope without its .NET-specific handling.
     */
    private final boolean isDotNet = false;

    public WebServiceManagerRef()
    {
        // The endpoint is read here once; if the server address changes later, this instance keeps
        // the old one until a new instance is made.
        mNameSpace = WebServiceManagerRef.getNameSpace();
        mEndPoint = WebServiceManagerRef.getEndPoint();
    }

    public static String getEndPoint() {
        // Calls Util.getServerIp() each time, so it gives the address current at the moment of the
        // call.
        return "http://" + Util.getServerIp() + "/znitPlatform/services/SyncVeinServer?wsdl";
    }

    public static String getNameSpace() {
        return "http://vein.service.example/";
    }

    /**
     * Outcomes: ResultSuccess or ResultIdentifyNotPass with the parsed root element; ResultError
     * with the server's message; ResultNoDatas when the envelope has no response; ResultException
     * for timeouts, other I/O failures and XML pull errors.
     */
    public WebServiceResult call(String methodName, SimpleArrayMap<String, String> params) {
        Log.i(Tag, "webservice start call " + methodName);
        WebServiceResult wsResult = null;
        // A new transport is made for every call, so calls share no connection state.
        MyHttpTransportSE ht = new MyHttpTransportSE(mEndPoint, 20000);
        // With debug on, ksoap2 keeps the request and response dumps on the transport.
        ht.debug = true;
        SoapObject rpc = new SoapObject(mNameSpace, methodName);
        // 设置需调用WebService接口需要传入的参数
        if (params != null) {
            final int size = params.size();
            for (int i = 0; i < size; i++) {
                String key = params.keyAt(i);
                String value = params.get(key);
                // A null value is sent as an empty string, so its key still appears as a property.
                if (value == null) {
                    value = "";
                }
                rpc.addProperty(key, value);
            }
        }

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = isDotNet;
        envelope.setOutputSoapObject(rpc);
        envelope.encodingStyle = "UTF-8";// ksoap2.0设置编码格式
        String soapAction = mNameSpace + methodName;
        try {
            // call
            Log.i(Tag, "calling...");
            ht.call("", envelope);
            Log.i(Tag, "call end");

            // In ksoap2, getResponse throws a SoapFault, which is an IOException, so a server
            // fault lands in the IOException branch and gets the timeout message.
            if (null != envelope.getResponse()) {
                SoapObject rec = (SoapObject) envelope.bodyIn;
                wsResult = parseResult(rec);
            } else {
                Log.e(Tag, "envelope.getResponse is null");
                wsResult = new WebServiceResult(WebServiceResult.ResultNoDatas, "envelope.getResponse() is null", null);
            }
        } catch (SocketTimeoutException e) {
            Log.i(Tag, "请求超时，请检查服务器地址设置或联系服务器管理员：" + e.toString());
            wsResult = new WebServiceResult(WebServiceResult.ResultException, "请求超时，请检查服务器地址设置或联系服务器管理员。",
                    null);
        } catch (IOException e) {
            e.printStackTrace();
            wsResult = new WebServiceResult(WebServiceResult.ResultException, "请求超时，请检查服务器地址设置或联系服务器管理员。",
                    null);
        } catch (XmlPullParserException e) {
            Log.e(Tag, "calling XmlPullParserException: " + e.getMessage());
            wsResult = new WebServiceResult(WebServiceResult.ResultException, e.getMessage(), null);
        }
        return wsResult;
    }

    /**
     * The XML's root needs a code child. "1001" gives ResultSuccess with the root element, and
     * "1008" gives ResultIdentifyNotPass with the root. Any other code gives ResultError with the
     * message text and no content. For example, a root with code 1008 makes isError false and
     * isReferenceFail true.
     */
    private WebServiceResult parseResult(SoapObject rec) {
        Log.i(Tag, "parsing result...");
        WebServiceResult wsResult = null;
        /*
         * 返回参数： 总返回代码：code 响应信息：message
         */
        Element rootElement = null;
        String xmlResult = rec.getProperty(0).toString();
        Log.i(Tag, "xmlResult: " + xmlResult);
        try {
            rootElement = DocumentHelper.parseText(xmlResult).getRootElement();
            // The trimmed text lets a code with surrounding whitespace still match "1001" or
            // "1008".
            String returnCode = rootElement.element("code").getTextTrim();
            Log.i(Tag, "returnCode: " + returnCode);
            if ("1001".equals(returnCode)) {
                Log.i(Tag, "parse result success, rootElement: " + rootElement);
                wsResult = new WebServiceResult(WebServiceResult.ResultSuccess, "成功", rootElement);
            } else if ("1008".equals(returnCode)) {
                wsResult = new WebServiceResult(WebServiceResult.ResultIdentifyNotPass, "认证失败", rootElement);
            } else {
                // dom4j returns null when there is no message element, so the error message can be
                // null.
                String errorMessage = rootElement.elementText("message");
                Log.e(Tag, "errorMessage: " + errorMessage);
                wsResult = new WebServiceResult(WebServiceResult.ResultError, errorMessage, null);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
            Log.e(Tag, "parse result DocumentException: " + e.getMessage());
            wsResult = new WebServiceResult(WebServiceResult.ResultException, e.getMessage(), null);
        }
        return wsResult;
    }
}
