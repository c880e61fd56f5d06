package com.intellij.database.psi;

import com.intellij.database.model.DasSchemaChild;

/**
 * A table of a data source, as the IDE shows it.
 */
public interface DbTable extends DbElement, DasSchemaChild {
}
