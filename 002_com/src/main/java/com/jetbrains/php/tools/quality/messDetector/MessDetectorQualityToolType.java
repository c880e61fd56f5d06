/*
 * Names the Mess Detector tool type by returning a fixed display name.
 */
package com.jetbrains.php.tools.quality.messDetector;

import com.jetbrains.php.tools.quality.QualityToolType;

import org.jetbrains.annotations.NotNull;

public class MessDetectorQualityToolType extends QualityToolType {
  @NotNull
  @Override
  public String getDisplayName() {
    return "Mess Detector";
  }
}
