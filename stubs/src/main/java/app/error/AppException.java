// Stand-in for the string-hiding runtime's unchecked failure.
package app.error;

public class AppException extends RuntimeException {
}
