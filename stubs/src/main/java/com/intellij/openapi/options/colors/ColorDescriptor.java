// Stand-in for the host IDE's colour descriptor: a plain colour a colour settings page offers; only the empty list is used.
package com.intellij.openapi.options.colors;

public final class ColorDescriptor {
  public static final ColorDescriptor[] EMPTY_ARRAY = new ColorDescriptor[0];

  private ColorDescriptor() {
  }
}
