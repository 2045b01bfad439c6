package xhey.com.network.client.model;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The socket factory and the trust manager an OkHttpClient is built with.
 */
public class SslParams {

    public SSLSocketFactory sslSocketFactory;

    public X509TrustManager trustManager;
}
