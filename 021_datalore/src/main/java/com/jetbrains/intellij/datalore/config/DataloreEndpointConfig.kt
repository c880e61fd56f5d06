/*
 * Keeps two server endpoints as an application service saved to datalore.xml: one for Datalore
 * itself and one for publishing. Each endpoint is stored as three separate BaseState properties:
 * alias, url and port. The DataloreEndpoint getters build a new object from these fields on every
 * read, and the setters split an object back into the fields. The outer class only forwards to the
 * state object it currently holds, which loadState replaces as a whole, and the modification count
 * used for saving comes from that object.
 */
package com.jetbrains.intellij.datalore.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import kotlin.jvm.JvmStatic

@State(
  name = "DataloreEndpointConfig",
  storages = [Storage("datalore.xml")]
)
class DataloreEndpointConfig : PersistentStateComponentWithModificationTracker<DataloreEndpointConfig.DataloreEndpointState> {
  /**
   * Accessors read through this reference on every call, so values loaded by loadState are seen at
   * once.
   */
  private var myState = DataloreEndpointState()

  var endpointUrl: String
    get() = myState.endpointUrl
    set(value) {
      myState.endpointUrl = value
    }

  var endpointPort: Int
    get() = myState.endpointPort
    set(value) {
      myState.endpointPort = value
    }

  var endpointAlias: String
    get() = myState.endpointAlias
    set(value) {
      myState.endpointAlias = value
    }

  var publishingEndpointUrl: String
    get() = myState.publishingEndpointUrl
    set(value) {
      myState.publishingEndpointUrl = value
    }

  var publishingPort: Int
    get() = myState.publishingPort
    set(value) {
      myState.publishingPort = value
    }

  var publishingAlias: String
    get() = myState.publishingAlias
    set(value) {
      myState.publishingAlias = value
    }

  var dataloreEndpoint: DataloreEndpoint
    get() = myState.dataloreEndpoint
    set(value) {
      myState.dataloreEndpoint = value
    }

  var publishingEndpoint: DataloreEndpoint
    get() = myState.publishingEndpoint
    set(value) {
      myState.publishingEndpoint = value
    }

  override fun getState(): DataloreEndpointState? {
    return myState
  }

  override fun loadState(state: DataloreEndpointState) {
    myState = state
  }

  override fun getStateModificationCount(): Long {
    return myState.modificationCount
  }

  class DataloreEndpointState : BaseState() {
    /**
     * The lambda tells BaseState which value counts as the default, and a default value is left
     * out of the saved file.
     */
    var endpointUrl by property("https://datalore.io") { it == "https://datalore.io" }
    var endpointPort by property(443) { it == 443 }
    var endpointAlias by property("Production") { it == "Production" }

    /**
     * Each read returns a fresh copy, so changing that copy's fields does not change the state;
     * the endpoint must be assigned back to be saved.
     */
    var dataloreEndpoint: DataloreEndpoint
      get() = DataloreEndpoint(
        endpointAlias,
        endpointUrl,
        endpointPort
      )
      set(value) {
        this.endpointAlias = value.name
        this.endpointUrl = value.url
        this.endpointPort = value.port
      }

    var publishingEndpointUrl by property("https://view.datalore.io") { it == "https://view.datalore.io" }
    var publishingPort by property(443) { it == 443 }
    var publishingAlias by property("Production") { it == "Production" }

    var publishingEndpoint: DataloreEndpoint
      get() = DataloreEndpoint(
        publishingAlias,
        publishingEndpointUrl,
        publishingPort
      )
      set(value) {
        this.publishingAlias = value.name
        this.publishingEndpointUrl = value.url
        this.publishingPort = value.port
      }

    /**
     * Sets the three Datalore endpoint fields back to the defaults their properties declare and
     * leaves the publishing endpoint unchanged.
     */
    fun clearDataloreEndpoint() {
      endpointAlias = "Production"
      endpointUrl = "https://datalore.io"
      endpointPort = 443
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(): DataloreEndpointConfig = ApplicationManager.getApplication().getService(DataloreEndpointConfig::class.java, true)

    /**
     * Resets the state held by the registered service instance, so later reads through getInstance
     * see the defaults.
     */
    fun clearDataloreEndpoint() {
      getInstance().myState.clearDataloreEndpoint()
    }
  }
}
