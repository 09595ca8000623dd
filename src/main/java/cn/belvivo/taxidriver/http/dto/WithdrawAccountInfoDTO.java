/*
 * Carries withdrawal limits as three doubles plus a list of withdrawal accounts, each with a
 * channel type and an account number. The nested account type is an inner class, not static, so
 * each instance is tied to an enclosing WithdrawAccountInfoDTO and is created as outer.new
 * WithdrawAccountDTO(). Amounts are plain doubles, so values such as 8601.22 are held in binary
 * floating point.
 */
package cn.belvivo.taxidriver.http.dto;

import java.util.List;

public class WithdrawAccountInfoDTO {

    /**
     * curDayAvailableWithdrawAmount : 8601.22
     * availableWithdrawAmount : 8601.22
     * confWithdrawMaxAmount : 15000.0
     */

    private double curDayAvailableWithdrawAmount;
    private double availableWithdrawAmount;
    private double confWithdrawMaxAmount;
    /**
     * Not initialised, so it stays null until setWithDrawAccountDTOList is called; the setter
     * stores the list reference it is given.
     */
    private List<WithdrawAccountDTO> withDrawAccountDTOList;

    public double getCurDayAvailableWithdrawAmount() {
        return curDayAvailableWithdrawAmount;
    }

    public void setCurDayAvailableWithdrawAmount(double curDayAvailableWithdrawAmount) {
        this.curDayAvailableWithdrawAmount = curDayAvailableWithdrawAmount;
    }

    public double getAvailableWithdrawAmount() {
        return availableWithdrawAmount;
    }

    public void setAvailableWithdrawAmount(double availableWithdrawAmount) {
        this.availableWithdrawAmount = availableWithdrawAmount;
    }

    public double getConfWithdrawMaxAmount() {
        return confWithdrawMaxAmount;
    }

    public void setConfWithdrawMaxAmount(double confWithdrawMaxAmount) {
        this.confWithdrawMaxAmount = confWithdrawMaxAmount;
    }

    public List<WithdrawAccountDTO> getWithDrawAccountDTOList() {
        return withDrawAccountDTOList;
    }

    public void setWithDrawAccountDTOList(List<WithdrawAccountDTO> withDrawAccountDTOList) {
        this.withDrawAccountDTOList = withDrawAccountDTOList;
    }

    public class WithdrawAccountDTO {
        /**
         * channelType : UPACP
         */

        String channelType;
        /**
         * Both fields are package-private, so code outside this package must go through the
         * getters and setters.
         */
        String withdrawAccountNo;

        public String getChannelType() {
            return channelType;
        }

        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        public String getWithdrawAccountNo() {
            return withdrawAccountNo;
        }

        public void setWithdrawAccountNo(String withdrawAccountNo) {
            this.withdrawAccountNo = withdrawAccountNo;
        }

    }
}
