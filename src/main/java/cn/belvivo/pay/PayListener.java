package cn.belvivo.pay;

/**
 * Outcome of one PayManager.pay call; onComplete follows every outcome.
 */
public interface PayListener {

    void onSuccess(String payWay);

    void onFail();

    void onCancel(String payWay);

    void onComplete();
}
