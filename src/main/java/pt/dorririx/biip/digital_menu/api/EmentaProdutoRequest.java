/*
 * Broker message asking for one menu product. Content is created once in the constructor and holds
 * an ementa Produto carrying familia, produto, mesa, nome and a language value. Callers fill it
 * through getContent().getEmenta() setters. Language is taken once from the default locale and has
 * no setter.
 */
package pt.dorririx.biip.digital_menu.api;

import java.util.Locale;

import pt.dorririx.biip.broker.BrokerBaseMessage;

@SuppressWarnings({"WeakerAccess", "unused"})
public class EmentaProdutoRequest extends BrokerBaseMessage {

    // Final and built in the constructor, so getContent never returns null.
    private final ProdutoRequest Content;

    public EmentaProdutoRequest() {
        Content = new ProdutoRequest();
    }

    public ProdutoRequest getContent() {
        return Content;
    }

    public static class ProdutoRequest {

        private final Produto ementa;

        /**
         * Package-private, so only code in this package can build a request body.
         */
        ProdutoRequest() {
            this.ementa = new Produto();
        }

        public Produto getEmenta() {
            return ementa;
        }

        public static class Produto {
            private int familia;
            private int produto;
            private final String language;
            private int mesa;
            /**
             * Package-private field with public accessors, unlike the private fields around it.
             */
            String nome;

            public String getNome() {
                return nome;
            }

            public void setNome(String nome) {
                this.nome = nome;
            }

            Produto() {
                // Uses the locale's country code, not its language code, e.g. "PT" for a pt_PT
                // locale.
                this.language = Locale.getDefault().getCountry();
            }

            public int getFamilia() {
                return familia;
            }

            public void setFamilia(int familia) {
                this.familia = familia;
            }

            public void setProduto(int produto) {
                this.produto = produto;
            }

            public int getProduto() {
                return produto;
            }

            public String getLanguage() {
                return language;
            }

            public int getMesa() {
                return mesa;
            }

            public void setMesa(int mesa) {
                this.mesa = mesa;
            }
        }
    }
}
