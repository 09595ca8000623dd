/*
 * Public fields for a version check result: two update flags and three strings.
 */
package cn.belvivo.taxidriver.http.dto;

public class CheckVersionDTO {

    public String lastVersion;
    public boolean forceUpdate;
    public boolean update;
    public String updateUrl;
    public String updateLog;
}
