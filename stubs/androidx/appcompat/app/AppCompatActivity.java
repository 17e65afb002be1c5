// Stand-in for AndroidX AppCompat (served only as an AAR from a registry this machine can't reach).
package androidx.appcompat.app;

import android.app.Activity;

/** A plain Activity. */
public class AppCompatActivity extends Activity {
}
