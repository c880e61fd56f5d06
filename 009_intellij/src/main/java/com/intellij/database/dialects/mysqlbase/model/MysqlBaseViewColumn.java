/*
 * Typed as BasicModTableOrViewColumn, adding no members for view columns.
 */
package com.intellij.database.dialects.mysqlbase.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface MysqlBaseViewColumn extends BasicModTableOrViewColumn { }
