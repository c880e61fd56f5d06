/*
 * Column-like type of this dialect with BasicModLikeColumn's contract left unchanged.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface MsLikeColumn extends BasicModLikeColumn { }
