/*
 * Holds one shared OkHttpClient, created on the first getClient call and returned again by later
 * calls.
 */
package app.ui;

import okhttp3.OkHttpClient;

public class SharedClientHolder {
    public static final SharedClientHolder instance = new SharedClientHolder();
    public OkHttpClient client;

    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
