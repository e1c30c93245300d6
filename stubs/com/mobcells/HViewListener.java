package com.mobcells;

/**
 * Stand-in for the MobCells ad SDK's HViewListener (no registry serves it): told how showing the
 * full-screen "H view" ended, with MobCells.CODE_CLOSED or MobCells.CODE_NOT_SHOWED.
 */
public interface HViewListener {
    void onFinish(int statusCode);
}
