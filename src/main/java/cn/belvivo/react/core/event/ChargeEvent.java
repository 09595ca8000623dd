package cn.belvivo.react.core.event;

/**
 * A charging push for the React page: its code and its arguments (JSON text).
 */
public class ChargeEvent {

    private int code;
    private String args;

    public ChargeEvent(int code, String args) {
        this.code = code;
        this.args = args;
    }

    public int code() {
        return code;
    }

    public String args() {
        return args;
    }
}
