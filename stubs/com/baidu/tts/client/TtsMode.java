// Stand-in for the Baidu cloud speech SDK (com.baidu.tts), which is not served: the engine modes.
package com.baidu.tts.client;

public enum TtsMode {
    /** Synthesis on the service only. */
    ONLINE,
    /** Service with the offline model files as fallback. */
    MIX
}
