/*
 * Extends the ksoap2 HTTP transport so that each SOAP connection opens with a timeout: 20000 by
 * default, or the value given to the constructor.
 */
package com.welrevel.znitproject.veindriver;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;
import org.ksoap2.transport.ServiceConnectionSE;

/**
 * @类：MyHttpTransportSE
 * @描述: org.ksoap2设置超时重写HttpTransportSE类
 */
public class MyHttpTransportSE extends HttpTransportSE {

    private int timeout = 20000;

    public MyHttpTransportSE(String url)
    {
        super(url);
    }

    /**
     * @param url
     * @param timeout 超时设置
     */
    public MyHttpTransportSE(String url, int timeout)
    {
        super(url);
        this.timeout = timeout;
    }

    /**
     * 在此处覆写，使用带超时设置的连接
     */
    @Override
    protected ServiceConnection getServiceConnection() throws IOException
    {
        // Each new connection gets the stored timeout, in place of the parent's connection without
        // one.
        return new ServiceConnectionSE(url, timeout);
    }

}
