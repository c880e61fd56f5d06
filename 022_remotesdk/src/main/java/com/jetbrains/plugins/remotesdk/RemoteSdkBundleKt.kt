/*
 * Declares the same private bundle-name constant, visible only inside this file.
 */
package com.jetbrains.plugins.remotesdk

import org.jetbrains.annotations.NonNls

@NonNls
private const val BUNDLE = "messages.RemoteSdk"
