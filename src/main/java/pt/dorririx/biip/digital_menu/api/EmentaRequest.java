/*
 * Broker message asking for the menu. Its RequestContent carries language, mesa, deliveryType and
 * whether to include images. Language defaults to the default locale's country code and can be
 * replaced with setLanguage. includeImages starts false and mesa and deliveryType start at 0 until
 * set.
 */
package pt.dorririx.biip.digital_menu.api;

import java.util.Locale;

import pt.dorririx.biip.broker.BrokerBaseMessage;

@SuppressWarnings({"unused", "WeakerAccess"})
public class EmentaRequest extends BrokerBaseMessage {

    // Final and created in the constructor, so callers always fill the same instance through
    // getContent().
    private final RequestContent Content;

    public EmentaRequest() {
        Content = new RequestContent();
    }

    public RequestContent getContent() {
        return Content;
    }

    public static class RequestContent {
        private String language;
        private int mesa;
        private int deliveryType;
        private boolean includeImages;

        RequestContent() {
            // Country code, e.g. "PT" for a pt_PT locale, not a language code.
            language = Locale.getDefault().getCountry();
        }

        public void setIncludeImages(boolean includeImages) {
            this.includeImages = includeImages;
        }

        public boolean isIncludeImages() {
            return includeImages;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setMesa(int mesa) {
            this.mesa = mesa;
        }

        public int getMesa() {
            return mesa;
        }

        public int getDeliveryType() {
            return deliveryType;
        }

        public void setDeliveryType(int deliveryType) {
            this.deliveryType = deliveryType;
        }
    }
}
