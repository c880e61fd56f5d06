// Stand-in for the host IDE's presentation of an inlay hint; this host paints none, so a presentation says its text (toString()).
package com.intellij.codeInsight.hints.presentation;

public interface InlayPresentation {
}
