package app.connect.util;

import android.content.Context;

import com.google.gson.Gson;

import app.connect.model.ConnectConfig;

/**
 * Manager to interact config received from API call
 */
public class ConfigManager {

    public static ConfigManager instance;

    /**
     * Returns the instance of this config manager
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the boolean which tells whether the connect is enabled or not
     */
    public boolean isConnectEnabled(Context context) {
        ConnectConfig savedConfig = getConfig(context);
        if (savedConfig == null) {
            return false;
        }
        return savedConfig.isEnabled();
    }

    /**
     * Returns the config class object for the Connect
     */
    public ConnectConfig getConfig(Context context) {

        // The server configuration wins. "config_marshel_object" is read only when no server
        // configuration is stored. With neither key present Gson returns null, which
        // isConnectEnabled treats as disabled.
        String configJsonStr = PrefsManager.getInstance(context).getString("server_connect_configuration", null);

        if (configJsonStr == null) {
            configJsonStr = PrefsManager.getInstance(context).getString("config_marshel_object", null);
            return new Gson().fromJson(configJsonStr, ConnectConfig.class);
        }


        return new Gson().fromJson(configJsonStr, ConnectConfig.class);

    }

}
