// Stand-in for the support library's ContextCompat, which no reachable registry serves:
// getDrawable is handed on to the Context.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
