/*
 * Checked exception that carries only a numeric code, held in a public final field.
 */
package app.gms;

public final class ApiException extends Exception {
  public final int code;

  public ApiException(int code) {
    this.code = code;
  }
}
