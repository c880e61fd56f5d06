/*
 * View column typed as BasicModTableOrViewColumn, with no extra members.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModTableOrViewColumn;

public interface RsViewColumn extends BasicModTableOrViewColumn { }
