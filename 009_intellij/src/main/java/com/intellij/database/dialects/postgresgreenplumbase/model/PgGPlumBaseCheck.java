/*
 * Shared check base that PgCheck extends; it adds nothing itself.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModCheck;

public interface PgGPlumBaseCheck extends BasicModCheck { }
