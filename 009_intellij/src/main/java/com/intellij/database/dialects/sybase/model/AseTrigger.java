/*
 * Joins BasicModTrigger with BasicModSourceAware, declaring no members itself.
 */
package com.intellij.database.dialects.sybase.model;

import com.intellij.database.model.basic.BasicModSourceAware;
import com.intellij.database.model.basic.BasicModTrigger;

public interface AseTrigger extends BasicModTrigger, BasicModSourceAware { }
