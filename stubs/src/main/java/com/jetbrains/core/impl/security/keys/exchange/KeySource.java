// Stand-in for the key exchange runtime's key source: the type that a source of key material has.
package com.jetbrains.core.impl.security.keys.exchange;

public interface KeySource {
}
