/*
 * Builds one Retrofit client for the app and hands out Service proxies from it. The first
 * getInstance() call creates the instance, and its init block builds an OkHttp client and stores
 * the Retrofit in the companion field that the service getter reads. The base URL is read from the
 * stored "serverip" value only when an instance is constructed. Each request passes the logging
 * interceptor first, then the one that adds the stored token header.
 */
package com.example.basekt.base.network

import android.util.Log
import com.jaydenxiao.common.baseapp.BaseApplication
import com.jaydenxiao.common.commonutils.SPUtils
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * @comment  网络操作类
 */
class RetrofitUtils {

    /**
     * 初始化网络框架
     */
    init {
        retrofit = Retrofit.Builder()
            .client(initOkHttp())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(
                if (SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip")
                        .startsWith("http://")
                    || SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip")
                        .startsWith("https://")
                ) {
                    SPUtils.getSharedStringData(BaseApplication.getAppContext(), "serverip")
                } else {
                    "http://" + SPUtils.getSharedStringData(
                        BaseApplication.getAppContext(),
                        "serverip"
                    )
                }
            )
            .build()
    }

    /**
     * 初始化okhttp
     */
    private fun initOkHttp(): OkHttpClient {
        //日志拦截器
        val logging = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            Log.i("接口日志", it)
        });
        // BASIC logs only the request and response lines, so headers such as the token, and
        // bodies, are not logged.
        logging.level = HttpLoggingInterceptor.Level.BASIC


        //20s 超时
        val okHttpClient = OkHttpClient().newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(logging)
            //添加请求头(header里面可能要加入登录后返回的凭证)
            .addInterceptor(Interceptor {
                val request = it.request();
                val builder = request.newBuilder()
                // The header is added only when the stored token is non-empty. Otherwise the
                // request goes out unchanged.
                if (SPUtils.getSharedStringData(BaseApplication.getAppContext(), "token").length > 0) {
                    val toke = SPUtils.getSharedStringData(BaseApplication.getAppContext(), "token");
                    if (toke != null) {
                        builder.addHeader("token", toke)
                    }
                }
                // Proceeding with the rebuilt request is what sends the added header to the
                // server.
                it.proceed(builder.build())
            })
            .retryOnConnectionFailure(true)
            .connectionPool(ConnectionPool(8, 15, TimeUnit.SECONDS))
            .build()

        return okHttpClient;
    }

    /**
     * 获取服务
     */
    val service: Service
        get() = retrofit.create(Service::class.java)

    companion object {
        private lateinit var retrofit: Retrofit

        //必须在使用前就初始化
        @JvmStatic
        fun getInstance(): RetrofitUtils = SingletonHolder.INSTANCE
    }

    private object SingletonHolder {
        /**
         * Created the first time SingletonHolder is touched. The JVM runs this class
         * initialization once.
         */
        val INSTANCE: RetrofitUtils = RetrofitUtils()
    }
}
