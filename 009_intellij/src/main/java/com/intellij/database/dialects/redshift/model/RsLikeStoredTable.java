/*
 * Modelled only as a named element, with no table members declared.
 */
package com.intellij.database.dialects.redshift.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface RsLikeStoredTable extends BasicModNamedElement { }
