// Stand-in for the support library's ContextCompat (androidx.core.content.ContextCompat): the
// permission check this library uses, handed straight on to the platform Context.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    private ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
