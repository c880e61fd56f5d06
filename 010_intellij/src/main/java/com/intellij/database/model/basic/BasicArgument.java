/*
 * Combines the typed, arranged and named element interfaces; adds no members.
 */
package com.intellij.database.model.basic;

public interface BasicArgument extends BasicTypedElement, BasicArrangedElement, BasicNamedElement { }
