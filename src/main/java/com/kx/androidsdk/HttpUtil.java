/*
 * Performs blocking HTTP GETs and returns the response body as a string.
 */
package com.kx.androidsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    /**
     * GETs url and returns the body as UTF-8 text. timeoutSeconds applies to connect and to read;
     * headers may be null. Throws on an IO failure or a status outside 2xx.
     */
    public static String getUrl(String url, int timeoutSeconds, boolean useCaches, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Seconds are converted to milliseconds. HttpURLConnection treats 0 as no timeout and
            // throws IllegalArgumentException for a negative value.
            conn.setConnectTimeout(timeoutSeconds * 1000);
            conn.setReadTimeout(timeoutSeconds * 1000);
            conn.setUseCaches(useCaches);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // getResponseCode sends the request. The status is checked before the body is read, so
            // a non-2xx answer surfaces as an IOException carrying the code and URL.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            conn.disconnect();
        }
    }
}
