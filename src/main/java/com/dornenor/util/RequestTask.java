/*
 * Runs one HTTP request on an AsyncTask background thread and hands the response body to the
 * activity that created it, which must implement ResponseListener. Before the request,
 * onPreExecute checks connectivity and either cancels with an alert or shows a progress dialog.
 * doRequest then chooses GET, a form POST, or a POST through HttpURLConnection according to
 * requestMethod. Finally, onPostExecute or onCancelled dismisses the dialog and passes the text
 * and tag to the listener. Callers set params, tag and showProgress on the instance before
 * execute, because the task reads them later.
 */
package com.dornenor.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import co.who.visited.my_facebook.profile.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The URL string goes in, Integer progress values are ignored by default, and the response body
 * string comes out.
 */
public class RequestTask extends AsyncTask<String, Integer, String> {

    String requestMethod = "GET";
    List<NameValuePair> params = null;
    Activity activity;
    ResponseListener listener;
    /**
     * Passed back with each result so one listener can tell several requests apart.
     */
    String tag = "";
    boolean showProgress = true;
    ProgressDialog progressDialog = null;

    public RequestTask(Activity activity, String requestMethod) {
        // The cast throws ClassCastException if the activity does not implement ResponseListener.
        this.listener = (ResponseListener) activity;
        this.activity = activity;
        this.requestMethod = requestMethod;
    }

    @Override
    public void onPreExecute() {
        // The dialog is created even when showProgress is false, so the later dismiss paths always
        // have an object to check.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading data..");
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showAlert(activity, activity.getString(R.string.no_connection_msg));
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute.
            cancel(true);
        } else {
            if (showProgress && !activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {
        handleProgress(values);
    }

    @Override
    public void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onCancelled(String result) {
        handleCancel(result);
    }

    @Override
    public String doInBackground(String... params) {
        return doRequest(params);
    }

    public String doRequest(String... urls) {
        // Only the first argument is used, and the task needs at least one URL or this line
        // throws.
        String url = urls[0];
        String result = null;

        if ("POST".equals(requestMethod)) {
            result = doPost(url);
        } else if ("GET".equals(requestMethod)) {
            result = doGet(url);
        } else if ("POSTURLCONNECTION".equals(requestMethod)) {
            result = doPostUrlConnection(url);
        }

        // An unrecognized requestMethod, like any failed request, yields null, and that null still
        // reaches the listener through handleResult.
        return result;
    }

    public void handleProgress(Integer... values) {
    }

    public void handleResult(String result) {
        // Once the activity is finishing, the listener is skipped, so a response that arrives
        // after the screen closes is dropped.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        if (!activity.isFinishing()) {
            listener.onResult(result, tag);
        }
    }

    protected void handleCancel(String result) {
        // Unlike handleResult this does not check isFinishing, and a null result notifies no one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null) {
            listener.onResult(result, tag);
        }
    }

    private String doGet(String url) {
        HttpGet get;
        DefaultHttpClient client = new DefaultHttpClient();

        try {
            // append the parameters as a query string
            if (params != null) {
                Iterator<NameValuePair> iterator = params.iterator();
                String encodedString = "";
                while (iterator.hasNext()) {
                    NameValuePair nameValuePair = iterator.next();
                    // Only values are URL-encoded while names go in as they are, and each pair
                    // ends with '&'; a="1 2" and b="x" give url?a=1+2&b=x&.
                    encodedString += nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue()) + "&";
                }
                if (encodedString != "") {
                    url += "?" + encodedString;
                }
            }
            get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            return readResponse(response);
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String doPost(String url) {
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            // The params field is sent as a form-encoded body.
            HttpPost post = new HttpPost(url);
            if (params != null) {
                // The pairs are sent as an application/x-www-form-urlencoded body encoded in
                // UTF-8.
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            }
            HttpResponse response = client.execute(post);
            return readResponse(response);
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String doPostUrlConnection(String url) {
        // append the parameters as a query string
        if (params != null) {
            Iterator<NameValuePair> iterator = params.iterator();
            String encodedString = "";
            while (iterator.hasNext()) {
                NameValuePair nameValuePair = iterator.next();
                encodedString += nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue()) + "&";
            }
            if (encodedString != "") {
                url += "?" + encodedString;
            }
        }

        try {
            URL myurl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) myurl.openConnection();
            try {
                // No request body is written, so the parameters travel only in the query string
                // built above.
                urlConnection.setRequestMethod("POST");

                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                // The whole body is read into the string before the finally block disconnects, so
                // the returned text is complete.
                return IOUtils.toString(in, "UTF-8");
            } finally {
                urlConnection.disconnect();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * readLine drops line breaks, so a body of "a\nb" comes back as "ab". A response without an
     * entity, such as 204 No Content, has an empty body.
     */
    private String readResponse(HttpResponse response) {
        BufferedReader reader;
        // The status code is not checked, so an error response's body comes back like any other
        // result.
        if (response.getEntity() == null) {
            return "";
        }
        try {
            // InputStreamReader without a charset decodes the body with the platform default.
            reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer buffer = new StringBuffer("");
            String line = "";
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
            return buffer.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A read failure gives null rather than a partial body.
        return null;
    }

    /**
     * Implemented by the activity given to the constructor; result is the body text or null,
     * passed with the task's tag.
     */
    public interface ResponseListener {
        public void onResult(String result, String tag);
    }
}
