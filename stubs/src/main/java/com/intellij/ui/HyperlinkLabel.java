// Stand-in for the host IDE's hyperlink label component.
package com.intellij.ui;

import javax.swing.JComponent;

public class HyperlinkLabel extends JComponent {
}
