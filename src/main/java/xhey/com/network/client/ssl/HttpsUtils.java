package xhey.com.network.client.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import xhey.com.network.client.model.SslParams;

/**
 * Builds the SSL parameters of the app's clients from the platform's trusted certificates.
 */
public class HttpsUtils {

    public SslParams getSslParams() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509TrustManager trustManager = null;
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                trustManager = (X509TrustManager) manager;
                break;
            }
        }
        if (trustManager == null) {
            throw new GeneralSecurityException("no X509TrustManager");
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{trustManager}, null);
        SslParams params = new SslParams();
        params.sslSocketFactory = context.getSocketFactory();
        params.trustManager = trustManager;
        return params;
    }
}
