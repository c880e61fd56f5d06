/*
 * Declares no members; only extends the basic table-or-view column interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface Db2ViewColumn extends BasicModTableOrViewColumn { }
