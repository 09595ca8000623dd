// Stand-in for the Baidu cloud speech SDK (com.baidu.tts), which is not served: the outcome of
// SpeechSynthesizer.auth.
package com.baidu.tts.auth;

import com.baidu.tts.client.SpeechError;

public class AuthInfo {

    private final SpeechError mTtsError;

    /**
     * @param ttsError null when the check passed
     */
    public AuthInfo(SpeechError ttsError) {
        mTtsError = ttsError;
    }

    public boolean isSuccess() {
        return mTtsError == null;
    }

    public SpeechError getTtsError() {
        return mTtsError;
    }
}
