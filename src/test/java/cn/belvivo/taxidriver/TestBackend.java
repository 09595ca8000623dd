package cn.belvivo.taxidriver;

import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.http.Server;

import java.io.IOException;

import standin.backend.Backend;

/** Starts the backend stand-in in-process on free ports and points the running app at it through its setting. */
public final class TestBackend {
    private TestBackend() {
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend().start(0, 0);
        Backend.pointApp(backend.httpPort(), backend.socketPort());
        // the app's own environment switch re-reads the setting
        EnvConfig.setEnv(EnvConfig.getEnv());
        Server.changeEnv();
        return backend;
    }
}
