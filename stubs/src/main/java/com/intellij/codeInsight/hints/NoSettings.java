// Stand-in for the host IDE's settings of inlay hints that have none.
package com.intellij.codeInsight.hints;

public final class NoSettings {
}
