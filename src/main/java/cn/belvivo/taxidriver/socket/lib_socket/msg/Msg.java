/*
 * A Parcelable value object for one socket message. It carries the command, the body, an id, a
 * timestamp, the time it was sent, a confirm flag and a length. Every new Msg draws a fresh id
 * from a process-wide counter. writeToParcel and the Parcel constructor must list the same fields
 * in the same order, or every field after a mismatch is read wrongly.
 */
package cn.belvivo.taxidriver.socket.lib_socket.msg;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One socket message: the frame fields MessengerFactory writes and reads, plus the time it was
 * sent. Parcelable, because it travels in a Bundle between SocketService and SocketManager.
 */
public class Msg implements Parcelable {
    /**
     * Ids count up from the start time, so each message of this process gets its own id.
     */
    private static final AtomicLong sNextId = new AtomicLong(System.currentTimeMillis());

    private short cmd;
    private String content;
    /**
     * Set by refreshId at construction; setId overwrites it, for example with the id from a
     * received frame.
     */
    private long id;
    private long timeStamp;
    private long sendedTime;
    private boolean needConfirm;
    private int length;

    public Msg() {
        refreshId();
    }

    /**
     * incrementAndGet is atomic, so two threads creating messages never get the same id. If the
     * counter starts at 1000, the first Msg gets 1001 and the next 1002.
     */
    public void refreshId() {
        id = sNextId.incrementAndGet();
    }

    public short getCmd() {
        return cmd;
    }

    public void setCmd(short cmd) {
        this.cmd = cmd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getSendedTime() {
        return sendedTime;
    }

    public void setSendedTime(long sendedTime) {
        this.sendedTime = sendedTime;
    }

    public boolean isNeedConfirm() {
        return needConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        this.needConfirm = needConfirm;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "Msg{cmd=" + cmd + ", id=" + id + ", needConfirm=" + needConfirm + ", length=" + length
                + ", timeStamp=" + timeStamp + ", content=" + content + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The read order in the Parcel constructor must match this write order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The short is written as an int, because Parcel has no short writer; the constructor
        // casts it back.
        dest.writeInt(cmd);
        dest.writeString(content);
        dest.writeLong(id);
        dest.writeLong(timeStamp);
        dest.writeLong(sendedTime);
        // A boolean is stored as one byte, 1 or 0; reading compares with 1.
        dest.writeByte(needConfirm ? (byte) 1 : (byte) 0);
        dest.writeInt(length);
    }

    /**
     * This reads the fields in exactly the order writeToParcel wrote them.
     */
    protected Msg(Parcel in) {
        cmd = (short) in.readInt();
        content = in.readString();
        id = in.readLong();
        timeStamp = in.readLong();
        sendedTime = in.readLong();
        needConfirm = in.readByte() == 1;
        length = in.readInt();
    }

    /**
     * Android requires this static CREATOR to rebuild a Msg, or an array of them, on the receiving
     * side of a Bundle.
     */
    public static final Creator<Msg> CREATOR = new Creator<Msg>() {
        @Override
        public Msg createFromParcel(Parcel source) {
            return new Msg(source);
        }

        @Override
        public Msg[] newArray(int size) {
            return new Msg[size];
        }
    };
}
