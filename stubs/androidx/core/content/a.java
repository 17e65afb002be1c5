// Stand-in for AndroidX core's ContextCompat (its shortened name is served by no registry here).
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a {
    /** Whether this process holds the permission, as PackageManager's GRANTED or DENIED. */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
