// Stand-in for the host IDE's roaming types of a state file.
package com.intellij.openapi.components;

public enum RoamingType {
  DEFAULT, DISABLED
}
