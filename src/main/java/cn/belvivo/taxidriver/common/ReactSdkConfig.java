package cn.belvivo.taxidriver.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.belvivo.react.ReactHelper;
import cn.belvivo.react.core.model.LaunchParams;
import cn.belvivo.taxidriver.config.EnvConfig;
import cn.belvivo.taxidriver.config.UserConfig;
import cn.belvivo.taxidriver.http.dto.UserDTO;
import cn.belvivo.taxidriver.pages.navi.NaviActivity2;

import com.amap.api.navi.model.NaviLatLng;

/**
 * What this app hands to the React Native pages (ReactSdk.init): the CodePush key, the current
 * driver to start a page with, and the location, city and navigation the charging pages ask for.
 */
public class ReactSdkConfig {
    private static final String DEPLOYMENT_KEY_DEBUG = "YOUR_STAGING_DEPLOYMENT_KEY";
    private static final String DEPLOYMENT_KEY_RELEASE = "YOUR_PRODUCTION_DEPLOYMENT_KEY";
    private static final String SOURCE_TYPE = "2";

    public String getDeploymentKey(Context context, boolean isDebug) {
        return isDebug ? DEPLOYMENT_KEY_DEBUG : DEPLOYMENT_KEY_RELEASE;
    }

    public LaunchParams getLaunchParams() {
        UserDTO user = UserConfig.getUser();
        return new LaunchParams(user.getToken(), user.getId(), SOURCE_TYPE, String.valueOf(EnvConfig.getEnv()));
    }

    public ReactHelper getReactHelper() {
        return new ReactHelper() {
            @Override
            public double latitude() {
                return UserConfig.getLocationInfo().getLat();
            }

            @Override
            public double longitude() {
                return UserConfig.getLocationInfo().getLng();
            }

            @Override
            public String cityCode() {
                String cityCode = UserConfig.getCityCode();
                return TextUtils.isEmpty(cityCode) ? "0000" : cityCode;
            }

            /**
             * Navigates from the last location to naviEndLatLngs ("lat,lng").
             */
            @Override
            public void navigate(Activity activity, String naviEndLatLngs) {
                String[] latLng = naviEndLatLngs.split(",");
                NaviActivity2.launch(activity,
                        new NaviLatLng(UserConfig.getLocationInfo().getLat(), UserConfig.getLocationInfo().getLng()),
                        new NaviLatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
            }

            /**
             * This app has no State Grid screen, so nothing opens.
             */
            @Override
            public void openStateGrid(Activity activity, String cityCode) {
            }
        };
    }
}
