/*
 * Key type of this dialect that adds nothing to BasicModKey.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModKey;

public interface RsKey extends BasicModKey { }
