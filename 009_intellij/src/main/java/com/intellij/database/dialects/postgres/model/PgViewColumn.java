/*
 * View column typed as BasicModTableOrViewColumn, with no extra members.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface PgViewColumn extends BasicModTableOrViewColumn { }
