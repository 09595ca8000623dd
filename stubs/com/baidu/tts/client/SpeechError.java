// Stand-in for the Baidu cloud speech SDK (com.baidu.tts), which is not served: an error report.
package com.baidu.tts.client;

public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDetailMessage() {
        return "(" + code + ")" + description;
    }
}
