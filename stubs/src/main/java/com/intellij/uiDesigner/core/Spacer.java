// Stand-in for the host IDE's form spacer: an empty component that takes up free room in a grid.
package com.intellij.uiDesigner.core;

import javax.swing.JComponent;

public class Spacer extends JComponent {
}
