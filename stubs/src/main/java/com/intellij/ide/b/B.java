// Stand-in for the string-hiding runtime's table entry: the element type of a table that is made empty and never filled.
package com.intellij.ide.b;

public class B {
}
