// Stand-in for the string-hiding runtime's argument holder: a hidden method call that takes no arguments.
package com.jetbrains.crypto.strings;

public class PortData {
}
