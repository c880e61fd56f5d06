/*
 * Key type that declares no members beyond BasicModKey.
 */
package com.intellij.database.dialects.snowflake.model;

import com.intellij.database.model.basic.BasicModKey;

public interface SFlakeKey extends BasicModKey { }
