/*
 * Extends OraLikeColumn and adds nothing, so it is a table-or-view column.
 */
package com.intellij.database.dialects.oracle.model;

public interface OraViewColumn extends OraLikeColumn { }
