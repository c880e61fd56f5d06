/*
 * Empty interface with no supertypes, so it has nothing to implement.
 */
package com.intellij.database.dialects.mssql.model;

public interface MsMixinDatabase { }
