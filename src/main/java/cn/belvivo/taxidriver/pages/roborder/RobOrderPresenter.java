/*
 * Sends a grab request for one dispatched order and moves the order's status in OrderManager as
 * the request progresses. The status becomes 1 when the request starts. On success, an immediate
 * order leaves the list, becomes the in-service order and opens the order process screen. Any
 * other order moves to the front with status 2 while a result check is scheduled. Business codes
 * 70007 or 30002 set status 3, code 30003 sets status 5, and both are removed after 2000 ms. Other
 * business errors and failures set the status back to 0. Each change passes through
 * OrderManager.update, which the list screen listens to.
 */
package cn.belvivo.taxidriver.pages.roborder;

import android.app.Activity;
import android.text.TextUtils;

import cn.belvivo.taxidriver.BasePresenter;
import cn.belvivo.taxidriver.dto.OrderInRobListDTO;
import cn.belvivo.taxidriver.http.Server;
import cn.belvivo.taxidriver.http.TaxiSubscriber;
import cn.belvivo.taxidriver.http.dto.OrderDetailDTO;
import cn.belvivo.taxidriver.manager.OrderManager;
import cn.belvivo.taxidriver.pages.orderprocess.OrderProcessActivity;

import com.belvivo.rxretrofit.BaseEntity;

public class RobOrderPresenter extends BasePresenter
{
    private Activity mActivity;

    @Override public void start()
    {

    }

    @Override public void finished()
    {
        super.finished();

    }

    public RobOrderPresenter(Activity activity)
    {
        this.mActivity = activity;
    }

    public void robOrder(final OrderInRobListDTO orderInRobListDTO)
    {
        // A null order or detail, or an empty order number, sends no request and leaves the status
        // unchanged.
        if (orderInRobListDTO == null || orderInRobListDTO.getOrderDetail() == null)
        {
            return;
        }
        final String orderNo = orderInRobListDTO.getOrderDetail().orderNo;
        if (TextUtils.isEmpty(orderNo))
        {
            return;
        }
        Server.robOrder(orderNo)
              .bind(this)
              .subscribe(new TaxiSubscriber(true)
              {
                  @Override public void onStart()
                  {
                      super.onStart();
                      // Set before any response arrives, so the row shows its loading state as
                      // soon as the request begins.
                      orderInRobListDTO.setOrderStatus(1);
                      OrderManager.get().update(orderInRobListDTO);
                  }

                  @Override protected void onCCSuccess(Object data)
                  {
                      OrderDetailDTO dto = orderInRobListDTO.getOrderDetail();
                      if (dto.orderType == OrderDetailDTO.TYPE_REALTIME)//即刻单
                      {
                          // If the order is no longer in the dispatched list, for example after it
                          // was deleted, a successful grab neither opens the service screen nor
                          // changes the in-service order.
                          if (OrderManager.get().getOrderDispatched().contains(orderInRobListDTO))
                          {
                              OrderManager.get().remove(orderInRobListDTO);
                              // The status is set to STATUS_START_SERVICE before the detail is
                              // handed to updateOrderInService.
                              orderInRobListDTO.getOrderDetail().orderStatus = OrderDetailDTO.STATUS_START_SERVICE;
                              OrderManager.get().updateOrderInService(orderInRobListDTO.getOrderDetail());
                              OrderProcessActivity.launch(mActivity);
                          }
                      }
                      else
                      {
                          // Removing and then inserting at index 0 moves the order to the top. If
                          // the order was already gone, remove finds nothing and the order is
                          // still added back.
                          OrderManager.get().scheduleConfirmRobResult(orderNo);//预约单等待司机抢单结果
                          orderInRobListDTO.setOrderStatus(2);
                          OrderManager.get().getOrderDispatched().remove(orderInRobListDTO);
                          OrderManager.get().getOrderDispatched().add(0, orderInRobListDTO);
                          OrderManager.get().update(orderInRobListDTO);
                      }
                  }

                  @Override protected boolean onBizError(BaseEntity baseEntity)
                  {
                      // Returns true after the two handled branches and false after the reset.
                      // What that value changes is up to TaxiSubscriber.
                      super.onBizError(baseEntity);
                      if (baseEntity.code == 70007
                              || baseEntity.code == 30002)
                      {//抢单失败,- orderStatus = 3:状态修改为已抢,延时removeDelay2S
                          orderInRobListDTO.setOrderStatus(3);
                          // The 2000 ms delay keeps the order visible with its new status for two
                          // seconds before OrderManager removes it.
                          OrderManager.get().removeDelay(orderInRobListDTO, 2000);
                      }
                      else if (baseEntity.code == 30003)
                      {//订单取消 -- orderStatus = 5:状态修改为已取消,延时removeDelay2S
                          orderInRobListDTO.setOrderStatus(5);
                          OrderManager.get().removeDelay(orderInRobListDTO, 2000);
                      }
                      else
                      {
                          orderInRobListDTO.setOrderStatus(0);
                          OrderManager.get().update(orderInRobListDTO);
                          return false;
                      }
                      // Both handled branches reach this update, so the list shows status 3 or 5
                      // before the delayed removal.
                      OrderManager.get().update(orderInRobListDTO);
                      return true;
                  }

                  @Override protected void onFailed(int code, String message)
                  {
                      super.onFailed(code, message);
                      // Putting the status back to 0 stops the loading animation, so the driver
                      // can try the grab again.
                      orderInRobListDTO.setOrderStatus(0);
                      OrderManager.get().update(orderInRobListDTO);
                  }
              });
    }

}
