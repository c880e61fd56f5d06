/*
 * Column-like type that leaves BasicModLikeColumn's contract unchanged.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface SqliteLikeColumn extends BasicModLikeColumn { }
