// Stand-in for the support library's ContextCompat, which support-v4 r7 lacks: getDrawable only.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        // Always calls Context.getDrawable, which needs API 21; the library's ContextCompat falls
        // back below that.
        return context.getDrawable(id);
    }
}
