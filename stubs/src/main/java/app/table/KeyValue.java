// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so every seed it gives is 0, from which no key or hidden string comes.
package app.table;

public class KeyValue {
  public static KeyValue create(long high, long low, Object context) {
    return new KeyValue();
  }

  public static KeyValue createPair(long high, long low, Object context) {
    return new KeyValue();
  }

  public long mix(long value) {
    return 0;
  }
}
