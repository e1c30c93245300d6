package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for the MobCells rate library's dialog (no registry serves it): asks the user to rate
 * the app, with a rate and an exit button that each call their listener. It opens no store.
 */
public class RateDialog {

    public static Dialog showRateDialog(Activity activity, boolean cancelable, final SSButtonPressListener rateListener,
                                        final SSButtonPressListener exitListener, DialogInterface.OnCancelListener cancelListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("Do you like this app? Please rate it.")
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                rateListener.onPress(dialog);
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                exitListener.onPress(dialog);
            }
        });
        dialog.show();
        return dialog;
    }
}
