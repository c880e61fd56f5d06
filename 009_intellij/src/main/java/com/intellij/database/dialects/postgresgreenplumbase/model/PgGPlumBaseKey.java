/*
 * Shared key base that declares nothing beyond BasicModKey.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModKey;

public interface PgGPlumBaseKey extends BasicModKey { }
