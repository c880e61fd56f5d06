/*
 * Type of the element BasicModel.getRoot returns; adds nothing to BasicElement.
 */
package com.intellij.database.model.basic;

public interface BasicRoot extends BasicElement { }
