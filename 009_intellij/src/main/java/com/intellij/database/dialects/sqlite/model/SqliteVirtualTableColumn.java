/*
 * Typed as BasicModTableOrViewColumn, with no members of its own.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface SqliteVirtualTableColumn extends BasicModTableOrViewColumn { }
