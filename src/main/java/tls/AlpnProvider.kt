/*
 * Declares what an ALPN helper offers: configuring TLS extensions on a socket, reading the
 * negotiated protocol, and reporting support.
 */
package tls

import okhttp3.Protocol
import javax.net.ssl.SSLSocket

interface AlpnProvider {
    fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>)
    fun getSelectedProtocol(sslSocket: SSLSocket): String?
    fun isSupported(): Boolean
    fun matchesSocket(sslSocket: SSLSocket): Boolean
}
