// Stand-in for the host IDE's text attributes: how a range of text is shown; this host shows no styles.
package com.intellij.openapi.editor.markup;

public class TextAttributes {
}
