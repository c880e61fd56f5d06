package com.jetbrains.php.composer.actions.log;

import org.jetbrains.annotations.NotNull;

/**
 * What the Composer log reports after Composer changed a project.
 */
public final class ComposerLogMessageBuilder {
  private ComposerLogMessageBuilder() {
  }

  /**
   * The IDE settings that the project's Composer config set up.
   */
  public enum Settings {
    MESS_DETECTOR("Mess Detector"),
    MESS_DETECTOR_INSPECTION("Mess Detector inspection");

    private final String myName;

    Settings(@NotNull String name) {
      myName = name;
    }

    @NotNull
    public String getName() {
      return myName;
    }
  }
}
