/*
 * A broker message that carries one int, mesa, wrapped in a ConfigObject. The object is built once
 * in the constructor and exposed through getContent.
 */
package pt.dorririx.biip.common;

import pt.dorririx.biip.broker.BrokerBaseMessage;

public class ConfigsRequestMessage extends BrokerBaseMessage {
    private final ConfigObject Content;

    public ConfigsRequestMessage(int mesa) {
        Content = new ConfigObject(mesa);
    }

    public ConfigObject getContent() {
        return Content;
    }

    /**
     * Immutable holder for the mesa value. Only code in this package can construct it, while its
     * getter is public.
     */
    static class ConfigObject {
        private final int mesa;

        ConfigObject(int mesa) {
            this.mesa = mesa;
        }

        public int getMesa() {
            return mesa;
        }
    }
}
