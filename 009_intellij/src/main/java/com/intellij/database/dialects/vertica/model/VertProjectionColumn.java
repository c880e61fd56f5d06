/*
 * Projection columns share the basic table-or-view column contract and add no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface VertProjectionColumn extends BasicModTableOrViewColumn { }
