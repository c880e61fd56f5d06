/*
 * Shared like-table base that declares nothing beyond BasicModLikeTable's own members.
 */
package com.intellij.database.dialects.hivebase.model;

import com.intellij.database.model.basic.BasicModLikeTable;

public interface HiveBaseLikeTable extends BasicModLikeTable { }
