/*
 * Names under which native handlers register on the JavaScript bridge; each value equals its
 * constant name, and ActWebView registers the title, flush, right-button, new-page, copy and close
 * ones.
 */
package cn.belvivo.taxidriver.h5;

public interface ConstsHandlerName {

  String nativeGetAddress = "nativeGetAddress";


  String nativeGetPassengers = "nativeGetPassengers";
  String nativeSavePassenger = "nativeSavePassenger";
  String nativeGetNannyNecessaryInfo = "nativeGetNannyNecessaryInfo";
  String nativeCallContact = "nativeCallContact";
  String nativeChangeTitle = "nativeChangeTitle";
  String nativeFlushWeb = "nativeFlushWeb";
  String nativeShareCCCX ="nativeShareCCCX";
  String upinLogin ="upinLogin";
  String nativeOpenURL = "nativeOpenURL";
  String nativeRightAction= "nativeRightAction";

  String nativeEnterNewPage= "nativeEnterNewPage";

  String nativeCopyToBoard = "nativeCopyToBoard";
  // 退出当前app页
  String nativeClosePage = "nativeClosePage";
}
