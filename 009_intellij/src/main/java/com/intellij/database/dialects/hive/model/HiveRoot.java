/*
 * Root type of this dialect, built directly on BasicModRoot, with no members.
 */
package com.intellij.database.dialects.hive.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface HiveRoot extends BasicModRoot { }
