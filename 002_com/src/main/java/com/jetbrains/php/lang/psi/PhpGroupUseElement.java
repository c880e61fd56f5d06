package com.jetbrains.php.lang.psi;

/** One name of a group use statement, "use A\{B, function c as d}": its keyword, name and alias. */
public class PhpGroupUseElement {
  public final String keyword;
  public final String name;
  public final String alias;

  public PhpGroupUseElement(String keyword, String name, String alias) {
    this.keyword = keyword;
    this.name = name;
    this.alias = alias;
  }
}
