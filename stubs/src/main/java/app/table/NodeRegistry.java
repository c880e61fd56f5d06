// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so every seed it gives is 0, from which no key or hidden string comes.
package app.table;

public class NodeRegistry {
  public static NodeRegistry create(long high, long low, Object context) {
    return new NodeRegistry();
  }

  public static NodeRegistry lookup(long high, long low, Object context) {
    return new NodeRegistry();
  }

  public long derive(long value) {
    return 0;
  }

  public long value(long value) {
    return 0;
  }
}
