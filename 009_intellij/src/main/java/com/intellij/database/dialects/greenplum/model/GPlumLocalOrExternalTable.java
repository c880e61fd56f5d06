/*
 * Declares no members; only extends the basic table interface here.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.basic.BasicModTable;

public interface GPlumLocalOrExternalTable extends BasicModTable { }
