/*
 * Downloads a URL into one root directory with Retrofit and RxJava, and reports to a
 * DownloadCallback on the main thread. init must run first to create the root directory and the
 * shared Retrofit instance. download returns at once if a finished file already exists; otherwise
 * it streams the body into a temporary file, posting progress as it goes, then renames that file
 * to its final name and posts success or failure. The final name is built from the URL alone, so
 * getDownloadFile can find the same file again later.
 */
package com.belvivo.rxretrofit.download;

import android.os.Handler;
import android.text.TextUtils;

import com.belvivo.rxretrofit.exception.CCHttpException;
import com.belvivo.rxretrofit.exception.ExceptionHandler;
import com.belvivo.rxretrofit.util.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadUtil {
    /**
     * Marks a file still being written; only a complete download is renamed to the name that
     * getDownloadFile looks for.
     */
    private static final String TEMP = ".temp";
    private static Retrofit sRetrofit;
    private static File sRootDir;
    private static Handler sHandler;

    /**
     * Must run before download or getDownloadFile, which use sRootDir and sRetrofit. The Retrofit
     * builder requires a base URL.
     */
    public static void init(String rootDir) {
        if (TextUtils.isEmpty(rootDir)) {
            throw new RuntimeException("rootDir cannot be empty");
        }
        // new Handler() throws on a thread without a Looper, so init must run on one, such as the
        // main thread.
        sHandler = new Handler();
        makeRootDir(rootDir);

        // No converter factory is added, so the API methods must return ResponseBody, which
        // Retrofit handles without one.
        sRetrofit = new Retrofit.Builder()
                .baseUrl("http://www.download.example")
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

    }

    private static void makeRootDir(String rootDir) {
        sRootDir = new File(rootDir);
        if (!sRootDir.exists()) {
            if (!sRootDir.mkdirs()) {
                throw new RuntimeException("create rootdir failed,check the path is valid:" + rootDir);
            }
        }
    }

    public static void download(final String url, final DownloadCallback callback) {

        // When a finished file exists, onSuccess runs synchronously on the caller's thread, and
        // neither onStart nor onFinish is called.
        File file = getDownloadFile(url);
        if (file != null && file.exists()) {
            callback.onSuccess(file);
            return;
        }
        // The subscriber runs on io, where the file is written, so each callback below hops to the
        // main thread through its own Observable.just(...).observeOn(mainThread).
        sRetrofit.create(DownloadApi.class).download(url)
                .subscribeOn(Schedulers.io())//请求在io线程
                .observeOn(Schedulers.io())//处理在io线程
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        callback.onStart();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())//onStart在主线程
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                        // Posted to the main thread after the onSuccess or onFailed that onNext posted.
                        Observable.just(callback)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<DownloadCallback>() {
                                    @Override
                                    public void call(DownloadCallback callback) {
                                        callback.onFinish();
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the request stream are mapped to a code and message;
                        // onFinish runs right after onFailed here, because onCompleted never
                        // follows an error.
                        CCHttpException httpException = ExceptionHandler.handleHttpException(e);
                        Observable.just(httpException)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<CCHttpException>() {
                                    @Override
                                    public void call(CCHttpException e) {
                                        callback.onFailed(e.mCode, e.mMessage);
                                        callback.onFinish();

                                    }
                                });

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {

                        // Declared outside the try so the catch can delete a partial temp file.
                        File targetFile = null;
                        try {
                            InputStream is = responseBody.byteStream();
                            final long totalLength = responseBody.contentLength();
                            // Recreates the root directory if it was removed after init.
                            if (!sRootDir.exists()) {
                                sRootDir.mkdirs();
                            }
                            // Example: for a URL ending in /app.apk the temp file is the hashed
                            // name plus .apk.temp, inside the root directory.
                            targetFile = new File(sRootDir, getFileName(url) + TEMP);
                            // The suffix can contain a slash when the last dot comes before a path
                            // segment, for example .example/file, which places the file in a
                            // subdirectory of the root; that parent is created here.
                            if (!targetFile.getParentFile().exists()) {
                                targetFile.getParentFile().mkdirs();
                            }

                            if (!targetFile.exists()) {
                                targetFile.createNewFile();
                            }
                            // FileOutputStream truncates an existing file, so a partial file left
                            // by an earlier attempt is written again from the start.
                            FileOutputStream fos = new FileOutputStream(targetFile);
                            BufferedInputStream bis = new BufferedInputStream(is);


                            byte[] buffer = new byte[1024];
                            long hasWrite = 0;
                            int len = -1;
                            while ((len = bis.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                                hasWrite += len;
                                // One main-thread post per read of up to 1024 bytes, each carrying
                                // the running total, so progress arrives in order but can arrive
                                // many times for large files.
                                Observable.just(hasWrite)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Long>() {
                                            @Override
                                            public void call(Long hasWrite) {
                                                // The arithmetic is done in long before the cast,
                                                // for example 1024 of 2048 bytes gives 50.
                                                callback.onProgress((int) (100 * hasWrite / totalLength));
                                            }
                                        });
                            }
                            fos.flush();
                            fos.close();
                            bis.close();
                            is.close();
                            File downloadedFile = new File(sRootDir, getFileName(url));
                            // Only after the rename does the file carry the name that
                            // getDownloadFile, and the early return in download, look for.
                            targetFile.renameTo(downloadedFile);

                            Observable.just(downloadedFile)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<File>() {
                                        @Override
                                        public void call(File file) {
                                            callback.onSuccess(file);
                                        }
                                    });

                        } catch (IOException e) {
                            // Removes the partial temp file after an I/O error during the write.
                            if (null != targetFile && targetFile.exists()) {
                                targetFile.delete();
                            }

                            //code写0程序内部错误; onFinish follows from onCompleted
                            Observable.just(e.getMessage())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<String>() {
                                        @Override
                                        public void call(String message) {
                                            callback.onFailed(0, message);
                                        }
                                    });

                        }

                    }
                });

    }

    /**
     * 根据url获取已经下载的文件
     */
    public static File getDownloadFile(String url) {
        // Returns null both before any download and while only the .temp file exists, since only
        // the final name is checked.
        File file = new File(sRootDir, getFileName(url));
        if (!file.exists()) {
            file = null;
        }
        return file;
    }

    /**
     * 判断url对应的文件是否已经下载完成
     */
    private static boolean isFileExist(String url) {
        return getDownloadFile(url) != null;
    }

    private static String getFileName(String url) {
        return Utils.getMD5(url) + getSuffix(url);
    }

    private static String getSuffix(String url) {
        int lastSuffixIndex = url.lastIndexOf(".");
        return lastSuffixIndex < 0 ? "" : url.substring(lastSuffixIndex);
    }
}
