// Stand-in for the host IDE's inspection session: one run of the inspections over a file.
package com.intellij.codeInspection;

public final class LocalInspectionToolSession {
}
