/*
 * Holds one Android MediaPlayer in mMediaPlayer and plays a raw resource or a URL, with an
 * optional loop flag and an optional state listener. Raw resources load on the caller's thread
 * under the object lock. URLs load on a single worker thread whose queue holds one waiting task
 * and drops any others without notice. Completion and error callbacks go to the
 * MediaPlayerStateListener if one is set. Otherwise the manager restarts the player for looping or
 * releases it itself. stop and destroyPlayer both end and null the player, after which create can
 * start playback again.
 */
package belvivo.sdk.speaks.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.RawRes;

import belvivo.sdk.speaks.base.MediaPlayerStateListener;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaPlayerManager {

    private MediaPlayer mMediaPlayer;
    /**
     * Created eagerly, so the null checks in getInstance do not fire for this field. The public
     * constructor still allows other instances, each with its own executor.
     */
    private static MediaPlayerManager INSTANCE = new MediaPlayerManager();
    MediaPlayerStateListener mStateListener;

    private boolean mNeedLoop = false;

    private ThreadPoolExecutor mThreadPoolExecutor;

    public MediaPlayerManager() {
        //单线程，队列只容纳一个任务，多余的任务被丢弃
        mThreadPoolExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1), new ThreadPoolExecutor.DiscardPolicy());
    }

    public static MediaPlayerManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaPlayerManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaPlayerManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Ignored while a player exists, so stop or destroyPlayer must run before a new resource can
     * play.
     */
    public synchronized void create(Context context, @RawRes int resId) {
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(context.getApplicationContext(), resId);
            mMediaPlayer.start();
            // Raw resources have no URL, so the error callback receives an empty string.
            initListener("");
        }
    }


    //在线程池中加载网络音频
    public void create(final Context context, final String url) {
        // The null check runs on the worker thread, so a queued URL is skipped once an earlier one
        // has made a player. The player loads outside the lock and is kept only if no other player
        // was made meanwhile. Any exception leaves mMediaPlayer null.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer == null) {
                    MediaPlayer player = null;
                    try {
                        player = MediaPlayer.create(context.getApplicationContext(), Uri.parse(url));
                        synchronized (MediaPlayerManager.this) {
                            if (mMediaPlayer != null) {
                                player.release();
                                return;
                            }
                            mMediaPlayer = player;
                            mMediaPlayer.start();
                            initListener(url);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        synchronized (MediaPlayerManager.this) {
                            if (mMediaPlayer == player) mMediaPlayer = null;
                        }
                    }
                }
            }
        });

    }

    /**
     * The loop flag is set even when create ignores the call. It is read at completion time, so it
     * also changes how the current player behaves.
     */
    public void create(Context context, @RawRes int resId, boolean needLoop) {
        mNeedLoop = needLoop;
        create(context, resId);
    }

    /**
     * The flag is set at once, while the URL loads later on the worker thread.
     */
    public void create(Context context, final String url, boolean needLoop) {
        mNeedLoop = needLoop;
        create(context, url);
    }

    private void initListener(final String url) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (mStateListener != null) {
                        mStateListener.onCompletion(player, mNeedLoop);
                    } else {
                        // Restarts playback and turns on looping, so later passes repeat inside
                        // the player instead of coming back here.
                        if (mNeedLoop) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.start();
                                mMediaPlayer.setLooping(true);
                            }
                        } else {
                            destroyPlayer();
                        }
                    }
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // With no state listener this returns false, so Android also calls
                    // onCompletion. By then mMediaPlayer is null, so that callback finds no player
                    // to restart or release.
                    boolean isResolve = false;
                    if (mStateListener != null) {
                        isResolve = mStateListener.onError(mp, what, extra, url);
                    } else {
                        destroyPlayer();
                    }
                    return isResolve;
                }
            });
        }
    }

    /**
     * Same steps as destroyPlayer, all under the object lock.
     */
    public synchronized void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public synchronized boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public synchronized void destroyPlayer() {
        if (mMediaPlayer != null) {
            // A player in its error state cannot be stopped; reset and release end it all the same.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void setMediaPlayerStateListener(MediaPlayerStateListener listener) {
        mStateListener = listener;
    }

    /**
     * With the listener removed, callbacks fall back to the built-in loop-or-release handling.
     */
    public void removeStateListener() {
        mStateListener = null;
    }
}
