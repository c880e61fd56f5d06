/*
 * Table column type that adds no members to BasicModTableColumn.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModTableColumn;

public interface PgBaseTableColumn extends BasicModTableColumn { }
