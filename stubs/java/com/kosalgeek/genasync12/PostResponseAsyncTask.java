// Stand-in for kosalgeek's GenAsync 1.2 PostResponseAsyncTask (not served): a real HTTP GET (a POST of the
// form-encoded postData, when one is given) on a background thread, a ProgressDialog with the loading message meanwhile (when one is given), then, on the main thread,
// processFinish(body) or the handler matching the failure. Handlers are read when the result arrives, since
// the callers set them after execute(). The body is read as UTF-8, its lines joined and trimmed, as GenAsync did.
package com.kosalgeek.genasync12;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike GenAsync's class, which extends Android's AsyncTask, this stub is a plain class:
 * execute() runs the request on its own daemon thread and posts the result back through a
 * main-thread Handler.
 */
public class PostResponseAsyncTask {

    private static final String TAG = "PostResponseAsyncTask";

    private final Context context;
    private final AsyncResponse asyncResponse;
    private final HashMap<String, String> postData;
    private String loadingMessage;
    private ProgressDialog progressDialog;
    private EachExceptionsHandler eachExceptionsHandler;
    private ExceptionHandler exceptionHandler;

    public PostResponseAsyncTask(Context context, AsyncResponse asyncResponse) {
        this(context, (String) null, asyncResponse);
    }

    public PostResponseAsyncTask(Context context, String loadingMessage, AsyncResponse asyncResponse) {
        this(context, null, loadingMessage, asyncResponse);
    }

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse asyncResponse) {
        this(context, postData, null, asyncResponse);
    }

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, String loadingMessage,
                                 AsyncResponse asyncResponse) {
        this.context = context;
        this.postData = postData;
        this.loadingMessage = loadingMessage;
        this.asyncResponse = asyncResponse;
    }

    public void setLoadingMessage(String loadingMessage) {
        this.loadingMessage = loadingMessage;
    }

    public void setEachExceptionsHandler(EachExceptionsHandler eachExceptionsHandler) {
        this.eachExceptionsHandler = eachExceptionsHandler;
    }

    public void setExceptionHandler(ExceptionHandler exceptionHandler) {
        this.exceptionHandler = exceptionHandler;
    }

    public void execute(final String url) {
        if (loadingMessage != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(loadingMessage);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                Exception error = null;
                try {
                    body = get(url, postData);
                } catch (Exception e) {
                    error = e;
                }
                final String result = body;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish(result, failure);
                    }
                });
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private static String get(String url, HashMap<String, String> postData) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (postData != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, String> field : postData.entrySet()) {
                    form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
                }
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString().trim();
        } finally {
            connection.disconnect();
        }
    }

    private void finish(String body, Exception error) {
        if (progressDialog != null && progressDialog.isShowing()
                && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            progressDialog.dismiss();
        }
        if (error == null) {
            asyncResponse.processFinish(body);
            return;
        }
        Log.d(TAG, "Request failed: " + error);
        if (eachExceptionsHandler != null && error instanceof IOException) {
            if (error instanceof MalformedURLException) {
                eachExceptionsHandler.handleMalformedURLException((MalformedURLException) error);
            } else if (error instanceof ProtocolException) {
                eachExceptionsHandler.handleProtocolException((ProtocolException) error);
            } else if (error instanceof UnsupportedEncodingException) {
                eachExceptionsHandler.handleUnsupportedEncodingException((UnsupportedEncodingException) error);
            } else {
                eachExceptionsHandler.handleIOException((IOException) error);
            }
        }
        if (exceptionHandler != null) {
            exceptionHandler.handleException(error);
        }
    }
}
