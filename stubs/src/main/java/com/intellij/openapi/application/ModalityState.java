// Stand-in for the host IDE's modality state: which dialogs a UI task may run over.
package com.intellij.openapi.application;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();

  private ModalityState() {
  }

  public static ModalityState any() {
    return ANY;
  }
}
