/*
 * Column of a table or view; BasicTableColumn extends it, adding nothing here.
 */
package com.intellij.database.model.basic;

public interface BasicTableOrViewColumn extends BasicLikeColumn { }
