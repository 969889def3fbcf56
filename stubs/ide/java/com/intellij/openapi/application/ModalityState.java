// Stand-in for the IDE platform, written for this plug-in (not the IDE's code).
package com.intellij.openapi.application;

import java.awt.Component;

public final class ModalityState {
  private static final ModalityState ANY = new ModalityState();

  public static ModalityState stateForComponent(Component component) {
    // Every component gets the same state in this stub, unlike the IDE.
    return ANY;
  }
}
