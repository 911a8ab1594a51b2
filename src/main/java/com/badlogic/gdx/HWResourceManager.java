/*
 * Tracks textures and decides which stay in memory, with a background LoadingThread that prepares
 * textures and a per-frame hook that finishes them. Textures enter through registerLoadedResource
 * into resources or, under lock, through activeResource into the activeResources queue. Flags set
 * by setUnloadNeeded and setLoadActiveNeeded are acted on at the next onDrawFrame. While loading,
 * the thread drains the queue, calls loadSoftResource on textures that need it and hands each to
 * softwareloaded, and onDrawFrame calls loadTexture on one queued texture per call. The thread
 * runs for at least loadingTime milliseconds and clears loadingThread when done, which isLoading
 * and stopLoading watch.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.graphics.Texture;
import com.zentelio.dragon.utils.LogUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HWResourceManager {
    /**
     * Textures queued by activeResource and drained, under lock, by loadActive and the loading
     * thread.
     */
    protected static ArrayList<Texture> activeResources = new ArrayList<Texture>();
    /**
     * Textures registered via registerLoadedResource; unloadInactive and loadActive compact it,
     * dropping entries whose isActived is false.
     */
    protected static ArrayList<Texture> resources = new ArrayList<Texture>();

    /**
     * Zero-length array used only as a monitor: it is held around activeResources access and in
     * startLoading and stopLoading, and stopLoading waits on it.
     */
    private static byte[] lock = new byte[0];
    private static boolean bNeedUnload = false;
    private static boolean loadActiveNeeded = false;
    public static long loadingTime = 0;

    private static float progress = 0;

    public static void registerLoadedResource(Texture res) {
        resources.add(res);
    }

    public static void activeResource(Texture res) {
        synchronized (lock) {
            activeResources.add(res);
        }
    }

    public static void clear() {
        activeResources.clear();
        resources.clear();
    }

    public static void setUnloadNeeded() {
        bNeedUnload = true;
    }

    public static void unloadInactive() {
        int i = 0, j = 0;

        Texture res;
        // Two-index compaction: i scans every entry, j counts kept ones, and each kept texture is
        // moved down to slot j, keeping order. For [A active, B inactive, C active], B is
        // unloaded, C moves to slot 1, and j ends at 2.
        for (; i < resources.size(); i++) {
            res = resources.get(i);
            if (res.isActived() == false) {
                res.unLoad();
                resources.set(i, null);
            } else {
                if (j != i) {
                    resources.set(j, res);
                }
                j++;
            }
        }

        // Removes the tail from the last index down to j, so [A, C, C] becomes [A, C]; removing
        // from the end avoids shifting elements.
        if (j < i) {
            for (--i; i >= j; i--) {
                resources.remove(i);
            }
        }
        System.gc();
    }

    public static void setLoadActiveNeeded() {
        loadActiveNeeded = true;
    }

    public static void loadActive() {
        int i = 0, j = 0;
        Texture res;
        // Same compaction as unloadInactive, but active textures not yet loaded are also loaded;
        // nulls left at moved or unloaded slots are skipped here and removed by the next loop.
        for (; i < resources.size(); i++) {
            res = resources.get(i);
            if (res != null) {
                if (res.isActived() == false) {
                    res.unLoad();
                    resources.set(i, null);
                } else {
                    if (res.isLoaded() == false) {
                        res.loadTexture();
                    }
                    if (j != i) {
                        resources.set(j, res);
                        resources.set(i, null);
                    }
                    j++;
                }
            }
        }
        for (i = resources.size() - 1; i >= 0; i--) {
            if (resources.get(i) == null) {
                resources.remove(i);
            }
        }
        Texture[] reses = null;
        // Takes a snapshot and empties the queue inside the lock, so textures queued later by
        // activeResource are kept for the next pass.
        synchronized (lock) {
            Texture[] tmp = new Texture[activeResources.size()];
            reses = activeResources.toArray(tmp);
            activeResources.clear();
        }
        int size = reses.length;
        totalsize = size;
        for (i = 0; i < size; i++) {
            res = reses[i];
            if (res.isActived() && res.isLoaded() == false) {
                reses[i].loadTexture();
            }
        }
    }

    public static void setMinumLoadingTime(long time) {
        loadingTime = time;
    }

    public static float getProgress() {
        return progress;
    }

    private static LoadingThread loadingThread = null;

    public static void startLoading() {
        synchronized (lock) {
            // With nothing queued and no minimum time, no thread is started; a running thread is
            // not started a second time.
            if (activeResources.size() == 0 && loadingTime == 0) {
                return;
            }
            if (loadingThread == null) {
                progress = 0;
                loadingThread = new LoadingThread();
                loadingThread.start();
                LogUtils.tex("========= loading Start =========");
            }
        }
    }

    /**
     * Polls every 10 ms, releasing the lock while waiting, until the loader clears loadingThread on
     * its way out.
     */
    public static void stopLoading() {
        synchronized (lock) {
            if (loadingThread != null) {
                loadingThread.notifyStop();
                while (loadingThread != null) {
                    try {
                        lock.wait(10);
                    } catch (InterruptedException e) {

                    }

                }
            }
            // Drops textures prepared but not yet handled by onDrawFrame.
            softwareloaded.clear();
        }
    }

    public static boolean isLoading() {
        return loadingThread != null;
    }

    public static void onDrawFrame() {
        if (bNeedUnload) {
            bNeedUnload = false;
            unloadInactive();
        }

        if (loadActiveNeeded) {
            loadActiveNeeded = false;
            loadActive();
        }

        // Peeks before loading and polls after, so the queue stays non-empty until the load ends;
        // the loader waits for an empty queue before preparing the next texture. At most one
        // texture is loaded per call.
        Texture res = softwareloaded.peek();
        if (res != null) {
            res.loadTexture();
        }

        softwareloaded.poll();
    }

    private static ConcurrentLinkedQueue<Texture> softwareloaded = new ConcurrentLinkedQueue<Texture>();
    /**
     * restcount counts down textures left in the current pass; totalsize is the size of the latest
     * snapshot and feeds the progress formula.
     */
    static int restcount, totalsize;

    static class LoadingThread extends Thread {
        /**
         * Set by notifyStop; checked in the scan loop and while waiting for queued textures to be
         * loaded.
         */
        boolean bExit = false;

        public void notifyStop() {
            bExit = true;
        }

        @Override
        public void run() {
            long timeStart = System.currentTimeMillis();
            Texture[] reses = null;
            int i = 0;
            boolean timeup = false;
            while (true) {
                synchronized (lock) {
                    Texture[] tmp = new Texture[activeResources.size()];
                    reses = activeResources.toArray(tmp);
                    activeResources.clear();
                }

                int size = reses.length;
                totalsize = size;
                // Queue empty: sleeps in 16 ms steps until loadingTime ms have passed since the
                // thread started, then clears loadingThread so isLoading turns false.
                if (size == 0) {
                    timeup = false;
                    while (true) {
                        if (timeup) {
                            break;
                        }
                        long time = System.currentTimeMillis();
                        if (time - timeStart > loadingTime) {
                            timeup = true;
                            break;
                        }

                        try {
                            Thread.sleep(16);
                        } catch (InterruptedException e) {

                        }
                    }
                    LogUtils.tex("========= loading Complete =========");
                    loadingThread = null;
                    return;
                }

                restcount = size;

                // Each pass rescans the snapshot from the start; textures loaded in earlier passes
                // are skipped because isLoaded is then true.
                while (true) {
                    Texture res = null;
                    for (i = 0; i < size; i++) {
                        res = reses[i];
                        if (res.isActived() && res.isLoaded() == false) {
                            // Already soft-loaded textures are queued directly; the scan stops at
                            // the first active, unloaded texture that still needs
                            // loadSoftResource.
                            if (res.isSoftLoaded()) {
                                softwareloaded.add(res);
                            } else {
                                break;
                            }
                        }
                        restcount -= 1;
                        if (bExit) {
                            break;
                        }
                    }

                    if (i < size) {
                        res.loadSoftResource();
                        softwareloaded.add(res);
                        restcount -= 1;
                        // Progress is only raised here, to i over totalsize plus 2; with totalsize
                        // 8 and i 3 it becomes 0.3.
                        float x_progress = i * 1.0f / (totalsize + 2);
                        if (x_progress > progress) {
                            progress = x_progress;
                        }
                        // wait until the GL thread has uploaded the queued textures
                        while (true) {
                            if (softwareloaded.size() <= 0) {
                                break;
                            }

                            try {
                                Thread.sleep(16);
                            } catch (InterruptedException e) {

                            }

                            // A stop during the wait discards the queue and clears loadingThread,
                            // which ends the stopLoading poll.
                            if (bExit) {
                                softwareloaded.clear();
                                System.gc();
                                loadingThread = null;
                                return;
                            }

                        }
                    }
                    // i reaching size means a full scan found nothing left to soft-load, so the
                    // thread takes a new snapshot of the queue.
                    if (i >= size) {
                        break;
                    }
                }
            }
        };
    }
}
