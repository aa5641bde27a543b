/*
 * Prints each OkHttp logging line to standard output. It first encodes the message to UTF-8 bytes
 * and decodes it back, so the printed text equals the input.
 */
package com.welrevel.znitproject.model

import okhttp3.logging.HttpLoggingInterceptor
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets

object UploadFileLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        try {
            val utFBytess: ByteArray = message.toByteArray(StandardCharsets.UTF_8)
            val uTFStrings = String(utFBytess, StandardCharsets.UTF_8)
            println(uTFStrings)
        } catch (E: UnsupportedEncodingException) {
            E.printStackTrace()
        }
    }
}
