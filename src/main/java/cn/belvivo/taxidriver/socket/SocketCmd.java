package cn.belvivo.taxidriver.socket;

/**
 * In the 21xx range, commands sent by the client are mostly positive and pushes from the server
 * negative. For example, 2105 and -2105 differ only by sign. Values must stay distinct within a
 * switch, or it will not compile.
 */
public interface SocketCmd {
    //与服务器建立连接之后发送我的id以及订单状态给服务器 创建司机uid-channel映射
    short CMD_BIND = 2101;

    //发送心跳给服务器
    short CMD_HEART_BEAT = 2102;

    //定时发送位置给服务器
    short CMD_UPDATE_LOCATION = 2103;

    //接收实时单推送
    short CMD_ORDER_REALTIME = -2104;

    //接收预约单推送
    short CMD_ORDER_BOOKED = -2111;

    //发送抢单请求给导服务器判断是否有可用的订单
    short CMD_ORDER_GRABED = 2105;

    //订单已被抢提醒（提醒其他司机该订单已被抢了）
    short CMD_ORDER_ROBBED_FAILED = -2105;

    //抢单成功给抢到单的司机
    short CMD_ORDER_ROBBED_SUCC = -2109;

    //主动下班发送至服务器切换位非在线状态
    short CMD_OFFLINE = 2107;

    //主动取消订单
    short CMD_CANCEL_ORDER = 2108;

    //订单已取消（被乘客取消）
    short CMD_CANCELED = -2108;

    //抢单成功后 去终点发送志愿单维度给服务器切换订单状态到服务中
    short CMD_PAID = 2106;

    //订单完成收到支付消息 通知服务器收到支付消息
    short CMD_PAYED = -2106;

    //订单信息
    short CMD_BOOK_ORDER = 1011;
    // 发订单详情
    short CMD_MIDPOINT = 1007;
    // 订单详情
    short CMD_FINISH_MIDPOINT = 1008;
    // WebSocket断开
    short CMD_SOCKET_CLOSE = 1009;
    // WebSocket异常
    short CMD_SOCKET_EXCEPTION = 1010;

    // 抢单
    short CMD_ROB_BOOK = 1012;
    // 顺路单取消提示
    short CMD_DISPATCHED_ORDER_CANCELED_OR_ROBBED = 1013;
    // 预约单被抢成功
    short CMD_ROB_BOOK_RESULT = 1014;
    // 实时单出发
    short CMD_REAL_TIME_ORDER = 1015;
    // APP需要确认的订单
    short CMD_ORDER_CONFIRM = 1016;
    // 处理司机按距离排序
    short CMD_NEARBY_DRIVER = 1017;
    // 在线时间推送
    short CMD_ONLINE_TIME_PUSH = 1018;
    // 推送信息
    short CMD_PUSH_MESSAGE = 1019;
    // 预约单处理
    short CMD_CONFIRM = 1005;
    /**
     * Booked-order reminder from the server. SocketListener wraps it in BookedOrderRemindEvent.
     */
    short CMD_BOOK_ORDER_REMIND = -2110;
    //重复登陆
    short CMD_TOKEN_EXPIRE = 2305;
    //抢单确认
    short CMD_GRAB_ORDER_SUCCEND = 2109;


    //回执接单成功
    short CMD_DISPATCHORDER_RECEIPT = 2112;
}
