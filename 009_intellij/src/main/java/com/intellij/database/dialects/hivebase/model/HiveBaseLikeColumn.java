/*
 * Shared column-like base that passes BasicModLikeColumn through without any changes.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModLikeColumn;

public interface HiveBaseLikeColumn extends BasicModLikeColumn { }
