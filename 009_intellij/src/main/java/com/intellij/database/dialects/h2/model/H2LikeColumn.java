/*
 * Column-like element type here; BasicModLikeColumn's contract passes through unchanged.
 */
package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface H2LikeColumn extends BasicModLikeColumn { }
