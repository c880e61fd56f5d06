package com.intellij.ssh.config.unified;

/**
 * A validation problem of an SSH configuration: the message and the name of the field it is about.
 */
public final class ErrorMessageAndField {
  private final String myErrorMessage;
  private final String myField;

  public ErrorMessageAndField(String errorMessage, String field) {
    myErrorMessage = errorMessage;
    myField = field;
  }

  public String getErrorMessage() {
    return myErrorMessage;
  }

  public String getField() {
    return myField;
  }
}
