/*
 * Selects a backend environment by integer code and fills the public static URL and socket fields
 * for it. setEnv stores the code and calls updateBaseUrl, which overwrites all four fields from a
 * switch. Until setEnv is called, the fields keep their empty defaults and port 0, even though
 * sEnv starts as ENV_DEV. A system property can then override the host of whichever environment
 * was chosen.
 */
package cn.belvivo.taxidriver.config;

public class EnvConfig {
  public final static int ENV_DEV = 1;
  public final static int ENV_33 = 33;
  public final static int ENV_44 = 44;
  public final static int ENV_55 = 55;
  public final static int ENV_STABLE = 100;
  public final static int ENV_ONLINE = 1000;
  private static int sEnv = ENV_DEV;

  /**
   * 基础接口地址
   */
  public static String BASE_URL = "";

  /**
   * 基础h5地址
   */
  public static String BASE_URL_H5 = "";

  /**
   * tcp连接地址
   */
  public static String BASE_URL_SOCKET = "";

  /**
   * tcp连接端口
   */
  public static int SOCKET_PORT = 0;

  public static int getEnv() {
    return sEnv;
  }

  public static void setEnv(int env) {
    sEnv = env;
    // The URL fields are not derived lazily from sEnv, so they must be rewritten on every change.
    updateBaseUrl(sEnv);
  }

  private static void updateBaseUrl(int env) {
    switch (env) {
      case ENV_DEV:// 开发环境
        BASE_URL = "http://dev-api.rideco.example/";
        BASE_URL_H5 = "http://dev-web.rideco.example/";
        BASE_URL_SOCKET = "dev-tcp.rideco.example";
        SOCKET_PORT = 8087;
        break;
      case ENV_33:// 33
        BASE_URL = "https://test33-api.rideco.example/";
        BASE_URL_H5 = "https://test33-web.rideco.example/";
        BASE_URL_SOCKET = "test33-tcp.rideco.example";
        SOCKET_PORT = 8077;
        break;
      case ENV_44:// 44
        BASE_URL = "https://test44-api.rideco.example/";
        BASE_URL_H5 = "https://test44-web.rideco.example/";
        BASE_URL_SOCKET = "test44-tcp.rideco.example";
        SOCKET_PORT = 8077;
        break;
      case ENV_55:// 55
        BASE_URL = "https://test55-api.rideco.example/";
        BASE_URL_H5 = "https://test55-web.rideco.example/";
        BASE_URL_SOCKET = "test55-tcp.rideco.example";
        SOCKET_PORT = 8077;
        break;
      case ENV_STABLE:// 更稳定环境
        BASE_URL = "https://stable-api.rideco.example/cap/";
        BASE_URL_H5 = "https://stable-web.rideco.example/";
        BASE_URL_SOCKET = "stable-tcp.rideco.example";
        SOCKET_PORT = 8087;
        break;
      case ENV_ONLINE:// 线上环境
      // Any code that matches no case falls through to the online settings.
      default:
        BASE_URL = "https://api.rideco.example/cap/";
        BASE_URL_H5 = "https://web.rideco.example/";
        BASE_URL_SOCKET = "gray-tcp.rideco.example";
        SOCKET_PORT = 8087;
        break;
    }
    // -Dtaxidriver.backend=host:httpPort:socketPort points every environment at a backend on that host.
    String backend = System.getProperty("taxidriver.backend");
    if (backend != null) {
      String[] parts = backend.split(":");
      // Both HTTP fields get the same host and port. The property needs three colon-separated
      // parts, because parts[1] and parts[2] are read.
      BASE_URL = BASE_URL_H5 = "http://" + parts[0] + ":" + parts[1] + "/";
      BASE_URL_SOCKET = parts[0];
      SOCKET_PORT = Integer.parseInt(parts[2]);
    }
  }

  /**
   * Returns 0 regardless of sEnv, and 0 matches none of the ENV_ codes.
   */
  public static int getCachedEnv() {
    return 0;
  }
}
