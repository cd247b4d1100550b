// Stand-in for the support library's ActivityCompat (androidx.core.app.ActivityCompat): the two
// permission helpers this library uses, handed straight on to the platform Activity.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    private ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
