package fastjianlibrary.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for fastjianlibrary's WindowUtils (a utility library no registry serves): screen width,
 * dp to px and view sizing, from the display metrics.
 */
public class WindowUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void setViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
