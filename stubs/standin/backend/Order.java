// Stand-in for the platform's dispatch server (see Backend): one passenger order as that server keeps it in memory.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

class Order {
    static final int INIT = 1, ACCEPT = 2, GET_IN = 3, CANCELED = 4, BILLING = 5, BILLED = 7, ARRIVED_END = 8, SERVING = 9, ARRIVED_START = 10;
    static final int REALTIME = 1, BOOKED = 2;

    final String no, mobile, startPoi, endPoi;
    final double startLt, startLg, endLt, endLg;
    final int type;
    final long createTime, useTime;
    int status = INIT, payMethod;
    String driver;
    long callFee, carFee, otherFee, cash, settleTime;
    boolean reminded;
    /** Drivers this order was pushed to while it waited for a grab. */
    final Set<String> pushedTo = new HashSet<>();

    Order(String no, String mobile, double startLt, double startLg, String startPoi, double endLt, double endLg, String endPoi, long useTime) {
        this.no = no;
        this.mobile = mobile;
        this.startLt = startLt;
        this.startLg = startLg;
        this.startPoi = startPoi;
        this.endLt = endLt;
        this.endLg = endLg;
        this.endPoi = endPoi;
        createTime = System.currentTimeMillis();
        type = useTime > 0 ? BOOKED : REALTIME;
        this.useTime = useTime > 0 ? useTime : createTime;
    }

    long total() {
        return callFee + carFee + otherFee;
    }

    /** The driver's share: the fare and extras, without the dispatch fee. */
    long share() {
        return carFee + otherFee;
    }

    /** Dispatch fee rule of the fee form: booked orders carry a fixed fee plus a rate on the fare. */
    int callFixFee() {
        return type == BOOKED ? 200 : 0;
    }

    double callRate() {
        return type == BOOKED ? 0.05 : 0;
    }

    boolean inService() {
        return status == SERVING || status == ARRIVED_START || status == GET_IN || status == ARRIVED_END;
    }

    /** The order as the app's OrderDetailDTO (and the push events built on it) reads it. */
    JSONObject detail() {
        return new JSONObject().fluentPut("orderNo", no).fluentPut("orderType", type).fluentPut("orderStatus", status)
                .fluentPut("customerName", "乘客" + mobile.substring(mobile.length() - 4)).fluentPut("customerMobile", mobile)
                .fluentPut("customerNo", mobile).fluentPut("countPerson", "1").fluentPut("useTime", useTime)
                .fluentPut("startPoi", startPoi).fluentPut("startDistrict", startPoi).fluentPut("startLoc", startPoi)
                .fluentPut("startLt", startLt).fluentPut("startLg", startLg)
                .fluentPut("endPoi", endPoi).fluentPut("endLoc", endPoi).fluentPut("endLt", endLt).fluentPut("endLg", endLg);
    }
}
