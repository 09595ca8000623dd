package belvivo.cn.lib_base.common;

/**
 * Answer to a web page through the bridge: code, message and optional data, serialised to JSON.
 */
public class DataWraper {

    private String code;
    private String message;
    private Object data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
