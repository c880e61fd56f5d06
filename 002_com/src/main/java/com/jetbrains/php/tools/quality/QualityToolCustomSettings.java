package com.jetbrains.php.tools.quality;

import javax.swing.JComponent;

/**
 * Options of a quality tool's setup beyond its path, timeout and message limit, shown under them in its form.
 */
public interface QualityToolCustomSettings {
  JComponent createComponent();

  boolean isModified();

  void apply();

  void reset();
}
