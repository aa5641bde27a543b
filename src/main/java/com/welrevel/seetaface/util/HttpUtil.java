/*
 * Sends form-style HTTP requests with HttpURLConnection and reports the outcome as a JSONObject,
 * so callers read flags instead of catching exceptions. Both methods build a key=value&... string
 * from the given JSONObject with UTF-8 URL-encoded values. doPost writes that string as the
 * request body, and doGet appends it to the URL as the query string. The response body is read
 * only on status 200; any other status, or any exception, sets success to false with a code and
 * message. doPost parses the body and copies selected keys out, while doGet returns the body text
 * as is.
 */
package com.welrevel.seetaface.util;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {

    /**
     * Returns the keys success, result, templateNum, code and msg, preset to success true and code
     * 0 so that each exit path overwrites only the keys it knows.
     */
    public static JSONObject doPost(String urlStr ,JSONObject map) {
        JSONObject resultData = new JSONObject();
        resultData.put("success",true);
        resultData.put("result",null);
        resultData.put("templateNum",null);
        resultData.put("code",0);
        resultData.put("msg",null);
        int statusCode = -1;
        // 创建发送请求方法
        HttpURLConnection connection = null;
        // 创建输入输出流
        OutputStream out = null;
        DataOutputStream dos = null;
        InputStream in = null;
        ByteArrayOutputStream bout = null;
        try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            // 建立一个请求
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            // 开启连接
            connection.connect();
            // 向服务器写中文参数
            String baseChar = "";
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Only values are encoded, not keys, in the map's iteration order; e.g. {name:
                    // "a b"} yields "name=a+b&". A null value throws NullPointerException here,
                    // which the catch below reports as code 500.
                    baseChar += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";// 转码utf8
                }
            }

            if (baseChar.length() > 0) {
                // Drops the trailing '&'; for a null or empty map nothing is written and no output
                // stream is opened.
                baseChar = baseChar.substring(0, baseChar.length() - 1);
                out = connection.getOutputStream();
                dos = new DataOutputStream(out);
                // URLEncoder output is ASCII, so writeBytes, which keeps only the low byte of each
                // char, sends the encoded values unchanged.
                dos.writeBytes(baseChar);
                dos.flush();
                out.flush();
            }
            // 获取响应状态返回200成功，不出错
            statusCode = connection.getResponseCode();
            //只处理成功的请求处理
            if (200 == statusCode) {
                bout = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // 通过流以字节方式获取请求返回的数据
                in = connection.getInputStream();
                int c;
                // Copies the body in 1024-byte chunks until read returns -1 at end of stream.
                while ((c = in.read(b)) != -1) {
                    bout.write(b, 0, c);
                    bout.flush();
                }
                // The UTF-8 body is handed to GsonUtil.gsonToMaps, and only the keys result,
                // templateNum, code and rmsg are read from the returned map.
                Map responVal = GsonUtil.gsonToMaps(bout.toString("UTF-8"));
                resultData.put("result",responVal.get("result"));
                // success becomes true only when result equals the String "1"; if result is
                // missing, equals is called on null, throws, and the catch reports code 500.
                resultData.put("success",responVal.get("result").equals("1"));
                resultData.put("templateNum",responVal.get("templateNum"));
                resultData.put("code",responVal.get("code"));
                // The service's rmsg key is exposed to callers as msg.
                resultData.put("msg",responVal.get("rmsg"));
            }else {
                // A non-200 status is kept as code and the body is not read.
                resultData.put("success",false);
                resultData.put("code",statusCode);
                resultData.put("msg","请求异常");
                connection.disconnect();
            }
        } catch (Exception e1) {
            // Any exception, such as a malformed URL, a connection failure or a parse error,
            // becomes code 500 with the exception class and message joined by "->" in msg.
            resultData.put("success",false);
            resultData.put("code",500);
            resultData.put("msg","请求异常，异常信息："+ e1.getClass() + "->" +e1.getMessage());
        }finally {
            //释放资源
            if (bout != null) {
                // A failure while closing any stream overwrites the result with code 500, even
                // after a successful response.
                try {
                    bout.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }
            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }
        }
        return resultData;
    }

    /**
     * Returns success, data, code and msg; data holds the raw UTF-8 body text on a 200 response
     * and stays null otherwise.
     */
    public static JSONObject doGet(String urlStr ,JSONObject map) {
        //返回体
        JSONObject resultData = new JSONObject();
        resultData.put("success",true);
        resultData.put("data",null);
        resultData.put("code", 200);
        resultData.put("msg",null);

        HttpURLConnection connection = null;
        InputStream in = null;
        ByteArrayOutputStream bout = null;
        try {
            // 拼接查询参数
            String baseChar = "";
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    baseChar += entry.getKey() + "=" + URLEncoder.encode(entry.getValue().toString(), "utf-8") + "&";// 转码utf8
                }
            }
            if (baseChar.length() > 0) {
                baseChar = baseChar.substring(0, baseChar.length() - 1);
                urlStr = urlStr + "?" + baseChar;
            }
            URL url = new URL(urlStr);

            connection = (HttpURLConnection) url.openConnection();
            // 建立一个请求
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            // 开启连接
            connection.connect();

            // 获取响应状态返回200成功，不出错
            int statusCode = connection.getResponseCode();
            //只处理成功的请求处理
            if (200 == statusCode) {
                bout = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // 通过流以字节方式获取请求返回的数据
                in = connection.getInputStream();
                int c;
                while ((c = in.read(b)) != -1) {
                    bout.write(b, 0, c);
                    bout.flush();
                }
                resultData.put("success",true);
                // The body is returned as text without parsing, unlike doPost, so callers decode
                // it themselves.
                resultData.put("data",bout.toString("UTF-8"));
                resultData.put("code",200);
                resultData.put("msg","请求成功");
            }else {
                // Non-200 statuses are reported with the status as code, replacing the preset 200.
                resultData.put("success",false);
                resultData.put("code",statusCode);
                resultData.put("msg","请求异常");
                connection.disconnect();
            }
        } catch (Exception e1) {
            // Exceptions are reported as code 500 with the class and message, matching doPost.
            resultData.put("success",false);
            resultData.put("code",500);
            resultData.put("msg","请求异常，异常信息："+ e1.getClass() + "->" +e1.getMessage());
        }finally {
            // Only the buffer and the input stream exist here, and a close failure overwrites the
            // result as in doPost.
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    resultData.put("success",false);
                    resultData.put("code",500);
                    resultData.put("msg","请求异常，异常信息："+ e2.getClass() + "->" +e2.getMessage());
                }
            }
        }
        return resultData;
    }

}
