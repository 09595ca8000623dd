package cn.belvivo.taxidriver.pages.orderprocess;

import cn.belvivo.taxidriver.dto.LocationInfoDTO;

import com.amap.api.maps.AMap;

/**
 * The order-in-progress screen as OrderProcessPresenter drives it: it moves the screen to the
 * order's stage, the car and the slide step, and shows the route figures.
 */
public interface OrderProcessView {

    /**
     * 9 heading to pickup, 10 arrived at pickup, 3 passenger on board; any other status closes
     * the screen.
     */
    void initViewByStatus(int status);

    void initStartService();

    void initDriverArrived();

    void initCustomerGetIn();

    void showCar(LocationInfoDTO locationInfo);

    /**
     * Metres and seconds of the calculated route.
     */
    void updatePathInfo(float length, long time);

    void setScrollShrinkStep(int step);

    AMap getAMap();
}
