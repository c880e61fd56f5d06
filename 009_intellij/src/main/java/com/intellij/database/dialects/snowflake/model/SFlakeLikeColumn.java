/*
 * Column-like type that leaves BasicModLikeColumn's contract unchanged.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface SFlakeLikeColumn extends BasicModLikeColumn { }
