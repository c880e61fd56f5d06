// Stand-in for the string-hiding runtime's seed holder: its key derivation is not rebuilt, so deriving a seed throws.
package app.table;

public class NodeRegistry {
  public static NodeRegistry create(long high, long low, Object context) {
    return new NodeRegistry();
  }

  public long derive(long value) {
    throw new UnsupportedOperationException("the runtime's key derivation is not rebuilt");
  }
}
