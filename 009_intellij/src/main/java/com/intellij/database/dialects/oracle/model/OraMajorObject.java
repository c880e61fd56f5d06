/*
 * Joins BasicModMajorObject with BasicModLikeTable so one element answers to both, with no new
 * members.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModLikeTable;
import com.intellij.database.model.basic.BasicModMajorObject;

public interface OraMajorObject extends BasicModMajorObject, BasicModLikeTable { }
