/*
 * Runs each HTTP request on its own new thread and hands the result to a callback, which runs on
 * that worker thread rather than the caller's. Text requests go through HttpUtil.getUrl, and image
 * requests use a plain HttpURLConnection that is read fully into a byte array. Each thread copies
 * CfgUtil.NETWORK_DEBUG when it is constructed; when the flag is set, the thread reports an empty
 * result without touching the network. The two threads handle errors differently: the image thread
 * reports null, while the text thread reports nothing at all.
 */
package com.lanterel.baseui.util;

import android.util.Log;

import com.kx.androidsdk.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public interface HttpCallback {
        void onResult(String result);
    }
    /**
     * Returns at once; the response string arrives later on the started thread, so UI work inside
     * the callback must be posted back to the main thread.
     */
    public static void sendGameAPI(String url, HttpCallback callback) {
        new HttpsThread(url,callback).start();
    }

    public interface HttpIMGCallback {
        void  onResult(byte[] data);
    }

    public static void  getImageByCache(String url,String location,HttpIMGCallback callback){
        //TODO
    }
    /**
     * The callback runs on the worker thread. It receives null for HTTP status 300 or above, and
     * if an exception is thrown.
     */
    public static  void getImage(String url,HttpIMGCallback callback){
        new HttpsImageThread(url,callback).start();
    }

    /**
     * One-shot thread: each getImage call builds and starts a fresh instance, so no state is
     * shared between requests.
     */
    static class HttpsImageThread extends Thread{
        private String httpsUrl = null;
        private HttpIMGCallback callback = null;
        /**
         * Read once per instance, so the flag's value at construction decides between a real
         * request and the empty-array shortcut.
         */
        private boolean debug = CfgUtil.NETWORK_DEBUG;

        public HttpsImageThread(String httpsUrl, HttpIMGCallback callback) {
            this.httpsUrl = httpsUrl;
            this.callback=callback;
        }

        @Override
        public void run(){
            if (debug) {
                callback.onResult(new byte[0]);
                return;
            }else{
                try {
                    // An exception from any step, including a malformed URL or an I/O failure
                    // while reading, is caught below and turned into a null result.
                    callback.onResult(httpURLConnectionGet(httpsUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        }
        /**
         * Blocks the worker thread for the whole request; returns the full body, or null when the
         * status is 300 or above.
         */
        private static byte[] httpURLConnectionGet(String path) throws Exception {
            HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
            if (conn==null){
                LogUtil.log("open connection failed:"+path);
            }
            // This call sends the request and waits for the status line; for example, a 404 takes
            // the branch below and yields null without reading the body.
            int responseCode = conn.getResponseCode();
            if (responseCode>=300){
                conn.disconnect();
                Log.w("TAG","dz[httpURLConnectionGet 300]");
                return null;
            }
            InputStream inputStream = conn.getInputStream();
            byte[] data = readStream(inputStream);
            conn.disconnect();
            return data;
        }

        /**
         * Copies the stream in 1024-byte chunks until read returns -1, then closes the stream; an
         * empty body gives a zero-length array, not null.
         */
        private static byte[] readStream(InputStream inputStream) throws IOException {
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            byte[] data = bos.toByteArray();
            bos.close();
            inputStream.close();
            return data;
        }

    }

    /**
     * One-shot text request thread; unlike the image thread, it never passes null to the callback.
     */
    static class HttpsThread extends Thread{
        private String httpsUrl = null;
        private HttpCallback callback = null;
        private boolean debug = CfgUtil.NETWORK_DEBUG;

        public HttpsThread(String httpsUrl, HttpCallback callback) {
            this.httpsUrl = httpsUrl;
            this.callback=callback;
        }

        @Override
        public void run(){
            if (debug) {
                callback.onResult("");
                return;
            }else{
                try {
                    // Only a returned value reaches the callback; when getUrl throws, the catch
                    // below logs the trace and the callback is never called, so callers get no
                    // signal on failure.
                    String response = HttpUtil.getUrl(httpsUrl,60,false,null);
                    callback.onResult(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
