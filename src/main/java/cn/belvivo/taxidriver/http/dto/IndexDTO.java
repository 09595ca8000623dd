/*
 * Holds four summary counters (income, order count, star rating and dispatch count) whose setters
 * return this, so several values can be set in one chained expression.
 */
package cn.belvivo.taxidriver.http.dto;

public class IndexDTO {

    //    "income":0, #收入
//            "orderQty":0, #接单数
//            "stars":0, #星级
    private int income;
    private int orderQty;
    /**
     * stars is a float so fractional ratings such as 4.5 are kept, unlike the three int counters.
     */
    private float stars;
    private int dispatchNum;

    /**
     * dispatchNum is left out of the printed text, so logs built from toString do not show it.
     */
    @Override
    public String toString() {

        return "IndexDTO{" +
                "income=" + income +
                ", orderQty=" + orderQty +
                ", stars=" + stars +
                '}';
    }

    public int getDispatchNum() {
        return dispatchNum;
    }

    /**
     * Chains, e.g. new IndexDTO().setIncome(120).setOrderQty(3).setStars(4.5f).
     */
    public IndexDTO setDispatchNum(int dispatchNum) {
        this.dispatchNum = dispatchNum;

        return this;
    }

    public int getIncome() {
        return income;
    }

    public IndexDTO setIncome(int income) {
        this.income = income;

        return this;
    }

    public int getOrderQty() {
        return orderQty;
    }

    public IndexDTO setOrderQty(int orderQty) {
        this.orderQty = orderQty;

        return this;
    }

    public float getStars() {
        return stars;
    }

    public IndexDTO setStars(float stars) {
        this.stars = stars;

        return this;
    }
}
