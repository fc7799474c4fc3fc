/*
 * Makes Glide fetch every GlideUrl through a single OkHttpClient: registerComponents replaces the
 * default URL loader with an OkHttp loader built by createClient. The client takes its socket
 * factory and trust manager from TlsSocketFactories.create. Its host check is handed to
 * OkHostnameVerifier.
 */
package com.tallania.lammamobile.utils.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import java.io.InputStream
import javax.net.ssl.SSLSession
import okhttp3.OkHttpClient
import okhttp3.internal.tls.OkHostnameVerifier
import com.bumptech.glide.module.AppGlideModule
import app.network.TlsSocketFactories

/**
 * Glide module that loads images through an OkHttp client with the platform's trust and host checks.
 */
class OkHttpGlideModule: AppGlideModule() {
    private fun createClient(): OkHttpClient {
        return try {
            val sslParams = TlsSocketFactories.create()

            // Create OkHttp client with the default SSL configuration.
            OkHttpClient.Builder()
                .sslSocketFactory(sslParams.socketFactory, sslParams.trustManager)
                .hostnameVerifier { s, sslSession -> verifyHost(s, sslSession) }
                .build()
        } catch (e: Exception) {
            // Any failure while building the client is rethrown unchecked, so it surfaces during
            // Glide's component registration instead of being swallowed.
            throw RuntimeException(e)
        }
    }

    private fun verifyHost(host: String, session: SSLSession): Boolean = OkHostnameVerifier.verify(host, session)

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(createClient()))
    }
}
