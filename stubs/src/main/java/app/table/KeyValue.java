// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so deriving a seed throws.
package app.table;

public class KeyValue {
  public static KeyValue create(long high, long low, Object context) {
    return new KeyValue();
  }

  public static KeyValue createPair(long high, long low, Object context) {
    return new KeyValue();
  }

  public long mix(long value) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
