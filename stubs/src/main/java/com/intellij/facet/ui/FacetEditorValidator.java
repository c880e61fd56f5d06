// Stand-in for the host IDE's facet editor validator: a check of a settings panel's input.
package com.intellij.facet.ui;

public abstract class FacetEditorValidator {
}
