/*
 * Shared view base that adds no members to BasicModView.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModView;

public interface PgGPlumBaseView extends BasicModView { }
