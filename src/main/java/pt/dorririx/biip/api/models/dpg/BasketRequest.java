/*
 * Builds the basket body for a payment process. It wraps the process id, cost and user in a
 * PaymentBasketContainer and attaches the dpg config string.
 */
package pt.dorririx.biip.api.models.dpg;

import android.content.Context;

import pt.dorririx.biip.api.models.User;
import pt.dorririx.biip.common.Configs;

public class BasketRequest {
  private PaymentBasketContainer basket;
  private final String dpgConfig;

  public BasketRequest(Context context, String processId, double costAmount, User user) {
    basket = new PaymentBasketContainer(processId, costAmount, user);
    // The config is read once from Configs at construction, so a later config change does not
    // affect a request already built.
    dpgConfig = Configs.Companion.getConfigs(context).getDpgConfig();
  }

  public PaymentBasketContainer getBasket() {
    return basket;
  }

  public void setBasket(PaymentBasketContainer basket) {
    this.basket = basket;
  }

  public String getDpgConfig() {
    return dpgConfig;
  }
}
