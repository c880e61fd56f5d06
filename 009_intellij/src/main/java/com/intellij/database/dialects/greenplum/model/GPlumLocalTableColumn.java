/*
 * Declares no members; only extends the shared local table column interface.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseLocalTableColumn;

public interface GPlumLocalTableColumn extends PgGPlumBaseLocalTableColumn { }
