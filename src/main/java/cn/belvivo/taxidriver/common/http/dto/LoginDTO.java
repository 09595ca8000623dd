/*
 * Read-only holder of a token and uid, with a toString that prints both in single quotes.
 */
package cn.belvivo.taxidriver.common.http.dto;

public class LoginDTO {

  private String token;
  private String uid;

  @Override public String toString() {
    return "LoginDTO{" +
        "token='" + token + '\'' +
        ", uid='" + uid + '\'' +
        '}';
  }

  public String getToken() {
    return token;
  }

  public String getUid() {
    return uid;
  }
}
