/*
 * An immutable holder for the four values of one forecast model field, read through its getters.
 */
package app.forecast;

/**
 * One field of a forecast model: its key (the image address's ##CAMPO##), its display name, the
 * key of its sampling in "campionamenti" and its first hour number ("inizio"; null when absent).
 */
public class Field {
  private final String key;
  private final String displayName;
  private final String pattern;
  /**
   * This is a boxed Integer, so an absent first hour stays null instead of becoming 0.
   */
  private final Integer campo;

  public Field(String key, String displayName, String pattern, Integer campo) {
    this.key = key;
    this.displayName = displayName;
    this.pattern = pattern;
    this.campo = campo;
  }

  public String getKey() {
    return key;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getPattern() {
    return pattern;
  }

  public Integer getCampo() {
    return campo;
  }
}
