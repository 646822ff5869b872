/*
 * Broker message whose content wraps a Target, built from a table identifier and a lock flag, for
 * requesting consumption data.
 */
package pt.dorririx.biip.consumo;

import pt.dorririx.biip.broker.BrokerBaseMessage;
import pt.dorririx.biip.common.Target;

class ConsumoRequestMessage extends BrokerBaseMessage {

    private ConsumoObj Content;

    void setContent(ConsumoObj content) {
        Content = content;
    }

    public ConsumoObj getContent() { return Content; }

    static class ConsumoObj {
        private Target consumo;

        /**
         * The identifier becomes the Target's mesa. The Target's seat starts at 0, and its country
         * code comes from the device locale.
         */
        ConsumoObj(int targetIdentifier, boolean bloquear) {
            this.consumo = new Target(targetIdentifier, bloquear);
        }

        public Target getConsumo() {
            return consumo;
        }

        public void setConsumo(Target consumo) {
            this.consumo = consumo;
        }
    }
}
