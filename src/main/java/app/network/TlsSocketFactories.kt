/*
 * Builds an SSL socket factory and its X509 trust manager from one SSLContext, so the two handed
 * to a client agree on what is trusted.
 */
package app.network

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The TLS socket factory and trust manager handed to the OkHttp clients: default TLS that trusts
 * what the platform's TrustManagerFactory trusts.
 */
class TlsSocketFactories private constructor(
    val socketFactory: SSLSocketFactory,
    val trustManager: X509TrustManager
) {
    companion object {
        fun create(): TlsSocketFactories {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null key store makes the factory use the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            // first() throws if the factory offers no X509 trust manager.
            val trustManager = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf(trustManager), null)
            return TlsSocketFactories(sslContext.socketFactory, trustManager)
        }
    }
}
