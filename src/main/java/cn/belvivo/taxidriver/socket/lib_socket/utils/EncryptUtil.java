package cn.belvivo.taxidriver.socket.lib_socket.utils;

/**
 * Scrambles a socket message body in place. Both sides apply the same call to sent and received
 * bodies, so the transform undoes itself: each byte is XORed with a fixed key byte chosen by its
 * position.
 */
public class EncryptUtil {
    private static final byte[] KEY = {0x5a, 0x13, 0x7c, 0x2e, 0x61, 0x48, 0x0f, 0x39};

    public static void encrypt(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= KEY[i % KEY.length];
        }
    }
}
