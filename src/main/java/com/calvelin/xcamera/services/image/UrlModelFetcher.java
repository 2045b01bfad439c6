/*
 * Supplies Glide with an InputStream for a UrlModel by trying its URLs in order over
 * HttpURLConnection. loadData walks the list, and fetchStream opens one connection per attempt.
 * fetchStream follows 3xx responses by recursing with a redirect count and returns the body of the
 * first 2xx response, or null for any other outcome. The last connection and the stream are kept
 * in fields so cleanup can close them after Glide has read the data. cancel only sets a flag that
 * is checked after connecting. Connections come from a ConnectionFactory, which the
 * package-private constructor lets a caller replace.
 */
package com.calvelin.xcamera.services.image;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.calvelin.android.framework.ServiceLocator;
import com.calvelin.android.framework.log.CollectionUtils;
import com.calvelin.android.framework.result.UrlModel;
import com.calvelin.android.framework.services.LogService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlModelFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {

    /**
     * Shared by every instance built with the one-argument constructor. DefaultConnectionFactory
     * has no fields, so sharing it carries no state between loads.
     */
    private static final UrlModelFetcher.ConnectionFactory DEFAULT_FACTORY = new UrlModelFetcher.DefaultConnectionFactory();
    private final ConnectionFactory connectionFactory;
    private final UrlModel urlModel;
    private InputStream stream;
    private HttpURLConnection connection;
    /**
     * volatile so that a cancel() write made on another thread is seen by the thread running
     * fetchStream.
     */
    private volatile boolean canceled;
    /**
     * The first request runs with redirects 0, and the limit check is redirects > maxRedirects, so
     * three redirects are followed. A fourth Location header makes the call at depth 4 return
     * null.
     */
    private int maxRedirects = 3;

    UrlModelFetcher(UrlModel urlModel, ConnectionFactory connectionFactory) {
        this.urlModel = urlModel;
        this.connectionFactory = connectionFactory;
    }

    public UrlModelFetcher(UrlModel model) {
        this(model, DEFAULT_FACTORY);
    }

    @Override
    public void loadData(Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {
        InputStream result;
        // A null model or an empty URL list throws instead of reporting through
        // callback.onLoadFailed.
        if (urlModel == null || CollectionUtils.isEmpty(urlModel.urls)) {
            throw new IllegalArgumentException("load image data error, urlModel:" + urlModel);
        }

        int size = urlModel.urls.size();
        List<String> urls = urlModel.urls;
        // Try each url in turn until one delivers a stream
        for (int i = 0; i < size; i++) {
            try {
                result = fetchStream(urls.get(i), 0);
            } catch (IOException e) {
                ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", e);
                // An IOException (malformed URL, connect or read failure) on one URL is logged,
                // and the loop moves on to the next one.
                continue;
            }
            // A null result (redirect limit, cancel, non-2xx status) also falls through to the
            // next URL.
            if (result != null) {
                callback.onDataReady(result);
                return;
            }
        }

        // Reached only when every URL either threw or returned null.
        callback.onLoadFailed(new IOException("all request fail, urlModel:" + urlModel.toString()));
    }

    /**
     * Returns the response body for a 2xx status and null for the handled failure cases, logging
     * each one. It throws IOException only for URL or network errors, which loadData catches per
     * URL.
     */
    private InputStream fetchStream(String url, int redirects) throws IOException {
        URL encodedUrl = toEncodedUrl(url);
        // Each call overwrites connection and stream is set only on success, so cleanup() acts on
        // the last ones opened.
        if (connection != null) {
            connection.disconnect();
        }
        connection = connectionFactory.openConnection(encodedUrl);
        // Both timeouts are 2500 ms and apply separately to connecting and to each read.
        connection.setConnectTimeout(2500);
        connection.setReadTimeout(2500);
        connection.setUseCaches(false);
        connection.setDoInput(true);


        if (redirects > maxRedirects) {
            ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", new IllegalAccessException("redirect to maximum times, url is " + url));
            return null;
        } else {
            connection.connect();
            // The cancel flag is checked once, after connect() returns and before the response
            // code is read.
            if (canceled) {
                ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", new IllegalAccessException("request is canceled, url is " + url));
                return null;
            } else {
                int statusCode = connection.getResponseCode();
                // Integer division groups codes by their first digit, for example 302 / 100 = 3
                // and 204 / 100 = 2.
                int statusClass = statusCode / 100;
                if (statusClass == 2) {
                    // Storing the stream in the field lets cleanup() close it once Glide is done
                    // with it.
                    return stream = connection.getInputStream();
                } else if (statusClass == 3) {
                    String location = connection.getHeaderField("Location");
                    if (TextUtils.isEmpty(location)) {
                        ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", new IOException("Received empty or null redirect url, orginal url is " + url));
                        return null;
                    } else {
                        return this.fetchStream(new URL(encodedUrl, location).toString(), redirects + 1);
                    }
                } else if (statusCode == -1) {
                    ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", new IOException("Unable to retrieve response code from HttpUrlConnection. url is " + url));
                    return null;
                } else {
                    ServiceLocator.getInstance(LogService.class).logError("UrlModelFetcher", new IOException("Request failed  url is " + url + " \n statusCode " + statusCode + ": " + connection.getResponseMessage()));
                    return null;
                }
            }
        }
    }

    @Override
    public void cleanup() {
        // The stream is closed first, ignoring close errors, then the connection is disconnected.
        // Either field may still be null if no attempt got that far.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }

        if (connection != null) {
            connection.disconnect();
        }

    }

    @Override
    public void cancel() {
        this.canceled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    private URL toEncodedUrl(String url) throws MalformedURLException {
        String encodeUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        return new URL(encodeUrl);
    }

    /**
     * Point where connections are created. DefaultConnectionFactory opens them through
     * URL.openConnection.
     */
    interface ConnectionFactory {
        HttpURLConnection openConnection(URL url) throws IOException;
    }

    private static class DefaultConnectionFactory implements ConnectionFactory {
        @Override
        public HttpURLConnection openConnection(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }

}
