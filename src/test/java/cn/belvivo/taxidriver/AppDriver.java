package cn.belvivo.taxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives the app under Robolectric the way a person uses it: starts the activities that the app starts, finishes the
 * ones it finishes, runs the loopers with real time passing (network replies come from other threads), and reads
 * what a screen shows. Used by the start console and by the job tests.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private CharSequence lastToast;
    private long clock = System.currentTimeMillis();

    public <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
    }

    private <T extends Activity> T start(Intent intent, Class<T> cls) {
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        return c.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The activity on top, after the app's pending starts and finishes. */
    public Activity current() {
        settle();
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs the app for about {@code millis} ms of real and looper time, following its starts and finishes. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // the main looper's clock follows real time
            long now = System.currentTimeMillis();
            long elapsed = Math.max(1, now - clock);
            clock = now;
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
                    shadowOf(l).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs until the top activity is of the given class, or fails after the time given. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(100);
            Activity a = current();
            if (cls.isInstance(a)) {
                return cls.cast(a);
            }
        }
        throw new AssertionError("expected " + cls.getSimpleName() + " on top, but it is " + describeTop());
    }

    @SuppressWarnings("unchecked")
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int guard = 0; guard < 20; guard++) {
            boolean changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null && !stack.isEmpty()) {
                next = shadowOf(top().get()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                try {
                    start(next, (Class<Activity>) Class.forName(next.getComponent().getClassName()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing() || c.get().isDestroyed()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (!c.get().isDestroyed()) {
                        c.pause().stop().destroy();
                    }
                    if (wasTop && !stack.isEmpty()) {
                        top().restart().start().resume();
                    }
                    changed = true;
                }
            }
            if (!changed) {
                return;
            }
        }
    }

    private String describeTop() {
        return stack.isEmpty() ? "nothing" : top().get().getClass().getSimpleName();
    }

    /** The dialog showing on top, or null. */
    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The root view a person sees: a showing dialog, else the top activity's window. */
    public View root() {
        Dialog d = dialog();
        if (d != null) {
            return d.getWindow().getDecorView();
        }
        Activity a = current();
        return a == null ? null : a.getWindow().getDecorView();
    }

    /** The visible texts of the screen (and of a dialog over it), in layout order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Activity a = current();
        if (a != null) {
            collect(a.getWindow().getDecorView(), out);
        }
        Dialog d = dialog();
        if (d != null) {
            out.add("[dialog]");
            collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().toString().trim();
            if (v instanceof EditText) {
                out.add("[" + name(v) + ": " + (s.isEmpty() ? String.valueOf(t.getHint()) : s) + "]");
            } else if (!s.isEmpty()) {
                out.add(s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    private static String name(View v) {
        return v.getId() == View.NO_ID ? "?" : v.getResources().getResourceEntryName(v.getId());
    }

    /** A new toast since the last call, or null. */
    public String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        if (t == null || t == lastToast) {
            return null;
        }
        lastToast = t;
        return t.toString();
    }

    /** Finds a shown view by its id name or by its text. */
    public View find(String idOrText) {
        View root = root();
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idOrText, "id", RuntimeEnvironment.getApplication().getPackageName());
        if (id != 0 && root != null && root.findViewById(id) != null) {
            return root.findViewById(id);
        }
        View byText = byText(root, idOrText);
        if (byText == null) {
            throw new AssertionError("no view '" + idOrText + "' on " + describeTop() + ": " + texts());
        }
        return byText;
    }

    private static View byText(View v, String text) {
        if (v == null || !v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public void tap(String idOrText) {
        View v = find(idOrText);
        // a text inside a clickable row: click the row
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        run(300);
    }

    public void type(String id, String text) {
        ((EditText) find(id)).setText(text);
        run(100);
    }

    public void back() {
        Activity a = current();
        if (a != null) {
            a.onBackPressed();
        }
        run(300);
    }
}
