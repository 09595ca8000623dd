/*
 * Paths of the H5 pages the app opens, grouped into customer pages and nanny pages. All but one
 * are relative, so they form a loadable address only once joined to a base URL.
 */
package cn.belvivo.taxidriver.h5;

public interface ConstantsH5URI {
  String MEMBERAGREEMENT = "customer_v2.0/memberAgreement.html";
  String INVOICE_ENTER = "customer/special/invoiceEnter";
  String USERAGREEMENT = "customer_v2.0/userAgreement.html";
  String RECHARGE_DETAILS = "customer/special/billInfo";
  String PASSENGERAPKQUS = "customer_v2.0/passengerApkQus.html";
  String MENU_SHARE_LOG = "customer/special/shareRecord";//分享日志
  String COUPON_USE_RULE = "customer/special/couponRule";
  String CBANK_DETAILS = "customer/special/cbankDetails";
  String MENU_SHARE = "customer/special/share";//分享
  /**
   * The one absolute address here, usable as it stands.
   */
  String RECRUIT_DRIVER = "https://m.ridehail.example/driver.html";
  String PRICE_RULE = "customer/special/priceRule";
  String BLACK_DRIVER_LIST = "customer/special/blackList";
  String COUPON_CODE = "customer/special/couponCode";
  String CHARGERULE = "customer/special/chargeRule";
  String CUSTOMERFARE = "customer/special/customerFare";
  String ENTERPRISE_CAR = "customer_v2.0/comUseCar.html";
  String INVOICE_RECORD = "customer/special/invoiceRecord";
  String VIP_INVOICE = "customer/special/invoiceOne";
  String LOVE = "customer/special/accountIndex";
  String SELECT_COUPON = "customer/special/coupon";
  String BILL_APPLY_FOR_REIMBURSEMENT = "customer/special/invoiceInfo";
  String SETTING_HELP = "customer/special/helpCenter";
  String SETTING_CONTACT_US= "customer/special/contact";
  String SETTING_ABOUT= "customer/special/about";
  String MY_WALLET= "customer/special/purse";
  String CAOCAO_BANK= "customer/special/cbank";
  String CANCEL_RULE = "customer/special/cancelRule";

  /**
   * Its query carries isHiddenNavi=1, the same name ActWebView uses as an intent extra key.
   */
  String NANNY = "nanny/nannyIndex?isHiddenNavi=1";
  String NANNY_CANCEL_RULE = "nanny/cancelRule";
  String NANNY_PRICE_RULE = "nanny/feeRule";
}
