package com.intellij.database.dialects.base;

/**
 * A dialect's data types.
 */
public class TypeHelper {
  /**
   * Derby's data types.
   */
  public static class DerbyTypeHelper extends TypeHelper {
  }
}
