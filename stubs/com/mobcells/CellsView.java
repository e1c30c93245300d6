package com.mobcells;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the MobCells SDK's banner view (no registry serves it): a banner with no ad, so it
 * takes no room.
 */
public class CellsView extends View {
    public CellsView(Context context) {
        super(context);
        setVisibility(GONE);
    }
}
