/*
 * Broker message whose only payload is a Target, carried as its Content for a table-lock request.
 */
package pt.dorririx.biip.consumo;

import pt.dorririx.biip.broker.BrokerBaseMessage;
import pt.dorririx.biip.common.Target;

public class LockTableRequest extends BrokerBaseMessage {

    private Target Content;

    public Target getContent() {
        return Content;
    }

    public void setContent(Target content) {
        Content = content;
    }
}
