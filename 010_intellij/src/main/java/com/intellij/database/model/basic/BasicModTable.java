/*
 * Joins the table, mod table-or-view and mod major-object interfaces; adds nothing.
 */
package com.intellij.database.model.basic;

public interface BasicModTable extends BasicTable, BasicModTableOrView, BasicModMajorObject { }
