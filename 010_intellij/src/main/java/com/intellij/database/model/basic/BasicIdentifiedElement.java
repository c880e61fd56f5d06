package com.intellij.database.model.basic;

/**
 * An element with the database's own object id.
 */
public interface BasicIdentifiedElement extends BasicElement {
  long getObjectId();
}
