/*
 * Public-field holder for a version check reply: two update flags, log text and an update URL.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class CheckVersionDTO {

  public boolean forceUpdate;
  public boolean update;
  public String updateLog;
  public String updateUrl;
}
