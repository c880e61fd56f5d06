/*
 * View type of this dialect, adding no members to BasicModView.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModView;

public interface MsView extends BasicModView { }
