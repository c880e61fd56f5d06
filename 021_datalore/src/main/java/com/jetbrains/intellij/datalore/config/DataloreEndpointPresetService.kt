package com.jetbrains.intellij.datalore.config

/**
 * The endpoints the settings offer to choose from: the defaults of DataloreEndpointConfig.
 */
object DataloreEndpointPresetService {
  val defaultPresets: List<DataloreEndpoint> = listOf(DataloreEndpointConfig.DataloreEndpointState().dataloreEndpoint)

  val defaultPublishingPresets: List<DataloreEndpoint> = listOf(DataloreEndpointConfig.DataloreEndpointState().publishingEndpoint)
}
