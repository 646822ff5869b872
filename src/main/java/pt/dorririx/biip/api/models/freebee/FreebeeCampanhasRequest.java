/*
 * Request for Freebee campaigns for a terminal. The device and lower-cased locale language are
 * filled in automatically.
 */
package pt.dorririx.biip.api.models.freebee;

import java.util.Locale;

public class FreebeeCampanhasRequest {
  /**
   * The final fields have no getters, so they are only read by reflection-based serialization.
   */
  private final String id_terminal;
  private final String device;
  private final String lingua;

  public FreebeeCampanhasRequest(String id_terminal) {
    this.lingua = Locale.getDefault().getLanguage().toLowerCase();
    this.device = "android";
    this.id_terminal = id_terminal;
  }
}
