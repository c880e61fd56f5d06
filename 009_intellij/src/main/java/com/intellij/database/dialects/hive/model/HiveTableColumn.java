/*
 * Table column type extending HiveBaseTableColumn, with no members of its own.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn;

public interface HiveTableColumn extends HiveBaseTableColumn { }
