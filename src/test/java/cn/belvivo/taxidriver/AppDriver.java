package cn.belvivo.taxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drives the app under Robolectric the way a person uses it: starts the activities that the app starts, finishes the
 * ones it finishes, runs the loopers with real time passing (network replies come from other threads), and reads
 * what a screen shows. Used by the start console and by the job tests.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** The app's running services by class name: started by startService, ended by stopService. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private int toastsSeen;
    private long clock = System.currentTimeMillis();
    /** The text of the page each web view shows. */
    private final Map<WebView, String> pages = new WeakHashMap<>();
    private int callbackId;
    private Location here;
    private long lastFix;

    /** The device is at this place: location on and granted to the app, a GPS fix each second of run(). */
    public void at(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setAccuracy(5f);
        // as a real GPS fix: satellites and altitude (the location SDK takes a fix without them for a mock one)
        here.setAltitude(10);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 8);
        here.setExtras(extras);
        lastFix = 0;
    }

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
            if (here != null && now - lastFix >= 1000) {
                lastFix = now;
                Location fix = new Location(here);
                fix.setTime(now);
                fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            }
            for (Looper l : ShadowLooper.getAllLoopers()) {
                if (l != Looper.getMainLooper() && l.getThread().isAlive()) {
                    shadowOf(l).idle();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
            settle();
            loadPages();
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
            boolean changed = runServices(app);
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

    @SuppressWarnings("unchecked")
    private boolean runServices(Application app) {
        boolean changed = false;
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; changed = true) {
            ServiceController<? extends Service> c = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (c != null) {
                c.destroy();
            }
        }
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; changed = true) {
            String name = i.getComponent() == null ? null : i.getComponent().getClassName();
            try {
                if (name == null) {
                    continue;
                }
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService((Class<Service>) Class.forName(name), i).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(name).withIntent(i).startCommand(0, ++startId);
        }
        return changed;
    }

    /** The running service of that class, or null. */
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : cls.cast(c.get());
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
        View o = overlay();
        if (o != null) {
            return o;
        }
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
        View o = overlay();
        if (o != null) {
            out.add("[overlay]");
            collect(o, out);
        }
        return out;
    }

    /** The newest overlay window the app added over all screens (system alert), or null. */
    public View overlay() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            int type = ((WindowManager.LayoutParams) views.get(i).getLayoutParams()).type;
            if (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT || type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return views.get(i);
            }
        }
        return null;
    }

    private void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (pages.containsKey(v)) {
            out.add("[page: " + pages.get(v) + "]");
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

    /**
     * Plays the web engine that Robolectric's web view lacks: fetches each http URL a shown web view was told to load
     * and reports the load (or its failure) to the view's clients, as a browser would.
     */
    private void loadPages() {
        Activity a = current();
        List<WebView> views = new ArrayList<>();
        webViews(a == null ? null : a.getWindow().getDecorView(), views);
        for (WebView w : views) {
            ShadowWebView s = shadowOf(w);
            String url = s.getLastLoadedUrl();
            if (url == null || !url.startsWith("http")) {
                continue;
            }
            // consumed: a later loadUrl, even of the same URL, is a new load
            ReflectionHelpers.setField(s, "lastUrl", null);
            s.getWebViewClient().onPageStarted(w, url, null);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(3000);
                c.setReadTimeout(5000);
                if (c.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + c.getResponseCode());
                }
                String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
                // Robolectric's web view gives its original URL as the page title
                ReflectionHelpers.setField(s, "originalUrl", title.find() ? title.group(1) : url);
                pages.put(w, html.replaceAll("(?s)<title>.*?</title>|<[^>]+>", " ").replaceAll("\\s+", " ").trim());
            } catch (IOException e) {
                pages.remove(w);
                s.getWebViewClient().onReceivedError(w, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            if (s.getWebChromeClient() != null) {
                s.getWebChromeClient().onProgressChanged(w, 100);
            }
            s.getWebViewClient().onPageFinished(w, url);
        }
    }

    private static void webViews(View v, List<WebView> out) {
        if (v instanceof WebView && v.isShown()) {
            out.add((WebView) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            webViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The page on screen calls the app through its bridge (it navigates to jsbridge://call?handler=..&data=..
     * &callbackId=..); returns the JavaScript the app runs in the page in answer, or null if none.
     */
    public String pageCalls(String handler, String json) {
        List<WebView> views = new ArrayList<>();
        webViews(root(), views);
        WebView w = views.get(0);
        String before = shadowOf(w).getLastEvaluatedJavascript();
        String id = String.valueOf(++callbackId);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, android.net.Uri.parse("jsbridge://call").buildUpon()
                .appendQueryParameter("handler", handler).appendQueryParameter("data", json)
                .appendQueryParameter("callbackId", id).build().toString());
        run(300);
        String after = shadowOf(w).getLastEvaluatedJavascript();
        return after == null || after.equals(before) ? null : after;
    }

    /** A new toast since the last call, or null; a toast with its own view gives that view's texts. */
    public String toast() {
        int shown = ShadowToast.shownToastCount();
        if (shown == toastsSeen) {
            return null;
        }
        toastsSeen = shown;
        CharSequence t = ShadowToast.getTextOfLatestToast();
        View v = ShadowToast.getLatestToast().getView();
        return t != null || v == null ? String.valueOf(t) : String.join(" ", textsOf(v, new ArrayList<>()));
    }

    private static List<String> textsOf(View v, List<String> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            textsOf(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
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
        if (!v.isEnabled()) {
            throw new AssertionError("'" + idOrText + "' is disabled");
        }
        v.performClick();
        run(300);
    }

    /** Enters text into a field, or into the field inside a view that holds one (a password grid). */
    public void type(String id, String text) {
        View v = find(id);
        while (!(v instanceof EditText)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        ((EditText) v).setText(text);
        run(100);
    }

    /** Presses the back key (down and up) on the top activity, so its onKeyDown sees it too. */
    public void back() {
        Activity a = current();
        if (a != null) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        run(300);
    }
}
