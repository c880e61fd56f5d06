/*
 * Joins BasicModMatView with BasicModMajorObject, so both contracts hold for one element.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModMatView;

public interface PgMatView extends BasicModMatView, BasicModMajorObject { }
