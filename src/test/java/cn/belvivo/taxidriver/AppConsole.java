/*
 * main asks the system for two free ports, passes them to Backend.pointApp, then runs this class's
 * one test through JUnit and exits with 0 on success or 1 otherwise. The test reads the ports back
 * from the Backend.SETTING property, starts the backend on them and opens the launcher. Each input
 * line then makes one call on the AppDriver or the backend, followed by a short run of the app and
 * a reprint of the screen if it changed.
 */
package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.pages.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import standin.backend.Backend;

/**
 * The start command (./start): points the app at the backend stand-in on this machine, boots the app under
 * Robolectric from its manifest (application, then the launcher), starts the stand-in and prints each screen that
 * shows with its visible texts. Standard input then drives it like a person (type "help").
 */
@RunWith(RobolectricTestRunner.class)
public class AppConsole {

    public static void main(String[] args) throws Exception {
        // the setting must be there before the application starts
        Backend.pointApp(freePort(), freePort());
        System.exit(JUnitCore.runClasses(AppConsole.class).wasSuccessful() ? 0 : 1);
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system pick an unused port, which is read back before the socket
        // closes.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void console() throws Exception {
        // Only fields 1 and 2 are used here, as the backend's two ports.
        String[] ports = System.getProperty(Backend.SETTING).split(":");
        Backend backend = new Backend().start(Integer.parseInt(ports[1]), Integer.parseInt(ports[2]));
        AppDriver app = new AppDriver();
        app.start(LauncherActivity.class);
        show(app);
        app.run(2500);
        show(app);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.println("> commands: tap ID|TEXT, swipe ID, type ID TEXT, back, wait SECONDS, screen, sms PHONE, at LAT,LNG, page HANDLER JSON, "
                + "passenger order|cancel|pay|taken|ride|review|version|drop|orders|drivers ..., quit");
        while ((line = in.readLine()) != null) {
            // A limit of three words keeps the rest of the line, spaces included, as the last
            // word, so "type login_et_code 12 34" types "12 34".
            List<String> w = Arrays.asList(line.trim().split("\\s+", 3));
            try {
                switch (w.get(0)) {
                    // Cuts "tap " from the trimmed line so that a text with spaces can be tapped
                    // whole.
                    case "tap": app.tap(line.trim().substring(4)); break;
                    case "swipe": app.swipe(w.get(1)); break;
                    case "type": app.type(w.get(1), w.size() > 2 ? w.get(2) : ""); break;
                    case "back": app.back(); break;
                    // Fractional seconds work: "wait 1.5" runs the app for 1500 ms.
                    case "wait": app.run((long) (Double.parseDouble(w.get(1)) * 1000)); break;
                    // The continue skips the app run and the screen print, since only the backend
                    // was asked.
                    case "sms": System.out.println("[backend] code: " + backend.smsCode(w.get(1))); continue;
                    // Expects "LAT,LNG" with no space, such as "at 30.27,120.15", because words
                    // split on whitespace.
                    case "at": app.at(Double.parseDouble(w.get(1).split(",")[0]), Double.parseDouble(w.get(1).split(",")[1])); break;
                    case "page": System.out.println("[page] answer: " + app.pageCalls(w.get(1), w.size() > 2 ? w.get(2) : "{}")); break;
                    case "passenger":
                        System.out.println("[passenger] " + backend.command(line.trim().substring(10).split("\\s+")));
                        app.run(1500);
                        break;
                    case "screen": case "": break;
                    case "quit": backend.stop(); return;
                    // The continue skips the app run and the screen print after the message.
                    default: System.out.println("unknown command: " + w.get(0)); continue;
                }
                app.run(500);
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
            show(app);
        }
        backend.stop();
    }

    /**
     * The last screen line printed; it is null at first, so the first show always prints.
     */
    private String shown;

    private void show(AppDriver app) {
        // Read on each show, because toast() reports each new toast only once.
        String toast = app.toast();
        if (toast != null) {
            System.out.println("[toast] " + toast);
        }
        String screen = app.current() == null ? "(no screen)" : app.current().getClass().getSimpleName();
        String now = "== " + screen + " == " + String.join(" | ", app.texts());
        if (!now.equals(shown)) {
            System.out.println(now);
            shown = now;
        }
    }
}
