/*
 * Lets an owner expose the RequestManager whose clear() ends its bound requests.
 */
package com.belvivo.rxretrofit.lifecycle;

public interface RequestManagerHolder {
    RequestManager getHttpManager();
}
