/*
 * Carries one order's passenger, route, timing, type and status values as an Android Parcelable.
 * writeToParcel and the protected Parcel constructor form a pair: every instance field is written
 * in one fixed sequence and read back in exactly that sequence with the same types, and CREATOR
 * calls that constructor when the platform rebuilds the object. getOrderTypeStr is a static helper
 * that turns the numeric orderType into a display label. Status and type values are plain ints,
 * and nothing here rejects one outside the listed constants.
 */
package cn.belvivo.taxidriver.http.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailDTO implements Parcelable {

    /**
     * 初始
     */
    public static final int STATUS_INIT = 1;
    /**
     * 抢单成功
     */
    public static final int STATUS_ACCEPT = 2;
    /**
     * 乘客上车
     */
    public static final int STATUS_CUSTOMER_GET_IN = 3;
    /**
     * 取消订单
     */
    public static final int STATUS_CANCELED = 4;
    /**
     * 司机确认收款
     */
    public static final int STATUS_BILLING = 5;
    /**
     * 已评价
     */
    public static final int STATUS_APPRAISED = 6;
    /**
     * 计费成功
     */
    public static final int STATUS_BILLED = 7;
    /**
     * 已结单
     */
    public static final int STATUS_FINISHED = 8;
    /**
     * 已开始服务
     */
    public static final int STATUS_START_SERVICE = 9;
    /**
     * 司机已到达上车点（预约单必需状态）
     */
    public static final int STATUS_DRIVER_ARRIVED = 10;

    /**
     * 实时单
     */
    public static final int TYPE_REALTIME = 1;
    /**
     * 预约单
     */
    public static final int TYPE_BOOK = 2;

    public String appVersion;

    /**
     * Only TYPE_REALTIME and TYPE_BOOK get their own labels; every other value, such as 5 from the
     * orderType list, returns the shared fallback label.
     */
    public static String getOrderTypeStr(int orderType) {
        switch (orderType) {
            case OrderDetailDTO.TYPE_REALTIME:
                return "实时单";
            case OrderDetailDTO.TYPE_BOOK:
                return "预约单";
            default:
                return "其他";
        }
    }

    /**
     * Leaves every field at its Java default (null, 0, 0.0 or 0L) until assigned; parceled copies
     * come from the Parcel constructor instead.
     */
    public OrderDetailDTO() {
    }

    /**
     * 乘客姓名
     */
    public String customerName;
    /**
     * 乘客电话
     */
    public String customerMobile;
    /**
     * 乘客订单号
     */
    public String customerNo;
    /**
     * 乘客头像（默认图）
     */
    public String customerPhoto;
    public String startPoi;
    public String startDistrict;
    /**
     * The parcel sequence writes each point's lg before its lt, and the reader follows the same
     * order.
     */
    public double startLt;
    public double startLg;
    public String endPoi;
    public double endLt;
    public double endLg;
    /**
     * 乘车人数
     */
    public String countPerson;


    /**
     * 1：实时单
     * 2：预约单
     * 3：接机单
     * 4：送机单
     * 5：包车
     */
    public int orderType;

    /**
     * 当订单类型为包车时，serviceType表示包车类型
     * 1：4小时内包车
     * 2：4小时至8小时包车
     * 3：8小时至12小时包车
     * 4：超过12小时包车
     * 5：多日包车
     */
    public int serviceType;
    /**
     * 订单编号
     */
    public String orderNo;
    public String startLoc;
    public String endLoc;

    public String whoName;
    public String whoTel;

    /**
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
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

    /**
     * 订单当前状态
     * <p/>
     * {@link #STATUS_INIT}  {@link #STATUS_ACCEPT} {@link #STATUS_CUSTOMER_GET_IN}
     * {@link #STATUS_BILLING} {@link #STATUS_APPRAISED} {@link #STATUS_FINISHED}
     * {@link #STATUS_BILLED}
     */
    public int orderStatus;
    /**
     * 乘客备注
     */
    public String customerRequire;
    public long useTime;
    /**
     * 1 when the grab list shows billingNowText for this order
     */
    public int billingNow;
    public String billingNowText;

    /**
     * Returns 0 because no field is a file descriptor that needs special marshalling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means appending a write here and the matching read at the same position in
     * the Parcel constructor; a mismatch shifts every later read and yields wrong values or a
     * failure.
     */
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
     * Reads in the exact order writeToParcel wrote; swapping orderStatus and orderType here, for
     * example, would silently give each the other's value, since both are ints.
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
}
