/*
 * Declares no members; only extends the basic major object interface.
 */
package com.intellij.database.dialects.db2.model;

import com.intellij.database.model.basic.BasicModMajorObject;

public interface Db2TriggerTarget extends BasicModMajorObject { }
