/*
 * Modelled only as a named element, with no members of its own.
 */
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgForeignServer extends BasicModNamedElement { }
