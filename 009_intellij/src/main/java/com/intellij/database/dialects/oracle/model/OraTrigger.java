/*
 * Joins BasicModTrigger with OraSourceAware; OraTableTrigger, OraViewTrigger and OraMatViewTrigger
 * extend it.
 */
package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModTrigger;

public interface OraTrigger extends BasicModTrigger, OraSourceAware { }
