package cn.belvivo.taxidriver.common.event;

import android.content.Context;

/**
 * The app's own event bus, started by the main screen with init(Context). The events themselves
 * travel over greenrobot's default bus; this one holds the application context it was started with.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private Context context;

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
