/*
 * Marker that joins BasicModTableOrView and BasicModSourceAware, adding no members.
 */
package com.intellij.database.model.basic;

public interface BasicModView extends BasicModTableOrView, BasicModSourceAware { }
