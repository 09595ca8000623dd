// Stand-in for the caching media proxy (AndroidVideoCache, com.danikula.videocache), which Maven Central does not
// serve. A small working replacement without the local HTTP proxy: getProxyUrl hands back the local cache file
// of a URL when it has one, else the URL itself while a background download fills the cache; the cache keeps at
// most maxCacheFilesCount files, dropping the least recently used.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Caches by URL alone: a file stored under the MD5 of the URL is touched so trim counts it as
 * recent. A miss starts at most one download thread per URL, and that thread writes to a .download
 * file that is renamed into place only when it is complete. The library instead returns a local
 * proxy address that streams to the player while it caches.
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL_SUFFIX = ".download";

    private final File mCacheDir;
    private final int mMaxFilesCount;
    private final Set<String> mDownloading = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(Builder builder) {
        mCacheDir = builder.cacheDir;
        mMaxFilesCount = builder.maxFilesCount;
    }

    public String getProxyUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File file = new File(mCacheDir, md5(url));
        if (file.isFile()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        download(url, file);
        return url;
    }

    private void download(final String url, final File file) {
        if (!mDownloading.add(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File partial = new File(file.getPath() + PARTIAL_SUFFIX);
                try {
                    mCacheDir.mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("HTTP " + connection.getResponseCode());
                        }
                        InputStream in = connection.getInputStream();
                        OutputStream out = new FileOutputStream(partial);
                        try {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                    } finally {
                        connection.disconnect();
                    }
                    if (!partial.renameTo(file)) {
                        throw new IOException("cannot rename " + partial);
                    }
                    trim();
                } catch (IOException e) {
                    Log.w(TAG, "caching " + url + " failed: " + e);
                    partial.delete();
                } finally {
                    mDownloading.remove(url);
                }
            }
        }, TAG).start();
    }

    /**
     * Deletes the least recently used files beyond maxFilesCount.
     */
    private synchronized void trim() {
        File[] all = mCacheDir.listFiles();
        if (all == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (File f : all) {
            if (f.isFile() && !f.getName().endsWith(PARTIAL_SUFFIX)) {
                files.add(f);
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (int i = mMaxFilesCount; i < files.size(); i++) {
            files.get(i).delete();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {

        private final File cacheDir;
        /**
         * Unlimited here by default, whereas the library's builder limits the cache to 512 MB
         * unless told otherwise.
         */
        private int maxFilesCount = Integer.MAX_VALUE;

        public Builder(Context context) {
            cacheDir = new File(context.getCacheDir(), "proxy-cache");
        }

        public Builder maxCacheFilesCount(int count) {
            maxFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
