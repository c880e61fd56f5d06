package com.intellij.database.model;

/**
 * A data source: where a model's objects come from.
 */
public interface DasDataSource {
}
