// Stand-in for the platform's dispatch server (see Backend): one driver's account as that server keeps it in memory.
package standin.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Driver {
    final String id, phone;
    String token, cityCode, withdrawPassword;
    boolean online;
    /** Registration: status 6 approved (see Backend.review), statusOperate 1 may operate. */
    int status = 6, statusOperate = 1;
    /** Grab setting: 1 all orders, 2 booked only, 3 realtime only. */
    int typeOrder = 1;
    double lat, lng;
    /** Heartbeats received on the push socket. */
    int heartbeats;
    final List<String> accounts = new ArrayList<>();
    /** Account records {fen (signed), time, tradeType}, oldest first. */
    final List<JSONObject> records = new ArrayList<>();
    /** Messages {title, content, messageType, time}, oldest first. */
    final List<JSONObject> messages = new ArrayList<>();
    /** Times at which the app confirmed a pushed order. */
    final List<Long> receipts = new ArrayList<>();

    /** The registration on file: this stand-in registers each new phone with an identity made from its id. */
    final String idNo, plateNo, labName = "出租车公司";

    Driver(String id, String phone) {
        this.id = id;
        this.phone = phone;
        idNo = "110101198001" + id;
        plateNo = "京B" + id.substring(1);
    }

    String name() {
        return "司机" + phone.substring(phone.length() - 4);
    }

    boolean accepts(int orderType) {
        return typeOrder == 1 || typeOrder == (orderType == Order.BOOKED ? 2 : 3);
    }

    void record(long fen, String tradeType) {
        records.add(new JSONObject().fluentPut("fen", fen).fluentPut("time", System.currentTimeMillis()).fluentPut("tradeType", tradeType));
    }

    void message(int type, String title, String content) {
        messages.add(new JSONObject().fluentPut("title", title).fluentPut("content", content).fluentPut("messageType", type)
                .fluentPut("time", System.currentTimeMillis()));
    }

    /** Sum of the records of the given sign (1 income, -1 outcome, 0 both) and, if given, type and day. */
    long sum(int sign, String tradeType, String day) {
        long total = 0;
        for (JSONObject r : records) {
            long fen = r.getLongValue("fen");
            if ((sign == 0 || Long.signum(fen) == sign) && (tradeType == null || tradeType.equals(r.getString("tradeType")))
                    && (day == null || day.equals(Backend.day(r.getLongValue("time"))))) {
                total += fen;
            }
        }
        return total;
    }
}
