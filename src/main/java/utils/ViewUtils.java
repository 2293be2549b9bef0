package utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The paths handed from the picker to the effects screen, and the app's text style.
 */
public class ViewUtils {
    public static String videoPath;
    public static String audioPath;

    public static void styleText(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setupTitle(Activity activity, TextView textView) {
        textView.setText(activity.getTitle());
        styleText(activity, textView);
    }
}
