/*
 * Subclass of GeneratedModelUtil that overrides and adds nothing, so it behaves exactly as its
 * parent.
 */
package com.intellij.database.dialects.postgresbase;

import com.intellij.database.dialects.base.GeneratedModelUtil;

public class PgBaseGeneratedModelUtil extends GeneratedModelUtil { }
