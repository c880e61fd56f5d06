/*
 * Shared argument base, extended by PgAggregateArgument, with no members.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModArgument;

public interface PgGPlumBaseAggregateArgument extends BasicModArgument { }
