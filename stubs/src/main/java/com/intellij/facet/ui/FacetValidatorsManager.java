// Stand-in for the host IDE's facet validators manager: runs a settings panel's validators.
package com.intellij.facet.ui;

import javax.swing.JComponent;

public interface FacetValidatorsManager {
  void registerValidator(FacetEditorValidator validator, JComponent... componentsToWatch);

  void validate();
}
