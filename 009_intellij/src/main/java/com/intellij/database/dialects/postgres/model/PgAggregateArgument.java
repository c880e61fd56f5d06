/*
 * Narrows PgGPlumBaseAggregateArgument from the shared package and adds no members.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseAggregateArgument;

public interface PgAggregateArgument extends PgGPlumBaseAggregateArgument { }
