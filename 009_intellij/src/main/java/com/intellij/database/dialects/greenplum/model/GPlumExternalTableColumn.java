/*
 * Declares no members; only extends the basic table-or-view column interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface GPlumExternalTableColumn extends BasicModTableOrViewColumn { }
