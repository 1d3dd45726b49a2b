/*
 * Uploads an UploadParam's text fields and any existing files as one multipart POST on a
 * background thread, then reports the outcome to an UploadListener on the UI thread.
 * doInBackground builds the entity, records its total length and sends it. The entity's
 * ProgressListener turns bytes written into a percentage, which passes through publishProgress to
 * onProgressUpdate and then OnProgress. The reply is read as JSON, and its isOK flag decides
 * whether onPostExecute calls OnSuccess with the whole JSON text or OnFailed with mErrorMsg. The
 * request is kept in the method field so that cancelling from the UI thread can abort it.
 */
package com.smart.cvms.httpuploadfile;

import android.os.AsyncTask;

import com.smart.cvms.UploadListener;
import com.smart.tools.StringUtils;

import io.vov.vitamio.utils.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpUploadFile extends AsyncTask<UploadParam, Integer, Integer> {
    public static final Integer RETURN_FAILED = 0;
    public static final Integer RETURN_SUCCESS = 1;
    /**
     * Written on the background thread and aborted from onCancelled on the UI thread;
     * stopUploadMethod nulls it so a second abort is skipped.
     */
    HttpPost method = null;
    /**
     * Total multipart length in bytes, set before execute so each progress callback can divide by
     * it.
     */
    private long totalSize;
    private UploadListener iListener = null;
    private String url = "http://upload.example/do/firststage_myapi/Revelation.php";
    private String mErrorMsg = "";
    private String mSuccessMsg = "";

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setUploadListener(UploadListener l) {
        this.iListener = l;
    }

    public void CancelUploadTask() {
        this.cancel(true);
    }

    private void stopUploadMethod() {
        if (method != null) {
            method.abort();
            method = null;
        }
    }

    @Override
    protected Integer doInBackground(UploadParam... params) {
        // Only the first UploadParam is used; any further ones are ignored.
        UploadParam param = params[0];

        HttpClient httpClient = new DefaultHttpClient();
        List<File> file = new ArrayList<File>();
        List<String> name = new ArrayList<String>();
        boolean bfileExist = false;
        // The name list is seeded with "onefile" before the loop appends "onefile"+i, so file i is
        // sent under name.get(i): the first file as "onefile", the second as "onefile0", the third
        // as "onefile1".
        name.add("onefile");
        if (param.getFilename().size() > 0) {
            for (int i = 0; i < param.getFilename().size(); i++) {
                file.add(new File(param.getFilename().get(i)));
                name.add("onefile" + i);
                // One existing file is enough to take the branch that attaches files.
                if (file.get(i).exists()) {
                    bfileExist = true;
                }
            }

        }
        method = new HttpPost(url);
        CustomMultiPartEntity entity = new CustomMultiPartEntity(new ProgressListener() {

            @Override
            public void transferred(long num) {
                // Converts bytes written so far to a whole percentage, e.g. 256000 of 1024000
                // bytes gives 25.
                publishProgress((int) (((float) num / totalSize) * 100));
            }
        });
        try {
            if (bfileExist) {
                entity.addPart("uid", new StringBody(String.valueOf(param.getUid()), Charset.forName("UTF-8")));
                entity.addPart("message", new StringBody(String.valueOf(param.getBlcontent()), Charset.forName("UTF-8")));
                entity.addPart("type", new StringBody(String.valueOf(param.getType()), Charset.forName("UTF-8")));
                entity.addPart("lmid", new StringBody(String.valueOf(param.getLmid()), Charset.forName("UTF-8")));
                for (int i = 0; i < param.getFilename().size(); i++) {
                    // Missing files are skipped one by one, so a list with some bad paths still
                    // uploads the rest.
                    if (file.get(i).exists())
                        entity.addPart(name.get(i), new FileBody(file.get(i)));
                }
            } else {
                entity.addPart("uid", new StringBody(String.valueOf(param.getUid()), Charset.forName("UTF-8")));
                entity.addPart("message", new StringBody(String.valueOf(param.getBlcontent()), Charset.forName("UTF-8")));
                entity.addPart("type", new StringBody(String.valueOf(param.getType()), Charset.forName("UTF-8")));
                entity.addPart("lmid", new StringBody(String.valueOf(param.getLmid()), Charset.forName("UTF-8")));

            }
            // Measured after every part is added, so the percentage counts the file bodies too.
            totalSize = entity.getContentLength();
            method.setEntity(entity);
            HttpResponse response = httpClient.execute(method);

            int status = response.getStatusLine().getStatusCode();

            Log.i("AA", "HttpStatus=" + status);

            // Any status other than 200 skips parsing and falls through to RETURN_FAILED with
            // mErrorMsg unchanged.
            if (status == HttpStatus.SC_OK) {
                StringBuffer json = new StringBuffer();
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    InputStream is = httpEntity.getContent();
                    BufferedReader br = new BufferedReader(new InputStreamReader(is));
                    String tempLine;

                    while ((tempLine = br.readLine()) != null) {
                        json.append(tempLine);
                    }
                    br.close();

                }

                // When toJSONObject returns null the call also ends in RETURN_FAILED with no new
                // error message.
                JSONObject jsobj = StringUtils.toJSONObject(json.toString());
                if (jsobj != null) {

                    // The reply must carry a boolean isOK; a missing key throws JSONException,
                    // which the catch below turns into an error message.
                    if (jsobj.getBoolean("isOK")) {
                        mSuccessMsg = jsobj.toString();
                        return RETURN_SUCCESS;

                    } else {

                        mErrorMsg = jsobj.getString("errMessage");

                        return RETURN_FAILED;
                    }
                }

            }

        } catch (Exception e) {

            e.printStackTrace();

            // The exception's message is kept after a fixed prefix and later handed to OnFailed.
            mErrorMsg = "出现异常:" + e.getMessage();

        } finally {

            // Runs after the returns above as well, so the request is aborted and the connection
            // manager shut down on every exit path.
            stopUploadMethod();
            httpClient.getConnectionManager().shutdown();

        }

        return RETURN_FAILED;
    }


    @Override
    protected void onPostExecute(Integer result) {

        // doInBackground only ever returns one of these two constants.
        if (result == RETURN_SUCCESS) {
            if (iListener != null) {
                iListener.OnSuccess(mSuccessMsg);
            }
        } else if (result == RETURN_FAILED) {
            if (iListener != null) {
                iListener.OnFailed(mErrorMsg);
            }
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Progress that arrives after cancel() is dropped instead of reaching the listener.
        if (!this.isCancelled()) {
            if (iListener != null) {
                iListener.OnProgress(values[0]);
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Aborting the stored request unblocks the background upload; AsyncTask calls onCancelled
        // instead of onPostExecute, so no success or failure callback follows.
        stopUploadMethod();

    }

    /**
     * doInBackground reads url once, so this only takes effect if called before execute.
     */
    public void setUrl(String url) {
        this.url = url;

    }

    /**
     * Callback the multipart entity invokes with the cumulative byte count it has written.
     */
    public interface ProgressListener {
        void transferred(long num);
    }
}
