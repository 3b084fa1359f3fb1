package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part, played under Robolectric for the tests and the start: the backend stand-in,
 * the activity stack that follows what the app starts, waiting, and reading a screen.
 */
public class Host {

    private static Backend backend;

    /** The backend stand-in on ports 80 and 443, started once per JVM. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) backend = Backend.start(80, 443);
        return backend;
    }

    public static synchronized void stopBackend() {
        if (backend != null) backend.stop();
        backend = null;
    }

    /** A new backend stand-in with none of the data that an earlier test left. */
    public static synchronized Backend restartBackend() throws Exception {
        stopBackend();
        return backend();
    }

    /** The device is on Wi-Fi: a module download asks no mobile-network question. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Launches the manifest's launcher activity. */
    public Activity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityInfo info = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().getPackageManager(), 0);
            int mode = info == null ? ActivityInfo.LAUNCH_MULTIPLE : info.launchMode;
            // the manifest's launch mode: Android hands the intent to the instance that it reuses
            // (singleTop: the top one; singleTask: any in the task), paused for it, and finishes
            // those above it
            for (int i = stack.size() - 1; i >= 0 && mode != ActivityInfo.LAUNCH_MULTIPLE; i--) {
                if (stack.get(i).get().isFinishing()) continue;
                if (stack.get(i).get().getClass() == c) {
                    for (int j = i + 1; j < stack.size(); j++) stack.get(j).get().finish();
                    ActivityController<? extends Activity> reused = stack.get(i);
                    List<ActivityController<? extends Activity>> finishing = pauseFinishing();
                    if (covered.remove(reused)) {
                        reused.restart();
                    } else {
                        reused.pause();
                    }
                    reused.newIntent(intent).resume();
                    close(finishing);
                    return reused.get();
                }
                if (mode == ActivityInfo.LAUNCH_SINGLE_TOP) break;
            }
            // the activity shown until now is paused, and stopped once the new one covers it
            List<ActivityController<? extends Activity>> below = new ArrayList<>();
            for (ActivityController<? extends Activity> s : stack) {
                if (!s.get().isDestroyed() && !covered.contains(s)) below.add(s);
            }
            for (ActivityController<? extends Activity> s : below) s.pause();
            ActivityController<? extends Activity> ac = Robolectric.buildActivity(c, intent).setup();
            stack.add(ac);
            for (ActivityController<? extends Activity> s : below) {
                s.stop();
                covered.add(s);
            }
            return ac.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Activities that another one covers: paused and stopped. */
    private final Set<ActivityController<? extends Activity>> covered = new HashSet<>();

    /** Pauses the activities that finished and are not yet destroyed, as Android does first. */
    private List<ActivityController<? extends Activity>> pauseFinishing() {
        List<ActivityController<? extends Activity>> finishing = new ArrayList<>();
        for (ActivityController<? extends Activity> s : stack) {
            if (!s.get().isFinishing() || s.get().isDestroyed()) continue;
            finishing.add(s);
            if (!covered.contains(s)) s.pause();
        }
        return finishing;
    }

    /** Stops and destroys the finished activities (close() stops only those not stopped). */
    private void close(List<ActivityController<? extends Activity>> finishing) {
        for (ActivityController<? extends Activity> s : finishing) {
            s.close();
            covered.remove(s);
        }
    }

    /**
     * As Android does after a finish(): the finished activities are paused, the one that comes
     * back on top is restarted and resumed, and the finished ones are stopped and destroyed.
     */
    private void settle() {
        List<ActivityController<? extends Activity>> finishing = pauseFinishing();
        if (finishing.isEmpty()) return;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> top = stack.get(i);
            if (top.get().isFinishing()) continue;
            if (covered.remove(top)) top.restart().resume();
            break;
        }
        close(finishing);
    }

    /** The top activity that is not finished, after following any activity the app started. */
    public Activity current() {
        follow();
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) return a;
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents the app started that no activity of its own answers (e.g. an installer). */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts each activity that the app asked for. */
    public void follow() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            } else {
                outside.add(next);
            }
        }
        settle();
    }

    /** Lets the app run for ms milliseconds of real time (its timers and network replies). */
    public void waitFor(long ms) {
        long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
        do {
            long now = System.currentTimeMillis();
            step(Math.min(now - last, 100));
            last = now;
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        step(0);
    }

    /**
     * Moves the looper's clock on by ms and runs the messages due by then: at most 500 a step, so
     * that a busy looper (e.g. an animation that posts its next frame at once) lags behind real
     * time instead of running away.
     */
    private static void step(long ms) {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        long target = SystemClock.uptimeMillis() + ms;
        for (int n = 0; n < 500; n++) {
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() > target) break;
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < target) ShadowSystemClock.advanceBy(Duration.ofMillis(target - SystemClock.uptimeMillis()));
    }

    /** Waits until the top activity is of the given class, or the time is up. */
    public Activity waitForActivity(Class<?> c, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            waitFor(50);
            Activity a = current();
            if (a != null && c.isInstance(a) && !a.isFinishing()) return a;
        }
        return current();
    }

    /**
     * The window shown on top: the showing dialog added last to the window manager (a dialog
     * shown again after a hide keeps its place), else the top activity.
     */
    public View screen() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = windows.getRootView(names[i]);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.getWindow().getDecorView() == root) return root;
            }
        }
        Activity a = current();
        return a == null ? null : a.getWindow().getDecorView();
    }

    public View find(String idOrText) {
        View root = screen();
        int id = root.getResources().getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return findText(root, idOrText);
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Taps the view of this id or text, as a touch reaches it: the view or its first clickable
     * parent, unless that is disabled. LIST#N taps item N of a list, grid or gallery.
     */
    public void tap(String idOrText) {
        View v = find(idOrText);
        int hash = idOrText.lastIndexOf('#');
        View of = v == null && hash > 0 ? find(idOrText.substring(0, hash)) : null;
        if (of instanceof AdapterView) {
            AdapterView<?> items = (AdapterView<?>) of;
            int position = Integer.parseInt(idOrText.substring(hash + 1));
            View item = items.getChildAt(position - items.getFirstVisiblePosition());
            if (item == null) throw new IllegalArgumentException("no item shown at " + idOrText);
            clickItem(items, item, position);
            waitFor(100);
            return;
        }
        if (v == null) throw new IllegalArgumentException("no view " + idOrText);
        // a row of a list or grid is tapped through its list, as a touch would
        View row = v;
        while (!row.isClickable() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (!row.isClickable() && row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            View inner = list.getOnItemClickListener() == null ? firstClickable(row) : null;
            if (inner != null) {
                if (inner.isEnabled()) inner.performClick();
            } else {
                clickItem(list, row, list.getPositionForView(row));
            }
        } else if (row.isEnabled()) {
            row.performClick();
        }
        waitFor(100);
    }

    /** A touch on an item of a list: a gallery also brings it to its middle (selects it). */
    private static void clickItem(AdapterView<?> list, View item, int position) {
        if (list instanceof Gallery) list.setSelection(position);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
    }

    private static View firstClickable(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = firstClickable(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Presses and lets go of the back key in the window shown on top, as a device sends it. */
    public void back() {
        View root = screen();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new IllegalArgumentException("no field " + id);
        // a user touches the field first: it takes the focus from the one typed in before
        v.requestFocus();
        ((EditText) v).setText(text);
    }

    /** The visible text of the screen, one line each, the ids of its clickable views and lists' items. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        List<String> clickable = new ArrayList<>();
        View root = screen();
        if (root != null) walk(root, text, clickable);
        return text + "clickable: " + clickable + "\n";
    }

    private static void walk(View v, StringBuilder text, List<String> clickable) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            text.append("  ").append(v instanceof EditText ? "[field] " : "").append(((TextView) v).getText()).append('\n');
        }
        boolean items = v instanceof AdapterView && ((ViewGroup) v).getChildCount() > 0;
        if ((v.isClickable() || items) && v.getId() != View.NO_ID) {
            try {
                String name = v.getResources().getResourceEntryName(v.getId());
                // a list's items shown, to be tapped by position
                clickable.add(items ? name + "#" + ((AdapterView<?>) v).getFirstVisiblePosition() + ".." + ((AdapterView<?>) v).getLastVisiblePosition() : name);
            } catch (Exception ignored) {
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), text, clickable);
        }
    }

    /** Saves a PNG of the screen. */
    public void snapshot(File file) throws Exception {
        View root = screen();
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
