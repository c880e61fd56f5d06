package com.intellij.database.model;

/**
 * A primary or unique key of a table.
 */
public interface DasTableKey extends DasTableChild {
  boolean isPrimary();
}
