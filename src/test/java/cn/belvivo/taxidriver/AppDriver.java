package cn.belvivo.taxidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import rx.Observable;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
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
    /** Activities started for a result: who waits for it, with which request code. */
    private final Map<Activity, ResultTo> resultTo = new HashMap<>();

    private record ResultTo(Activity caller, int requestCode) {
    }
    private int startId;
    private Intent outside;
    private final Canvas frame = new Canvas();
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
                    try {
                        shadowOf(l).idle();
                    } catch (IllegalStateException quitMeanwhile) {
                        // a background looper that quit since the check
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(elapsed));
            settle();
            draw();
            loadPages();
            drawMaps();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /**
     * The phone's GPU: the map SDK draws with OpenGL and reports its first frame as "map loaded"; no frame is drawn
     * here, so a shown map that is not loaded yet is told its first frame came (its own loaded message).
     */
    private void drawMaps() {
        Activity a = stack.isEmpty() ? null : top().get();
        List<View> maps = new ArrayList<>();
        for (View v : a == null ? List.<View>of() : List.of(a.getWindow().getDecorView())) {
            findAll(v, com.amap.api.maps.MapView.class, maps);
        }
        for (View v : maps) {
            com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) v).getMap();
            if (map != null && drawn.add(map)) {
                for (java.lang.reflect.Field f : com.amap.api.maps.AMap.class.getDeclaredFields()) {
                    if (com.autonavi.amap.mapcore.interfaces.IAMap.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        try {
                            ((com.autonavi.base.amap.api.mapcore.IAMapDelegate) f.get(map)).getMainHandler().sendEmptyMessage(16);
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }

    private final java.util.Set<Object> drawn = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    private static void findAll(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            findAll(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    /** Draws a frame of the top screen, as the display would: views that animate while drawn (a drawer sliding open) move on. */
    private void draw() {
        View decor = stack.isEmpty() ? null : top().get().getWindow().getDecorView();
        if (decor != null && decor.getWidth() > 0) {
            decor.draw(frame);
        }
    }

    /** Sends one of the app's own requests (Server.x(...).origin()) and runs the app until its reply comes. */
    public <T> T reply(Observable<T> request) {
        List<T> reply = new ArrayList<>();
        request.subscribe(reply::add, e -> reply.add(null));
        until("the reply", () -> !reply.isEmpty(), 5000);
        return reply.get(0);
    }

    /** Runs until the condition holds, or fails after the time given. */
    public void until(String what, BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; !condition.getAsBoolean(); run(100)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " on " + describeTop() + ": " + texts());
            }
        }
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
            if (next != null && next.getComponent() == null) {
                outside = next;
            } else if (next != null) {
                Activity caller = stack.isEmpty() ? null : top().get();
                ShadowActivity.IntentForResult r = caller == null ? null : shadowOf(caller).getNextStartedActivityForResult();
                try {
                    Activity started = start(next, (Class<Activity>) Class.forName(next.getComponent().getClassName()));
                    if (r != null && r.requestCode >= 0 && r.intent.filterEquals(next)) {
                        resultTo.put(started, new ResultTo(caller, r.requestCode));
                    }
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
                    // the result goes back to the activity that asked for it, before it shows again
                    ResultTo to = resultTo.remove(c.get());
                    if (to != null && !to.caller().isDestroyed()) {
                        shadowOf(to.caller()).callOnActivityResult(to.requestCode(), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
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

    /** The last page of another app (system settings, a browser) that the app opened since the last call, or null. */
    public Intent outside() {
        settle();
        Intent i = outside;
        outside = null;
        return i;
    }

    /** Closes every screen of the app (as when a person swipes it away); its process and services stay. */
    public void closeAll() {
        for (ActivityController<? extends Activity> c : stack) {
            c.get().finish();
        }
        run(300);
        // the push socket's reader thread ends after its socket closes; a new connection made before that would be
        // torn down by the old thread (a process that is swiped away takes its threads with it)
        until("the old push socket thread to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("MessengerFactory") && t.isAlive()), 5000);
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
        for (View o : overlays()) {
            out.add("[overlay]");
            collect(o, out);
        }
        return out;
    }

    /** The newest overlay window the app added over all screens (system alert), or null. */
    public View overlay() {
        List<View> all = overlays();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    private static List<View> overlays() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            int type = ((WindowManager.LayoutParams) v.getLayoutParams()).type;
            if (type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT || type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                out.add(v);
            }
        }
        return out;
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
        List<View> views = new ArrayList<>();
        findAll(a == null ? null : a.getWindow().getDecorView(), WebView.class, views);
        for (View v : views) {
            WebView w = (WebView) v;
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

    /**
     * The page on screen calls the app through its bridge (it navigates to jsbridge://call?handler=..&data=..
     * &callbackId=..); returns the JavaScript the app runs in the page in answer, or null if none.
     */
    public String pageCalls(String handler, String json) {
        List<View> views = new ArrayList<>();
        findAll(root(), WebView.class, views);
        WebView w = (WebView) views.get(0);
        String before = shadowOf(w).getLastEvaluatedJavascript();
        String id = String.valueOf(++callbackId);
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, android.net.Uri.parse("jsbridge://call").buildUpon()
                .appendQueryParameter("handler", handler).appendQueryParameter("data", json)
                .appendQueryParameter("callbackId", id).build().toString());
        run(300);
        String after = shadowOf(w).getLastEvaluatedJavascript();
        return after == null || after.equals(before) ? null : after;
    }

    /** Runs until a new toast shows (since the last toast() call) and gives its text; fails after the time given. */
    public String nextToast(long millis) {
        String[] text = new String[1];
        until("a toast", () -> (text[0] = toast()) != null, millis);
        return text[0];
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

    /** Slides a finger across a view from its left end to its right end (a slide-to-confirm button). */
    public void swipe(String idOrText) {
        View v = find(idOrText);
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.05f, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, v.getWidth() * (0.05f + 0.085f * i), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, v.getWidth() * 0.9f, y, 0));
        run(600);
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

    /**
     * Presses the back key (down and up) on a showing dialog, as Android does (a cancelable one closes), else on the top
     * activity, so its onKeyDown sees it too.
     */
    public void back() {
        Dialog d = dialog();
        Window.Callback target = d != null ? d : current();
        if (target != null) {
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        run(300);
    }
}
