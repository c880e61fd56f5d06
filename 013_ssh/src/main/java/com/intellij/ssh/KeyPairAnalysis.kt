package com.intellij.ssh

/**
 * What a private key file is found to hold, without its passphrase.
 */
sealed class KeyPairAnalysis

/**
 * The file holds no private key that can be read.
 */
class InvalidKeyPair(val reason: String) : KeyPairAnalysis()

/**
 * The file holds a private key; [encrypted] tells whether it needs a passphrase.
 */
class ValidKeyPair(val encrypted: Boolean) : KeyPairAnalysis()
