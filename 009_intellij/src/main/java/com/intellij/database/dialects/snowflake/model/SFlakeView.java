/*
 * View type of this dialect that adds nothing to BasicModView.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModView;

public interface SFlakeView extends BasicModView { }
