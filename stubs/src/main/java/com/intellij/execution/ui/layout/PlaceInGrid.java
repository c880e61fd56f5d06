// Stand-in for the host IDE's place of a tab in the run layout.
package com.intellij.execution.ui.layout;

public enum PlaceInGrid { left, center, right, bottom }
