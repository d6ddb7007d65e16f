/*
 * Tracks every live VertArray in a static list: the VertArray constructor adds itself and release
 * removes itself, which lets markAllDirty and flushAll regenerate and refill all buffer objects
 * together.
 */
package com.zenneTia.vbo;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;

public final class VertArrayRegistry {
    private final static SyncObjectList pool = new SyncObjectList(10);

    public final static void markAllDirty() {
        if (!pool.isEmpty()) {
            for (int n = 0, count = pool.size(); n < count; n++) {
                ((VertArray) pool.get(n)).setDirty(true);
            }
        }
    }

    public final static void register(VertArray vertArray) {
        pool.add(vertArray);
    }

    public final static void flushAll() {
        if (!pool.isEmpty()) {
            for (int n = 0, count = pool.size(); n < count; n++) {
                ((VertArray) pool.get(n)).reupload();
            }
        }
    }

    /**
     * Removes only the first entry identical to vertArray; an array not in the list is ignored.
     */
    public final static void unregister(VertArray vertArray) {
        if (!pool.isEmpty()) {
            for (int n = 0, count = pool.size(); n < count; n++) {
                if (pool.get(n) == vertArray) {
                    pool.removeAt(n);
                    return;
                }
            }
        }
    }

    public final static void releaseAll() {
        if (!pool.isEmpty()) {
            while (true) {
                if (pool.size() <= 0) {
                    break;
                }
                // Removing the entry before calling release keeps the loop advancing; release's
                // own unregister then finds nothing.
                VertArray vertArray = (VertArray) pool.get(0);
                if (vertArray != null) {
                    pool.remove(vertArray);
                    vertArray.release();
                }
            }
        }

        pool.clear();

        // AppFrame is notified after the list is emptied.
        AppFrame.onResourcesReleased();
    }
}
