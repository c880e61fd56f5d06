/*
 * Narrows PgGPlumBaseDefTypeAttribute and declares no members of its own.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefTypeAttribute;

public interface PgDefTypeAttribute extends PgGPlumBaseDefTypeAttribute { }
