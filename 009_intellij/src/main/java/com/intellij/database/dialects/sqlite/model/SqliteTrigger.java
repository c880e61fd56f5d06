/*
 * Joins BasicModTrigger with BasicModSourceAware directly, so a trigger element answers to both
 * contracts.
 */
package com.intellij.database.dialects.sqlite.model;

import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTrigger;

public interface SqliteTrigger extends BasicModTrigger, BasicModSourceAware { }
