/*
 * Shared named element base with no language-specific members.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgGPlumBaseLanguage extends BasicModNamedElement { }
