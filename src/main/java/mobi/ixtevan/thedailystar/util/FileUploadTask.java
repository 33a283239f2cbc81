/*
 * Uploads a photo or video from a content Uri to a report endpoint on its own thread and reports
 * one outcome to a ResultListener. run() first turns the Uri into a readable file path. It prefers
 * a copy in the cache directory made by copyUriToTempFile and falls back to the Uri's own path. It
 * then builds a query string from the supplied name/value pairs and posts the file as a multipart
 * body. Results go only to the listener, so setListener must be called before start(): code 0
 * carries the response body and code 1 carries "ERROR".
 */
package mobi.ixtevan.thedailystar.util;

import android.content.Context;
import android.net.Uri;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.widget.RemoteViews;

import app.core.lib.net.http.HttpClientFactory;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import mobi.ixtevan.thedailystar.ProgressMultipartEntity;
import mobi.ixtevan.thedailystar.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Report background task
 */


public class FileUploadTask extends Thread {

    /**
     * Receives the single outcome of run(); while it is null, results are dropped.
     */
    private ResultListener listener;
    private String fileType;
    private Context context;
    private List<NameValuePair> params;
    private Uri uri;
    /**
     * Maximum for the progress bar; it is replaced by the multipart entity's content length before
     * the request is sent.
     */
    private int totalBytes = 1000000;
    /**
     * Checked on every progress callback; when it is true, the multipart entity is cancelled
     * during the transfer.
     */
    private boolean cancelled = false;

    public interface ResultListener {
        void onResult(int result, String msg);
    }

    /**
     * Only stores the inputs; no I/O or network work happens until the thread runs.
     */
    public FileUploadTask(Context context, int requestId, Uri uri, List<NameValuePair> params, String type) {
        this.context = context;
        this.uri = uri;
        this.params = params;
        this.fileType = type;
    }

    /**
     * Streams the Uri's content through a read-only file descriptor into the cache file "tmp" and
     * returns that file's path. It returns null for a null Uri, a null descriptor or any
     * IOException. Each call truncates and rewrites the same file.
     */
    public static String copyUriToTempFile(Context context, Uri uri) {
        if (uri == null) return null;
        FileInputStream in = null;
        FileOutputStream out = null;
        ParcelFileDescriptor pfd = null;
        String tempname = new File(context.getCacheDir(), "tmp").getAbsolutePath();
        try {
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) return null;
            FileDescriptor fd = pfd.getFileDescriptor();
            in = new FileInputStream(fd);
            out = new FileOutputStream(tempname);
            byte[] buf = new byte[4096];
            int len;
            // read returns -1 at end of stream, and only len bytes are written, so a short last
            // chunk is copied exactly; e.g. a 10000-byte file is written as 4096, 4096 and then
            // 1808 bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new File(tempname).getPath();
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(pfd);
        }
    }


    /**
     * run() calls this from the upload thread, so a listener that touches views must move to the
     * UI thread itself.
     */
    public void notifyListener(int result, String msg) {
        if
                (listener != null) {
            listener.onResult(result, msg);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * If resolvedPath is already non-empty when run() starts, the copy step is skipped and that
     * path is used as is.
     */
    private String sourcePath;
    private String resolvedPath;

    @Override
    public void run() {
        HttpClient httpClient;
        HttpPost httpPost;
        HttpResponse response;
        HttpContext httpContext;
        HttpEntity entity;
        try {
            String filePath = resolvedPath;
            // The path is chosen in this order: the temp copy, then the Uri's raw path if the copy
            // failed. If both are null, error 1 is reported and no request is made.
            if (filePath == null || filePath.length() < 1) {
                sourcePath = uri.getPath();
                resolvedPath = copyUriToTempFile(this.context, uri);
                if (resolvedPath == null) {
                    if (sourcePath == null) {
                        notifyListener(1, "ERROR");
                        return;
                    }
                    filePath = sourcePath;
                } else {
                    filePath = resolvedPath;
                }
            }

            File sourceFile = new File(filePath);

            httpClient = new HttpClientFactory().createClient();
            httpContext = new BasicHttpContext();

            // Values are URL-encoded as UTF-8 and names are appended as they are; pairs are joined
            // with '&' and no '&' follows the last one. E.g. [(a,"x y"),(b,"1")] gives ?a=x+y&b=1,
            // and an empty list leaves a trailing '?'.
            StringBuilder sb = new StringBuilder("https://feeds.news.example/ReportFeed.aspx");
            sb.append("?");
            for (int i = 0; i < params.size(); i++) {
                sb.append(params.get(i).getName());
                sb.append("=");
                sb.append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
                if (i != params.size() - 1) sb.append("&");
            }

            String url = sb.toString();

            httpPost = new HttpPost(url);
            ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity();

            // Invoked as bytes go out; it builds progress views with the transferred count against
            // totalBytes and stops the upload once cancelled is true.
            multipartEntity.setListener(new ProgressMultipartEntity.ProgressListener() {
                @Override
                public void onProgress(long transferred) {
                    RemoteViews views = null;
                    views = new RemoteViews(FileUploadTask.this.context.getPackageName(), R.layout.layout_notification);
                    views.setProgressBar(R.id.pbdownload, totalBytes, (int) transferred, false);
                    views.setTextViewText(R.id.textnotification, FileUploadTask.this.context.getString(R.string.uploading));

                    if (cancelled) {
                        multipartEntity.cancel();
                    }
                }
            });
            // fileType is matched without regard to case; any value other than photo or video adds
            // no file part. A null fileType throws here and ends in the catch as error 1.
            if (fileType.equalsIgnoreCase("photo")) {
                FileBody bin = new FileBody(sourceFile, "image/jpeg");
                multipartEntity.addPart("", bin);
            } else if (fileType.equalsIgnoreCase("video")) {
                FileBody bin = new FileBody(sourceFile, "video/mov");
                multipartEntity.addPart("", bin);
            }

            // Read after the parts are added so that the progress maximum matches the full body
            // size; the long length is narrowed to int.
            totalBytes = (int) multipartEntity.getContentLength();

            httpPost.setEntity(multipartEntity);
            response = httpClient.execute(httpPost, httpContext);
            entity = response.getEntity();
            // The body is read whatever the status is, but only HTTP 200 passes it to the listener
            // as code 0; any other status, even another 2xx, reports code 1.
            String result = EntityUtils.toString(entity);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                notifyListener(0, result);
            else
                notifyListener(1, "ERROR");
        } catch (Exception e) {
            e.printStackTrace();
            notifyListener(1, "ERROR");
        }

    }

}
