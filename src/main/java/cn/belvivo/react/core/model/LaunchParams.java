/*
 * Holds the four strings a React page is launched with; the constructor stores each value as
 * given, null included, and no setter changes them afterwards, so the getters only read them back.
 */
package cn.belvivo.react.core.model;

/**
 * What the React page is started with.
 */
public class LaunchParams {

    private String token;
    private String driverNo;
    private String sourceType;
    private String environment;

    public LaunchParams(String token, String driverNo, String sourceType, String environment) {
        this.token = token;
        this.driverNo = driverNo;
        this.sourceType = sourceType;
        this.environment = environment;
    }

    public String getToken() {
        return token;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getEnvironment() {
        return environment;
    }
}
