// Stand-in for the host IDE's indent options editor: the part of a language's settings page that edits its indents; no page is shown in this host.
package com.intellij.application.options;

public class IndentOptionsEditor {
}
