/*
 * Root type of this dialect; every member comes from BasicModRoot.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModRoot;

public interface MsRoot extends BasicModRoot { }
