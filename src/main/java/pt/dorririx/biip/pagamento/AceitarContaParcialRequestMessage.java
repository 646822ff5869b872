/*
 * Wraps a partial-bill payload for one table in a broker message: the constructor builds an
 * AceitarContaParcialRequest, which in turn builds a ContaParcial for the given table number.
 */
package pt.dorririx.biip.pagamento;

import pt.dorririx.biip.broker.BrokerBaseMessage;
import pt.dorririx.biip.pagamento.api.ContaParcial;

public class AceitarContaParcialRequestMessage extends BrokerBaseMessage {
    private AceitarContaParcialRequest Content;

    AceitarContaParcialRequestMessage(int mesa) {
        Content = new AceitarContaParcialRequest(mesa);
    }

    public AceitarContaParcialRequest getContent() {
        return Content;
    }

    public void setContent(AceitarContaParcialRequest content) {
        Content = content;
    }

    /**
     * Holds the single ContaParcial sent as the message content; its getter is package-private.
     */
    public static class AceitarContaParcialRequest {
        private ContaParcial conta;

        AceitarContaParcialRequest(int mesa) {
            conta = new ContaParcial(mesa);
        }

        ContaParcial getConta() {
            return conta;
        }

        public void setConta(ContaParcial conta) {
            this.conta = conta;
        }
    }
}
