/*
 * Gives Vertica table-like objects the basic modifiable table-like contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface VertLikeTable extends BasicModLikeTable { }
