// Stand-in for the host IDE's constant template expression: a fixed value, with other values to pick from.
package com.intellij.codeInsight.template.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ConstantNode {
  private final String myValue;
  private final List<String> myLookupStrings = new ArrayList<>();

  public ConstantNode(String value) {
    myValue = value;
  }

  public ConstantNode withLookupStrings(Collection<String> lookupStrings) {
    myLookupStrings.addAll(lookupStrings);
    return this;
  }

  public String getValue() {
    return myValue;
  }
}
