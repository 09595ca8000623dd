// Stand-in for the platform's dispatch server (see Backend): its TCP push socket. The real server
// commands the drivers' phones over it and cannot be had here. Frames as the app's MessengerFactory
// writes and reads them, with the app's own Msg and EncryptUtil: [ "v" + 8-char version ] short cmd,
// byte confirm, long id, int length, long timestamp, body.
package standin.backend;

import cn.belvivo.taxidriver.socket.SocketCmd;
import cn.belvivo.taxidriver.socket.lib_socket.msg.Msg;
import cn.belvivo.taxidriver.socket.lib_socket.utils.EncryptUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PushSocket {
    private final Backend backend;
    final ServerSocket server;
    /** Bound drivers: uid to the connection's output. */
    private final Map<String, DataOutputStream> bound = new ConcurrentHashMap<>();
    /** Pushes carry negative ids, so they never meet the ids of the app's own pending messages. */
    private long nextPushId;

    PushSocket(Backend backend, int port) throws IOException {
        this.backend = backend;
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    daemon(() -> serve(s));
                } catch (IOException e) {
                    // closed
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "backend-socket");
        t.setDaemon(true);
        t.start();
    }

    boolean isBound(String uid) {
        return bound.containsKey(uid);
    }

    /** Pushes a message to a bound driver; false if the driver has no connection. */
    synchronized boolean push(String uid, short cmd, String content) {
        DataOutputStream out = uid == null ? null : bound.get(uid);
        Msg msg = new Msg();
        msg.setId(--nextPushId);
        msg.setCmd(cmd);
        msg.setContent(content);
        msg.setNeedConfirm(cmd == SocketCmd.CMD_ORDER_REALTIME || cmd == SocketCmd.CMD_ORDER_BOOKED);
        return out != null && write(out, msg);
    }

    private void serve(Socket socket) {
        String uid = null;
        DataOutputStream out = null;
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            out = new DataOutputStream(s.getOutputStream());
            while (true) {
                Msg msg = read(in);
                short cmd = msg.getCmd();
                if (cmd == SocketCmd.CMD_BIND) {
                    uid = msg.getContent();
                    bound.put(uid, out);
                } else if (cmd == SocketCmd.CMD_UPDATE_LOCATION) {
                    backend.located(uid, msg.getContent());
                } else if (cmd == SocketCmd.CMD_DISPATCHORDER_RECEIPT) {
                    backend.receipt(uid, msg.getContent());
                } else if (cmd == SocketCmd.CMD_HEART_BEAT) {
                    backend.heartbeat(uid);
                } else {
                    continue;
                }
                // Answers carry the request's id; the app filters the heartbeat answer by -2102 and
                // its listener expects the bind answer as 2101.
                Msg answer = new Msg();
                answer.setId(msg.getId());
                answer.setCmd(cmd == SocketCmd.CMD_BIND ? cmd : (short) -cmd);
                write(out, answer);
                if (cmd == SocketCmd.CMD_BIND) {
                    backend.bound(uid);
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            if (uid != null) {
                bound.remove(uid, out);
            }
        }
    }

    static Msg read(DataInputStream in) throws IOException {
        Msg msg = new Msg();
        int first = in.readUnsignedByte();
        if (first == 'v') {
            // SocketManager.setAppVersion pads the version to 8 characters.
            in.skipNBytes(8);
            first = in.readUnsignedByte();
        }
        msg.setCmd((short) (first << 8 | in.readUnsignedByte()));
        msg.setNeedConfirm(in.readByte() == 1);
        msg.setId(in.readLong());
        byte[] data = new byte[in.readInt()];
        msg.setLength(data.length);
        msg.setTimeStamp(in.readLong());
        in.readFully(data);
        EncryptUtil.encrypt(data);
        msg.setContent(new String(data, StandardCharsets.UTF_8));
        return msg;
    }

    static boolean write(DataOutputStream out, Msg msg) {
        byte[] data = msg.getContent() == null ? new byte[0] : msg.getContent().getBytes(StandardCharsets.UTF_8);
        EncryptUtil.encrypt(data);
        msg.setLength(data.length);
        msg.setTimeStamp(System.currentTimeMillis());
        synchronized (out) {
            try {
                out.writeShort(msg.getCmd());
                out.writeByte(msg.isNeedConfirm() ? 1 : 0);
                out.writeLong(msg.getId());
                out.writeInt(data.length);
                out.writeLong(msg.getTimeStamp());
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }

    void disconnect(String uid) throws IOException {
        DataOutputStream out = bound.remove(uid);
        if (out != null) {
            out.close();
        }
    }

    void close() throws IOException {
        server.close();
        for (DataOutputStream out : bound.values()) {
            out.close();
        }
    }
}
