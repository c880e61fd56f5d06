package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

/**
 * A table of a data source, as the IDE shows it.
 */
public interface DbTable extends DasObject {
}
