package belvivo.cn.lib_base.jsbridge.base;

import com.alibaba.fastjson.JSON;

/**
 * Answer of a {@link JSBHandler}: a code (200 is success) and optional data.
 */
public class JSBResponseEntity<T> {

    public static final int CODE_SUCCESS = 200;

    public int code;
    public T data;

    public JSBResponseEntity() {
        this(CODE_SUCCESS);
    }

    public JSBResponseEntity(int code) {
        this.code = code;
    }

    public JSBResponseEntity(T data) {
        this(CODE_SUCCESS);
        this.data = data;
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
