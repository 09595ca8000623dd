/*
 * Opens the screen that matches the current order's status. When the driver has arrived, the
 * customer has got in or service has started, it opens the order-process screen; a finished order
 * opens fee settlement. Any other status starts nothing.
 */
package cn.belvivo.taxidriver.utils;

import android.app.Activity;

import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;
import cn.belvivo.taxidriver.pages.settlement.FeeSettlementActivity;

public class BizUtil {
    public static void launchServiceActivity(Activity activity) {
        switch (OrderManager.get().getOrderInService().orderStatus) {
            case OrderDetailDTO.STATUS_CUSTOMER_GET_IN:
            case OrderDetailDTO.STATUS_START_SERVICE:
            case OrderDetailDTO.STATUS_DRIVER_ARRIVED:
                OrderProcessActivity.launch(activity);
                break;
            case OrderDetailDTO.STATUS_FINISHED:
                FeeSettlementActivity.launch(activity);
                break;

        }
    }
}
