// Stand-in for the host IDE's lookup element: a variant of completion, known by the string it inserts.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
  public abstract String getLookupString();
}
