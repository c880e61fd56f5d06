package com.intellij.ssh.services

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Shows SSH connections in the Services view, where it is registered under com.intellij.serviceViewContributor.
 */
class SshServiceViewContributor

/**
 * The SSH entries of the Services view are there only while their contributor is registered.
 */
fun isSshServiceViewEnabled(): Boolean =
  ExtensionPointName.create<Any>("com.intellij.serviceViewContributor").findExtension(SshServiceViewContributor::class.java) != null
