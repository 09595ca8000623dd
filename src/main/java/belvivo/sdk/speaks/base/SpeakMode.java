/*
 * Enum of the two synthesis modes, each holding an integer code.
 */
package belvivo.sdk.speaks.base;

public enum SpeakMode {
    ONLINE(0), MIX(1);

    private final int type;

    SpeakMode(int type) {
        this.type = type;
    }
}
