/*
 * Plays the app interactively as one JUnit test, so AppCase starts GameServer and points the proxy
 * at it before play runs. The activities list is the back stack, and its last entry is the screen
 * on top. settle adds each activity the app starts and destroys each one that finishes. act looks
 * up views in a showing dialog and that top activity, and show prints and draws them. The toast
 * count and the step number carry over from one step to the next.
 */
package hot.asino.coolma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here, where there is no device: runs the app in Robolectric as Android would, with the game
 * server stand-in, and plays it from standard input, a line a step: an id name taps that view, an id name
 * and text types the text into that field. After each step it prints the screen and writes a screenshot
 * under target/screens. At the end of input it closes the app.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host extends AppCase {

    /**
     * Controllers in start order, the visible one last; once it is empty, the input loop stops.
     */
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Toasts already printed, so show reports only a toast that appeared since the previous step.
     */
    private int toasts;
    /**
     * Number of the next screenshot, step-0.png being the screen right after launch.
     */
    private int step;

    public static void main(String[] args) {
        // Goes through JUnitCore so the Robolectric runner and the @Before/@After hooks apply; the
        // exit code is 0 only when play passes.
        System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // setup creates, starts and resumes StartActivity, as a launch from the home screen would.
        activities.add(Robolectric.buildActivity(StartActivity.class).setup());
        settle();
        show();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        // Ends on end of input, or as soon as every activity has finished, e.g. after the user
        // leaves the last screen.
        for (String line; !activities.isEmpty() && (line = input.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line.trim());
                // Splits at the first run of whitespace only, so "name Ivan Petrov" types "Ivan
                // Petrov" into the field with id name.
                act(line.trim().split("\\s+", 2));
                settle();
                show();
            }
        }
        // Only marks the activities finishing; the settle call after the loop destroys them and
        // empties the list.
        for (ActivityController<? extends Activity> controller : activities) {
            controller.get().finish();
        }
        settle();
        System.out.println("The app is closed.");
    }

    private void act(String[] step) {
        View view = null;
        for (View root : roots()) {
            // An id may come from the app or from the platform, e.g. android's button1 for a
            // dialog's positive button.
            for (String idPackage : new String[] {"hot.asino.coolma", "android"}) {
                int id = root.getResources().getIdentifier(step[0], "id", idPackage);
                // getIdentifier gives 0 for an unknown name; the view == null test keeps the first
                // visible match, so a showing dialog wins over the activity behind it.
                if (view == null && id != 0 && root.findViewById(id) != null && root.findViewById(id).isShown()) {
                    view = root.findViewById(id);
                }
            }
        }
        if (view == null) {
            System.out.println("No view " + step[0] + " on the screen.");
        } else if (step.length > 1) {
            ((TextView) view).setText(step[1]);
        } else {
            view.performClick();
        }
    }

    /** The showing dialog's window first, then the activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // The latest dialog may already be dismissed, hence the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        // Needs at least one activity; play calls act only while the list is non-empty, and show
        // returns early when it is empty.
        roots.add(activities.get(activities.size() - 1).get().getWindow().getDecorView());
        return roots;
    }

    /** Runs the app until the screen is still: wheels stopped, background tasks answered, activities started. */
    private void settle() throws Exception {
        // The screen counts as still once 300 ms of wall time pass with no pool task running and
        // no main-looper task due within 250 ms of the looper's clock, 0 meaning none is queued.
        // For example, a wheel frame due 40 ms ahead restarts the count, and a task due a second
        // away does not.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // AsyncTask's shared pool; its active count tells whether a background request is still
        // running.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long stillSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - stillSince < 300) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (tasks.getActiveCount() > 0 || (next != 0 && next - SystemClock.uptimeMillis() < 250)) {
                stillSince = System.currentTimeMillis();
            }
            // Advances the looper's simulated clock by one wheel frame, running every task that
            // falls due in it.
            looper.idleFor(Duration.ofMillis(40));
            // Iterates over a copy because finished controllers are removed inside the loop;
            // pause, stop and destroy then run the remaining lifecycle in Android's order.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                }
            }
            // At most one started intent is taken per pass. It is resolved through the manifest to
            // its activity class and built with that same intent, e.g. the game link's VIEW intent
            // opens SlotsActivity.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) {
                String name = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(started, 0).activityInfo.name;
                activities.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), started).setup());
            }
            // Real time passes so background threads can answer between passes.
            Thread.sleep(5);
        }
    }

    private void show() throws Exception {
        if (activities.isEmpty()) {
            return;
        }
        System.out.println("== " + activities.get(activities.size() - 1).get().getClass().getSimpleName());
        // Compared with the count already seen, so each toast is printed once, by the first show
        // after it appears.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<View> roots = roots();
        // The activity's window comes last in roots and gives the bitmap its size.
        View screen = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws back to front, the activity and then the dialog, each centred on the screen; e.g.
        // a 600 px wide dialog on a 1080 px screen is shifted (1080 - 600) / 2 = 240 px. The
        // activity adds no shift, so the translations do not add up.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            print(root);
        }
        // step++ numbers files from 0 in the order screens are shown; a file left from an earlier
        // run under the same number is overwritten.
        File file = new File("target/screens/step-" + step++ + ".png");
        // Creates target/screens under the working directory the first time.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screenshot " + file + ")");
    }

    private void print(View view) {
        // TextViews report their text, and other views their content description; a view with
        // neither is skipped, but its children are still visited.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        // getId() > 0 leaves out views without an id (View.NO_ID is -1), since
        // getResourceEntryName needs a resource id.
        if (view.isShown() && view.getId() > 0 && text != null) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + ": " + text
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        // Recurses depth-first, so fields print in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
