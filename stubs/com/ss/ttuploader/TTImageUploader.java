// Stand-in for the VCloud uploader SDK (com.ss.ttuploader.TTImageUploader): uploads files to the
// image store at the upload domain, in a background thread. Each file's bytes (from the media data
// reader when one is set, else from its path) are POSTed to https://<domain>/upload/v1/<object type>
// with the authorization (and user key) as headers, through the network stand-in's client; the
// store answers {"code":0,"data":{"store_uri":"..."}}. A failed file is tried again up to the file
// retry count. Reports go to the listener (see TTImageUploaderListener).
package com.ss.ttuploader;

import com.bytedance.ttnet.TTNetInit;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class TTImageUploader {
    private static final int CHUNK = 16 * 1024;

    private String[] filePaths = new String[0];
    private String userKey;
    private String authorization;
    private String domain;
    private String objectType = "image";
    private TTMediaDataReader reader;
    private boolean openBoe;
    private int fileRetryCount;
    private int sliceTimeoutSeconds;
    private TTImageUploaderListener listener;
    private volatile boolean stopped;

    public void setFilePath(int count, String[] paths) {
        String[] copy = new String[Math.min(count, paths.length)];
        System.arraycopy(paths, 0, copy, 0, copy.length);
        filePaths = copy;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setImageUploadDomain(String domain) {
        this.domain = domain;
    }

    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /** The reader the files' bytes are read from (identifier = file index). */
    public void setMediaDataReader(TTMediaDataReader reader, int type) {
        this.reader = reader;
    }

    /** Sends the uploads to the store's test environment. */
    public void setOpenBoe(boolean openBoe) {
        this.openBoe = openBoe;
    }

    /** How many more times a failed file is tried. */
    public void setFileRetryCount(int count) {
        this.fileRetryCount = Math.max(0, count);
    }

    /** Read and write timeout of one upload request, in seconds (0 keeps the default). */
    public void setSliceTimeout(int seconds) {
        this.sliceTimeoutSeconds = seconds;
    }

    /**
     * Tuning of a sliced, parallel upload; each file goes here in one request, so these are taken
     * and have no effect.
     */
    public void setSliceReTryCount(int count) {
    }

    public void setSocketNum(int count) {
    }

    public void setUploadCookie(String cookie) {
    }

    public void setMaxFailTime(int seconds) {
    }

    public void setSliceSize(int size) {
    }

    public void setEnableHttps(boolean enable) {
    }

    public void setListener(TTImageUploaderListener listener) {
        this.listener = listener;
    }

    public void start() {
        stopped = false;
        Thread thread = new Thread(this::uploadAll, "TTImageUploader");
        thread.setDaemon(true);
        thread.start();
    }

    /** Ends the upload: no further file is sent and the listener hears nothing more. */
    public void stop() {
        stopped = true;
    }

    private void uploadAll() {
        OkHttpClient client = TTNetInit.getClient();
        if (sliceTimeoutSeconds > 0) {
            client = client.newBuilder()
                    .readTimeout(sliceTimeoutSeconds, TimeUnit.SECONDS)
                    .writeTimeout(sliceTimeoutSeconds, TimeUnit.SECONDS)
                    .build();
        }
        boolean allStored = true;
        for (int i = 0; i < filePaths.length && !stopped; i++) {
            TTImageInfo info = new TTImageInfo();
            info.mFileIndex = i;
            for (int attempt = 0; attempt <= fileRetryCount; attempt++) {
                info.mErrcode = 0;
                uploadOne(client, i, info);
                if (info.mErrcode == 0) {
                    break;
                }
            }
            JSONObject event = new JSONObject();
            try {
                event.put("object_type", objectType);
                event.put("file_index", i);
                event.put("errcode", info.mErrcode);
                event.put("store_uri", info.mImageUri);
                event.put("time", System.currentTimeMillis());
            } catch (Exception ignored) {
            }
            UploadEventManager.instance.addImageEvent(event);
            if (info.mErrcode == 0) {
                notify(3, i, info);
            } else {
                allStored = false;
                notify(4, i, info);
            }
        }
        notify(allStored ? 0 : 2, filePaths.length, null);
    }

    private void uploadOne(OkHttpClient client, int index, TTImageInfo info) {
        final byte[] data;
        try {
            data = readFile(index);
        } catch (IOException e) {
            info.mErrcode = -2;
            return;
        }
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.get("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                for (int offset = 0; offset < data.length; offset += CHUNK) {
                    int len = Math.min(CHUNK, data.length - offset);
                    sink.write(data, offset, len);
                    TTImageInfo progress = new TTImageInfo();
                    progress.mFileIndex = index;
                    progress.mProgress = (offset + len) * 100L / data.length;
                    TTImageUploader.this.notify(1, index, progress);
                }
            }
        };
        Request.Builder request = new Request.Builder()
                .url("https://" + domain + "/upload/v1/" + objectType)
                .post(body);
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        if (userKey != null) {
            request.header("X-Upload-User-Key", userKey);
        }
        if (openBoe) {
            request.header("X-Upload-Boe", "1");
        }
        try (Response response = client.newCall(request.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                // 401: the authorization was refused (expired upload token).
                info.mErrcode = response.code() == 401 ? 10401 : response.code();
                return;
            }
            JSONObject answer = new JSONObject(response.body().string());
            JSONObject stored = answer.optJSONObject("data");
            if (answer.optInt("code", -1) != 0 || stored == null || stored.optString("store_uri").isEmpty()) {
                info.mErrcode = answer.optInt("code", -1) != 0 ? answer.optInt("code") : -3;
                return;
            }
            info.mImageToskey = stored.optString("store_uri");
            info.mImageUri = info.mImageToskey;
            info.mProgress = 100;
        } catch (Exception e) {
            info.mErrcode = -1;
        }
    }

    private byte[] readFile(int index) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[CHUNK];
        if (reader != null) {
            if (reader.open(index) < 0) {
                throw new IOException("cannot open data of file " + index);
            }
            try {
                long offset = 0;
                int n;
                while ((n = reader.read(index, offset, buffer, buffer.length)) > 0) {
                    out.write(buffer, 0, n);
                    offset += n;
                }
                if (n < 0) {
                    throw new IOException("cannot read data of file " + index);
                }
            } finally {
                reader.close(index);
            }
            return out.toByteArray();
        }
        try (InputStream in = new FileInputStream(new File(filePaths[index]))) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    private void notify(int type, long param, TTImageInfo info) {
        TTImageUploaderListener l = listener;
        if (l != null && !stopped) {
            l.onNotify(type, param, info);
        }
    }
}
