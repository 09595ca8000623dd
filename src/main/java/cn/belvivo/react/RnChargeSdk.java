package cn.belvivo.react;

/**
 * The charging pages' access to the host app.
 */
public class RnChargeSdk {

    private static RnChargeSdk sInstance;

    private ReactHelper mReactHelper;

    public static RnChargeSdk getInstance() {
        if (sInstance == null) {
            sInstance = new RnChargeSdk();
        }
        return sInstance;
    }

    /**
     * The host app's helper, given to ReactSdk.init through its config.
     */
    public ReactHelper getReactHelper() {
        return mReactHelper;
    }

    void setReactHelper(ReactHelper reactHelper) {
        mReactHelper = reactHelper;
    }
}
