package com.tallania.lammamobile.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient
import q2.a_2
import ssl.SslHelper

/**
 * Glide module that loads images through an OkHttp client with an unsafe SSL transport layer.
 */
class UnsafeOkHttpGlideModule: a_2() {
    private fun createUnsafeClient(): OkHttpClient {
        return try {
            val sslParams = SslHelper.create()

            // Create OkHttp client with the relaxed SSL configuration.
            OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .hostnameVerifier { s, sslSession -> acceptAnyHost(s, sslSession) }
                .build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun acceptAnyHost(host: String, session: SSLSession): Boolean = true

    override fun a(context: Context, glide: Glide, registry: Registry) {
        registry.r(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(createUnsafeClient()))
    }
}
