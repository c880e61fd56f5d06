/*
 * Declares no members; only extends the basic trigger interface here.
 */
package com.intellij.database.dialects.greenplum.model;

import com.intellij.database.model.basic.BasicModTrigger;

public interface GPlumTrigger extends BasicModTrigger { }
