package app.ui;

import k.z;

public class SharedClientHolder {
    public static final SharedClientHolder instance = new SharedClientHolder();
    public z client;

    /**
     * Returns the held client, creating one only when none is set yet.
     */
    public z getClient() {
        if (client == null) {
            client = new z();
        }
        return client;
    }
}
