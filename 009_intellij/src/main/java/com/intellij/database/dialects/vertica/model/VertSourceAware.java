/*
 * Gives Vertica source-aware objects the basic source-aware contract and adds no members.
 */
package com.intellij.database.dialects.vertica.model;

import com.intellij.database.model.basic.BasicModSourceAware;

public interface VertSourceAware extends BasicModSourceAware { }
