/*
 * Implements KeySource by exposing a SecureRandom and another KeySource through two getters over
 * private fields.
 */
package com.jetbrains.X.X.n.n.z.crypto;

import com.jetbrains.core.impl.security.keys.exchange.KeySource;

import java.security.SecureRandom;

public class SecureRandomSource implements KeySource {

    private SecureRandom random;
    private KeySource delegate;

    public SecureRandom getRandom() {
        return random;
    }

    public KeySource getDelegate() {
        return delegate;
    }
}
