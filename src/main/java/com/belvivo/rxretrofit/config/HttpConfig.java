package com.belvivo.rxretrofit.config;

public class HttpConfig {

    /**
     * What HeaderInterceptor puts on every request. token and uid are only the start values: the
     * interceptor keeps them in its cap params, where a login writes the new ones.
     */
    public static class Params {
        public String appKey;
        public int env;
        public String token;
        public String uid;
        public String appVersion;
        public String platform;
        public String appCode;
        public boolean debug;

        public Params(String appKey, int env, String token, String uid, String appVersion, String platform, String appCode, boolean debug) {
            this.appKey = appKey;
            this.env = env;
            this.token = token;
            this.uid = uid;
            this.appVersion = appVersion;
            this.platform = platform;
            this.appCode = appCode;
            this.debug = debug;
        }
    }
}
