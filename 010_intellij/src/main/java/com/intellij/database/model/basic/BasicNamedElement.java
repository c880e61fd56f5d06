package com.intellij.database.model.basic;

/**
 * An element with a name, which may be a surrogate made up by the database.
 */
public interface BasicNamedElement extends BasicElement {
  boolean isNameSurrogate();
}
