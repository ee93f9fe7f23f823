// Stand-in for appcompat-v7's AppCompatActivity (not served on Maven Central): the real support-v4
// FragmentActivity, nothing more.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Adds nothing to FragmentActivity; the library's class also brings the action bar and compat
 * delegate.
 */
public class AppCompatActivity extends FragmentActivity {
}
