/*
 * Modelled only as a named element, declaring no column or table members.
 */
package com.intellij.database.dialects.mssql.model;

import com.intellij.database.model.basic.BasicModNamedElement;

public interface MsTableType extends BasicModNamedElement { }
