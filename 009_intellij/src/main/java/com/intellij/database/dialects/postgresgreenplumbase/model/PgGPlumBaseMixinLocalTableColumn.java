/*
 * Empty interface with no supertypes, so implementing it requires no methods.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

public interface PgGPlumBaseMixinLocalTableColumn { }
