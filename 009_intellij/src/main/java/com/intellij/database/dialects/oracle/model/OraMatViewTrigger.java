/*
 * Extends OraTrigger without additions, so it is also source-aware.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraMatViewTrigger extends OraTrigger { }
