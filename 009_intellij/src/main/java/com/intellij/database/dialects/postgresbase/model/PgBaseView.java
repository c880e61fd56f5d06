/*
 * View type that declares nothing beyond BasicModView's own members.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.basic.BasicModView;

public interface PgBaseView extends BasicModView { }
