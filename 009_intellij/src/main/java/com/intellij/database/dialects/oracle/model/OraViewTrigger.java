/*
 * Extends OraTrigger unchanged, sharing it with the table and mat-view triggers.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraViewTrigger extends OraTrigger { }
