package com.intellij.database.model;

/**
 * An object that belongs to a schema: a table, a view, a routine.
 */
public interface DasSchemaChild extends DasObject {
}
