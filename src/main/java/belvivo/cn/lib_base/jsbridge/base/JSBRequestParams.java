package belvivo.cn.lib_base.jsbridge.base;

/**
 * Parameters a page sends to a {@link JSBHandler}; subclasses add the fields the page fills.
 */
public class JSBRequestParams {
}
