// Stand-in for the host IDE's element description location: the place in the UI that asks for an element's description.
package com.intellij.psi;

public abstract class ElementDescriptionLocation {
}
