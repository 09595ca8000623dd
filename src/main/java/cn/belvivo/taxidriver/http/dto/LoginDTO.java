/*
 * Holds the token and uid from a login as Strings, with setters that return this for chaining.
 */
package cn.belvivo.taxidriver.http.dto;

public class LoginDTO {

   /* "token":"142", #登陆token
            "uid":"245"  #uid
    */

    private String token;
    private String uid;


    /**
     * Each value is wrapped in single quotes, so an unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "LoginDTO{" +
                "token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                '}';
    }

    public String getToken() {
        return token;
    }

    public LoginDTO setToken(String token) {
        this.token = token;

        return this;
    }

    public String getUid() {
        return uid;
    }

    public LoginDTO setUid(String uid) {
        this.uid = uid;

        return this;
    }
}
