/*
 * Major object that exposes its rules as an identifying naming family; PgLikeStoredTable builds on
 * it.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModMajorObject;
import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;

import org.jetbrains.annotations.NotNull;

public interface PgGPlumBaseLikeStoredTable extends BasicModMajorObject {
  @NotNull ModNamingIdentifyingFamily<? extends BasicModNamedElement> getRules();
}
