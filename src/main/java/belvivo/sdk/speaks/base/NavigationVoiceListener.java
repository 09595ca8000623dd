package belvivo.sdk.speaks.base;

/**
 * Told when navigation speech starts and stops.
 */
public interface NavigationVoiceListener {

    void navigationStart();

    void navigationStop();
}
