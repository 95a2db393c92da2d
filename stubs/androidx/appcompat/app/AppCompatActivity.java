// Stand-in for androidx.appcompat: AppCompatActivity, here a plain android.app.Activity (the
// served .aar carries resources Debian's aapt cannot build).
package androidx.appcompat.app;

import android.app.Activity;

/**
 * This extends Activity directly; the real class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
}
