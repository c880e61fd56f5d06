/*
 * BasicRoutine subtype that adds nothing to the inherited ordered argument family.
 */
package com.intellij.database.model.basic;

public interface BasicSpecificRoutine extends BasicRoutine { }
