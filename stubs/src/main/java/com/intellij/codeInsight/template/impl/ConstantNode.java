// Stand-in for the host IDE's constant template expression: a fixed value; no one picks another one here.
package com.intellij.codeInsight.template.impl;

import java.util.Collection;

public final class ConstantNode {
  private final String myValue;

  public ConstantNode(String value) {
    myValue = value;
  }

  /** The values a user could pick instead; with no one to pick, the value stays. */
  public ConstantNode withLookupStrings(Collection<String> lookupStrings) {
    return this;
  }

  public String getValue() {
    return myValue;
  }
}
