/*
 * Wraps an order detail and a second count as a Parcelable, so it can travel in a Bundle or
 * Intent. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them.
 */
package cn.belvivo.taxidriver.socket.dto;

import android.os.Parcel;
import android.os.Parcelable;

import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;

public class RobOrderInfoEvent implements Parcelable{

    public OrderDetailDTO orderDetailDTO;
    public int second;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the parcel constructor reads the detail first and then the int, so any
        // change here must be mirrored there.
        dest.writeParcelable(this.orderDetailDTO, flags);
        dest.writeInt(this.second);
    }

    public RobOrderInfoEvent() {
    }

    protected RobOrderInfoEvent(Parcel in) {
        this.orderDetailDTO = in.readParcelable(OrderDetailDTO.class.getClassLoader());
        this.second = in.readInt();
    }

    public static final Parcelable.Creator<RobOrderInfoEvent> CREATOR = new Parcelable.Creator<RobOrderInfoEvent>() {
        @Override
        public RobOrderInfoEvent createFromParcel(Parcel source) {
            return new RobOrderInfoEvent(source);
        }

        @Override
        public RobOrderInfoEvent[] newArray(int size) {
            return new RobOrderInfoEvent[size];
        }
    };
}
