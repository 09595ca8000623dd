/*
 * React Native module registered as "RNBridge" that lets JS start payments, read location and city
 * code, start navigation, switch the torch and open the state grid page. Promise-based calls
 * settle their promise: payment through a PayCallback, the others right away. initialize()
 * registers the module on the default EventBus, so ChargeEvents posted anywhere reach onEvent and
 * are re-emitted to JS as device events.
 */
package cn.belvivo.react.core

import cn.belvivo.pay.PayListener
import cn.belvivo.pay.PayManager
import cn.belvivo.react.RnChargeSdk
import cn.belvivo.react.core.event.ChargeEvent
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RN2NativeBridge(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * getName() returns this, so JS finds the module under this key.
         */
        const val NAME = "RNBridge"
        /**
         * Event name JS must subscribe to for charge status pushes.
         */
        const val EVENT_NAME_SOCKET = "DidReceiveSocketMessage"
    }


    override fun initialize() {
        super.initialize()
        // Without this registration onEvent never fires and JS gets no charge updates.
        EventBus.getDefault().register(this)
    }

    override fun getName(): String {
        return NAME
    }

    @ReactMethod
    fun pay(orderInfo: String, payWay: String, callback: Promise) {
        if (MyReactActivity.getCurrentActivity() != null) {
            // Only "alipay" and "wechat" map to PayManager's type names; any other value, or a
            // null current activity, rejects with "1000" without paying.
            val payType = when (payWay) {
                "alipay" -> "aliPay"
                "wechat" -> "weChat"
                else -> return callback.reject("1000", "unsupported payWay:$payWay")
            }
            // The promise is handed to PayCallback, so it settles only when PayManager reports a
            // result.
            PayManager.getInstance().pay(MyReactActivity.getCurrentActivity(), payType, orderInfo, PayCallback(callback))
        } else {
            callback.reject("1000", "no activity")
        }
    }

    @ReactMethod
    fun getLatLng(promise: Promise) {
        val lat = RnChargeSdk.getInstance().reactHelper.latitude()
        val lng = RnChargeSdk.getInstance().reactHelper.longitude()
        // Resolves a single comma-joined string, e.g. latitude 30.5 and longitude 114.3 give
        // "30.5,114.3".
        promise.resolve("$lat,$lng")
    }

    @ReactMethod
    fun navigate(naviEndLatLngs: String){
        // With no activity the call is silently skipped; JS gets no result either way.
        if (MyReactActivity.getCurrentActivity() != null) {
            RnChargeSdk.getInstance().reactHelper.navigate(MyReactActivity.getCurrentActivity(), naviEndLatLngs)
        }
    }

    /**
     * Maps PayListener results onto the promise: success resolves with the pay way, fail rejects
     * "1000", cancel rejects "10002", and onComplete leaves it as is.
     */
    private class PayCallback(private val promise: Promise) : PayListener {

        override fun onSuccess(payWay: String) {
            promise.resolve("success：$payWay")
        }

        override fun onFail() {
            promise.reject("1000", "onFail")
        }

        override fun onCancel(payWay: String) {
            promise.reject("10002", "cancel:$payWay")
        }

        override fun onComplete() {
        }
    }

    /**
     * MAIN mode delivers the event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChargeEvent) {
        // Only codes -1025 and 2120 are forwarded; any other event is dropped.
        if (event.code() == -1025 || event.code() == 2120) {//充电回调
            val params = Arguments.createMap()
            params.putString("type", "CHARGE_STATUS_PUSH")
            params.putString("args", event.args())
            // JS receives a map {type: "CHARGE_STATUS_PUSH", args} under DidReceiveSocketMessage.
            reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit(EVENT_NAME_SOCKET, params)
        }
    }

    @ReactMethod
    fun torch(status: String) {
        // Any status other than "on", including empty or misspelled values, turns the torch off.
        when (status) {
            "on" -> TorchManager.getInstance().turnOn(MyReactActivity.getCurrentActivity())
            else -> TorchManager.getInstance().turnOff()
        }
    }

    @ReactMethod
    fun getCityCode(promise: Promise){
        val cityCode = RnChargeSdk.getInstance().reactHelper.cityCode()
        // "0000" marks a failed lookup and is rejected with that same code; any other value
        // resolves.
        if("0000" == cityCode){
            promise.reject("0000", "get citycode failed")
        }else{
            promise.resolve(cityCode)
        }
    }

    @ReactMethod
    fun toStateGrid() {
        RnChargeSdk.getInstance().reactHelper.openStateGrid(MyReactActivity.getCurrentActivity(),
                RnChargeSdk.getInstance().reactHelper.cityCode())
    }
}
