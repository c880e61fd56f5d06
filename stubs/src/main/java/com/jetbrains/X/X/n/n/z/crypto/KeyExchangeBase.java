// Stand-in for the key exchange runtime's base: whether the peer is trusted; its guard is not rebuilt, so there is no guard state (null).
package com.jetbrains.X.X.n.n.z.crypto;

public abstract class KeyExchangeBase {
  protected final boolean myTrusted;

  protected KeyExchangeBase(boolean trusted) {
    myTrusted = trusted;
  }

  public static int[] getState() {
    return null;
  }
}
