/*
 * Shared root base type; it declares no members beyond BasicModRoot.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface HiveBaseRoot extends BasicModRoot { }
