/*
 * Extends OraTrigger without additions, inheriting both trigger and source contracts.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraTableTrigger extends OraTrigger { }
