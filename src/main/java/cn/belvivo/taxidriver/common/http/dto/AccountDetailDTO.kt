/*
 * Holds an account's fare and reward amounts, each split into total income, total outcome,
 * unsettled and balance, plus the combined totals. Every setter is private, so other classes can
 * read these Int values but never change them.
 */
package cn.belvivo.taxidriver.common.http.dto

class AccountDetailDTO {
    // 运费总收
    var fareIncomeAmount = 0
        private set
    // 运费总支出
    var fareOutcomeAmount = 0
        private set
    // 运费代收
    var fareUnsettledAmount = 0
        private set
    // 运费已收
    var fareBalanceAmount = 0
        private set
    // 奖励总收
    var rewardIncomeAmount = 0
        private set
    // 奖励总支出
    var rewardOutcomeAmount = 0
        private set
    // 奖励代收
    var rewardUnsettledAmount = 0
        private set
    //奖励已收
    var rewardBalanceAmount = 0
        private set
    // 总收入
    var totalIncomeAmount = 0
        private set
    // 总支出
    var totalOutcomeAmount = 0
        private set
    // 总代收
    var totalUnsettledAmount = 0
        private set
    // 总已收
    var totalBalanceAmount = 0
        private set
}
