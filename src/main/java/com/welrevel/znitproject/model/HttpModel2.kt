/*
 * Holds one shared Gson, OkHttpClient and Retrofit setup for the CommonHttpApi interface. The
 * client uses a 10-second connect, read and write timeout. Its logging interceptor prints each
 * line to standard output, but at level NONE nothing is logged. Retrofit is built lazily with an
 * RxJava2 call adapter and a Gson converter that uses mGson.
 */
package com.welrevel.znitproject.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

object HttpModel2 {
    private const val TIME_OUT_SECOND: Long = 10
    private const val mBaseUri = ""

    /**
     * With HTML escaping off, characters such as < and = stay literal in JSON. Pretty printing
     * adds indentation and line breaks to serialized output.
     */
    val mGson: Gson = GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create()

    val mOkHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
        .readTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
        .writeTimeout(TIME_OUT_SECOND, TimeUnit.SECONDS)
        .addInterceptor(HttpLoggingInterceptor(HttpLoggingInterceptor.Logger{
            try {
                // Encodes the message as UTF-8 and decodes it back, so the printed text equals the
                // input.
                println(String(it.toByteArray(Charsets.UTF_8), StandardCharsets.UTF_8))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        })
            .setLevel(HttpLoggingInterceptor.Level.NONE))
        .build()

    private val mRetrofit: Retrofit by lazy {
        Retrofit.Builder()

        .baseUrl(mBaseUri)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .addConverterFactory(GsonConverterFactory.create(mGson))
        .build()
    }

    /**
     * The first access builds mRetrofit and then creates the proxy; both are reused afterwards.
     */
    private val mCommonHttpApi: CommonHttpApi by lazy {
        mRetrofit.create(CommonHttpApi::class.java)
    }


    interface CommonHttpApi
}
