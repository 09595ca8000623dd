/*
 * Holds the withdrawal amount still available today, the configured maximum, and a list of
 * accounts that can receive withdrawals, each with a channel type and account number.
 */
package cn.belvivo.taxidriver.common.http.dto;

import java.util.List;

/**
 * 查询提现卡列表接口类
 */

public class WithdrawAccountInfoDTO {

    private double   curDayAvailableWithdrawAmount;
    private double   confWithdrawMaxAmount;
    private List<WithdrawAccountDTO> withDrawAccountDTOList;

    /**
     * 当日可用提现额度
     */
    public double getCurDayAvailableWithdrawAmount() {
        return curDayAvailableWithdrawAmount;
    }
    /**
     * 每日提现最大额度
     */

    public double getConfWithdrawMaxAmount() {
        return confWithdrawMaxAmount;
    }

    /**
     * 可提现结算账号信息列表
     */

    public List<WithdrawAccountDTO> getWithDrawAccountDTOList() {
        return withDrawAccountDTOList;
    }

    /**
     * This inner class is not static, so each instance is tied to an enclosing
     * WithdrawAccountInfoDTO. Its package-private fields are read through the getters.
     */
    public  class WithdrawAccountDTO{

        String channelType;
        /**
         * 账户编号
         */
        String withdrawAccountNo;
        public String getChannelType() {
            return channelType;
        }
        public String getWithdrawAccountNo() {
            return withdrawAccountNo;
        }
    }
}
