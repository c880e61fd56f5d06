/*
 * Table-or-view type that adds nothing to BasicModTableOrView.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModTableOrView;

public interface SqliteTableOrView extends BasicModTableOrView { }
