/*
 * Lazily builds a Config on the first getClient call and returns that cached instance afterwards.
 */
package app.util;

import config.Config;
import config.ConfigBuilder;

public class ClientHolder {
    public static Config client;

    public static Config getClient() {
        if (client == null) {
            client = new ConfigBuilder().configure().build();
        }
        return client;
    }
}
