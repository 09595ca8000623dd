/*
 * Carries one order's customer, route, timing and billing fields and implements Parcelable, so an
 * order can travel in an Intent or Bundle between Android components. writeToParcel and the Parcel
 * constructor must move the same fields in the same order with matching types. CREATOR is the hook
 * Android uses to rebuild instances from a parcel. getOrderTypeStr separately turns the numeric
 * order type into a display label.
 */
package cn.belvivo.taxidriver.common.http.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailDTO implements Parcelable{

    public String customerNo;
    public String customerName;
    public String customerMobile;
    public String countPerson;
    public String customerPhoto;
    public String customerRequire;
    public String orderNo;
    public double endLg;
    public String endLoc;
    public double endLt;
    public String endPoi;
    // 代人下单
    public String whoName;
    public String whoTel;
    public int orderStatus;
    public int orderType;
    public int serviceType;
    public double startLg;
    public String startLoc;
    public String startDistrict;
    public double startLt;
    public String startPoi;
    public long useTime;
    public String appVersion;

    public int billingNow;

    public String billingNowText;

    /**
     * Maps 2 to 预约单 and 1 to 实时单. Every other value, including 0 and negatives, maps to 其他. For
     * example, getOrderTypeStr(1) returns 实时单.
     */
    public static String getOrderTypeStr(int orderType) {
        String type;
        switch (orderType) {
            case 2:
                type = "预约单";
                break;
            case 1:
                type = "实时单";
                break;
            default:
                type = "其他";
                break;
        }
        return type;
    }


    /**
     * Public no-argument constructor for code that builds the object field by field. It is needed
     * because declaring the Parcel constructor removes the implicit default one.
     */
    public OrderDetailDTO() {

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderNo);
        dest.writeString(this.customerNo);
        dest.writeString(this.customerName);
        dest.writeString(this.customerMobile);
        dest.writeString(this.countPerson);
        dest.writeString(this.customerPhoto);
        dest.writeString(this.customerRequire);
        dest.writeDouble(this.endLg);
        dest.writeString(this.endLoc);
        dest.writeDouble(this.endLt);
        dest.writeString(this.endPoi);
        dest.writeString(this.whoName);
        dest.writeString(this.whoTel);
        dest.writeInt(this.orderStatus);
        dest.writeInt(this.orderType);
        dest.writeInt(this.serviceType);
        dest.writeDouble(this.startLg);
        dest.writeString(this.startLoc);
        dest.writeString(this.startDistrict);
        dest.writeDouble(this.startLt);
        dest.writeString(this.startPoi);
        dest.writeLong(this.useTime);
        dest.writeString(this.appVersion);
        dest.writeInt(this.billingNow);
        dest.writeString(this.billingNowText);
    }

    /**
     * Reads fields in exactly the order and with the same types that writeToParcel wrote them. A
     * mismatch need not throw, and it can quietly put wrong values into fields.
     */
    protected OrderDetailDTO(Parcel in) {
        this.orderNo = in.readString();
        this.customerNo = in.readString();
        this.customerName = in.readString();
        this.customerMobile = in.readString();
        this.countPerson = in.readString();
        this.customerPhoto = in.readString();
        this.customerRequire = in.readString();
        this.endLg = in.readDouble();
        this.endLoc = in.readString();
        this.endLt = in.readDouble();
        this.endPoi = in.readString();
        this.whoName = in.readString();
        this.whoTel = in.readString();
        this.orderStatus = in.readInt();
        this.orderType = in.readInt();
        this.serviceType = in.readInt();
        this.startLg = in.readDouble();
        this.startLoc = in.readString();
        this.startDistrict = in.readString();
        this.startLt = in.readDouble();
        this.startPoi = in.readString();
        this.useTime = in.readLong();
        this.appVersion = in.readString();
        this.billingNow = in.readInt();
        this.billingNowText = in.readString();
    }

    /**
     * Android calls createFromParcel to unparcel one order and newArray when it needs a typed
     * array of them.
     */
    public static final Creator<OrderDetailDTO> CREATOR = new Creator<OrderDetailDTO>() {
        @Override
        public OrderDetailDTO createFromParcel(Parcel source) {
            return new OrderDetailDTO(source);
        }

        @Override
        public OrderDetailDTO[] newArray(int size) {
            return new OrderDetailDTO[size];
        }
    };
}
