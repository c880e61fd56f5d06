// Stand-in for the host IDE's parameterized cached value: a cached value computed from a parameter; the manager keeps it.
package com.intellij.psi.util;

public interface ParameterizedCachedValue<T, P> {
}
