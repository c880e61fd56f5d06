package com.intellij.ssh.services

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * The Services view's contributor of SSH entries; the view shows them while it is registered under
 * com.intellij.serviceViewContributor.
 */
class SshServiceViewContributor

/**
 * The SSH entries of the Services view are there only while their contributor is registered.
 */
fun isSshServiceViewEnabled(): Boolean =
  ExtensionPointName.create<Any>("com.intellij.serviceViewContributor").findExtension(SshServiceViewContributor::class.java) != null
