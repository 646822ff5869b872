/*
 * One campaign entry with an active value, a title and a description.
 */
package pt.dorririx.biip.api.models.freebee;

public class FreebeeCampanha {
  /**
   * Kept as an int rather than a boolean, so callers compare it numerically.
   */
  private int active;
  private String title;
  private String description;

  public int getActive() {
    return active;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }
}
