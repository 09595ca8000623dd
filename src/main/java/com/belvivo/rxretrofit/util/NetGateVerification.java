package com.belvivo.rxretrofit.util;

import com.belvivo.rxretrofit.config.ClientConfig;

/**
 * The gateway's identification of the signed-in driver.
 */
public class NetGateVerification {

    /**
     * The token and uid sent with every request. It is the same object as the client's
     * ClientConfig.AuthInfo, so a login written through either name reaches later requests.
     */
    public static class CapParams extends ClientConfig.AuthInfo {
    }
}
