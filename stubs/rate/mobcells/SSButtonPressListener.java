package rate.mobcells;

import android.app.Dialog;

/**
 * Stand-in for the MobCells rate library's button listener (no registry serves it).
 */
public interface SSButtonPressListener {
    void onPress(Dialog dialog);
}
