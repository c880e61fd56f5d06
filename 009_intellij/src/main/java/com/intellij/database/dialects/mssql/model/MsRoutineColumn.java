/*
 * Typed as BasicModTableOrViewColumn, so code written for table and view columns accepts it.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface MsRoutineColumn extends BasicModTableOrViewColumn { }
