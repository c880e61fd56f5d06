/*
 * Built on BasicModElement rather than a named element, and it has no members.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModElement;

public interface PgGPlumBaseObjectWithOwner extends BasicModElement { }
