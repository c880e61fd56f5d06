/*
 * Holds the application-wide switch that decides whether a confirmation dialog is shown before a
 * notebook upload, saved as DatalorePluginConfig in datalore.xml. The showUploadDialog property
 * forwards to the state object that loadState swaps in, and that object's modification count tells
 * the platform when to save.
 */
package com.jetbrains.intellij.datalore.config

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.PersistentStateComponentWithModificationTracker
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import kotlin.jvm.JvmStatic

@State(
        name = "DatalorePluginConfig",
        storages = [Storage("datalore.xml")]
)
class PluginConfig : PersistentStateComponentWithModificationTracker<PluginConfig.PluginConfigState> {
    private var myState: PluginConfigState = PluginConfigState()

    override fun getState(): PluginConfigState = myState

    override fun loadState(state: PluginConfigState) {
        myState = state
    }

    override fun getStateModificationCount(): Long = myState.modificationCount


    var showUploadDialog: Boolean
        get() = myState.showUploadDialog
        set(value) {
            myState.showUploadDialog = value
        }

    class PluginConfigState : BaseState() {
        /**
         * Defaults to true, so PublishingUploadHandler.upload asks for confirmation until this
         * setting is turned off.
         */
        var showUploadDialog: Boolean by property(true)
    }

    companion object {
        @JvmStatic
        fun getInstance(): PluginConfig =
                ApplicationManager
                        .getApplication()
                        .getService(PluginConfig::class.java, true)
    }
}
