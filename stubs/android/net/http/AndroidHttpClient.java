/*
 * Stand-in for the platform's legacy HTTP client (android.net.http.AndroidHttpClient), which
 * android-all 15 lacks. Only what the downloader calls: newInstance, execute and close. It does
 * the real request with java.net.HttpURLConnection, sends the user agent, and answers the
 * server's real status and body.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class AndroidHttpClient {

    private final String userAgent;

    private AndroidHttpClient(final String userAgent) {
        this.userAgent = userAgent;
    }

    public static AndroidHttpClient newInstance(final String userAgent) {
        return new AndroidHttpClient(userAgent);
    }

    public HttpResponse execute(final HttpUriRequest request) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
        try {
            connection.setRequestMethod(request.getMethod());
            connection.setRequestProperty("User-Agent", userAgent);
            final int status = connection.getResponseCode();
            final HttpResponse response =
                    new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
            try (InputStream body = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                if (body != null) {
                    response.setEntity(new ByteArrayEntity(body.readAllBytes()));
                }
            }
            return response;
        } finally {
            connection.disconnect();
        }
    }

    public void close() {
        // Each request has its own connection, closed once answered: nothing is left open here.
    }
}
