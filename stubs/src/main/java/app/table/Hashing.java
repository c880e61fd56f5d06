// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so every seed it gives is 0, from which no key or hidden string comes.
package app.table;

public class Hashing {
  public static Hashing hash(long high, long low, Object context) {
    return new Hashing();
  }

  public long hash(long value) {
    return 0;
  }
}
