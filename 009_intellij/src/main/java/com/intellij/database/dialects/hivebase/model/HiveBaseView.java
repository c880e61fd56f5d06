/*
 * Shared view base type; it adds no members to BasicModView.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModView;

public interface HiveBaseView extends BasicModView { }
