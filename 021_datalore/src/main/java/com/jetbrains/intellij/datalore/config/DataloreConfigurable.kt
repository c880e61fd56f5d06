/*
 * Builds the Datalore settings page with the IntelliJ UI DSL. The publishing section is always
 * shown, and the endpoint section is shown only in internal mode. Each section is a Row lambda
 * that is built once, when the configurable is constructed, and is then invoked from createPanel.
 * Its text field, port field and combo box are bound through PropertyBinding to settings
 * properties, so they are read on reset and written on apply. Picking a preset copies its url and
 * port into the fields, while the alias binding stores only the preset's name.
 */
package com.jetbrains.intellij.datalore.config

import com.intellij.openapi.options.BoundConfigurable
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.ui.ComboBox
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.PortField
import com.intellij.ui.layout.PropertyBinding
import com.intellij.ui.layout.Row
import com.intellij.ui.layout.panel
import com.jetbrains.intellij.datalore.DataloreBundle
import com.jetbrains.intellij.datalore.IS_INTERNAL_MODE
import com.jetbrains.intellij.datalore.services.AuthService
import com.jetbrains.intellij.datalore.util.INTELLIJ_SPACING_CONFIGURATION
import java.awt.event.ActionListener
import javax.swing.DefaultComboBoxModel
import javax.swing.JButton
import javax.swing.JTextField
import kotlin.reflect.KMutableProperty0

class DataloreConfigurable : BoundConfigurable(DataloreBundle.message("datalore.title")),
    SearchableConfigurable,
    Configurable.NoScroll {

    private val myAuthService = AuthService.getInstance()
    private val myPluginConfig = PluginConfig.getInstance()
    private val myDataloreEndpointConfig = DataloreEndpointConfig.getInstance()
    /**
     * Converted to arrays because DefaultComboBoxModel takes an array of items.
     */
    private val myDataloreEndpoints = DataloreEndpointPresetService.defaultPresets.toTypedArray()
    private val myPublishingEndpoints = DataloreEndpointPresetService.defaultPublishingPresets.toTypedArray()
    override fun getId(): String = "datalore.settings"

    override fun createPanel(): DialogPanel = panel {
        if (IS_INTERNAL_MODE) {
            titledRow(DataloreBundle.message("datalore.preferences.labels.endpoint")) {
                row { endpointPanel.invoke(this) }
            }
        }
        titledRow(DataloreBundle.message("datalore.preferences.labels.publishing")) {
            row { publishingPanel.invoke(this) }
        }
    }

    private fun publishingTokenPanel(): Row.() -> Unit {
        val publishingTokenField = JTextField()
        // Outside internal mode the token is shown but can't be edited, so sign-out is the only
        // way to change it.
        publishingTokenField.isEnabled = IS_INTERNAL_MODE
        val signOutButton = JButton(DataloreBundle.message("datalore.publishing.token.sign_out"))
        // The enabled state is read once, when the panel is built, and is not refreshed
        // afterwards.
        signOutButton.isEnabled = myAuthService.isPublishedSignedIn()
        // Signing out only empties the token field and disables the button. The stored token is
        // cleared when the page is applied.
        signOutButton.addActionListener(
            ActionListener {
                publishingTokenField.text = ""
                signOutButton.isEnabled = false
            }
        )

        return {
            label(DataloreBundle.message("datalore.publishing.token.label"))
            // Trimming happens on both read and write, so pasted whitespace never reaches the auth
            // service.
            publishingTokenField(growX, pushX)
                .withBinding(
                    { field -> field.text.trim() },
                    // fixme why set is called at all?
                    { field, text -> field.text = text.trim() },
                    PropertyBinding(
                        get = { myAuthService.getPublishingToken().orEmpty() },
                        set = { text -> myAuthService.setPublishingToken(text.trim()) }
                    )
                )
            signOutButton(gapLeft = INTELLIJ_SPACING_CONFIGURATION.horizontalGap)
        }
    }

    private val endpointPanel =
        abstractEndpointPanel(
            myDataloreEndpoints,
            DataloreBundle.message("datalore.endpoint.url.label"),
            myDataloreEndpointConfig::endpointUrl,
            myDataloreEndpointConfig::endpointPort,
            myDataloreEndpointConfig::endpointAlias
        )

    /**
     * This lambda reads publishingEndpointPanel, which is declared further down. That is fine
     * because the lambda runs only from createPanel, after construction has initialised every
     * property.
     */
    private val publishingPanel = { builder: Row ->
        with(builder) {
            @Suppress("UnstableApiUsage")
            row { publishingTokenPanel().invoke(this) }
        }

        if (IS_INTERNAL_MODE) {
            with(builder) {
                row { publishingEndpointPanel(this) }
            }
        }
        with(builder) {
            row { checkBox(DataloreBundle.message("datalore.publishing.settings.show_upload"), myPluginConfig::showUploadDialog) }
        }
    }

    /**
     * Each abstractEndpointPanel call creates its own fields and combo box, so the two endpoint
     * sections never share components.
     */
    private val publishingEndpointPanel =
        abstractEndpointPanel(
            myPublishingEndpoints,
            DataloreBundle.message("datalore.publishing.url.label"),
            myDataloreEndpointConfig::publishingEndpointUrl,
            myDataloreEndpointConfig::publishingPort,
            myDataloreEndpointConfig::publishingAlias
        )

    private fun abstractEndpointPanel(
        presets: Array<DataloreEndpoint>,
        urlLabel: String,
        urlProperty: KMutableProperty0<String>,
        portProperty: KMutableProperty0<Int>,
        aliasProperty: KMutableProperty0<String>
    ): Row.() -> Unit {
        val urlTextField = JTextField()
        val portField = PortField()
        val presetsComboBox = ComboBox(DefaultComboBoxModel(presets))

        // Fill the url and port fields from the chosen preset
        presetsComboBox.addActionListener(
            ActionListener {
                // Returns early when nothing is selected, which happens when the presets array is
                // empty.
                val endpoint = presetsComboBox.selectedItem as? DataloreEndpoint ?: return@ActionListener
                urlTextField.text = endpoint.url
                portField.value = endpoint.port
            }
        )

        return {
            row(urlLabel) {
                urlTextField()
                    .withBinding(
                        { field -> field.text.processUrlInput() },
                        { field, text -> field.text = text.trim() },
                        PropertyBinding(urlProperty.getter, urlProperty.setter)
                    )
            }
            row(DataloreBundle.message("datalore.endpoint.port.label")) {
                // Assumes PortField always holds an Int value.
                portField()
                    .withBinding(
                        { field -> field.value as Int },
                        { field, value -> field.value = value },
                        PropertyBinding(portProperty.getter, portProperty.setter)
                    )
            }
            row(DataloreBundle.message("datalore.endpoint.presets.label")) {
                presetsComboBox()
                    .withBinding(
                        { combobox -> (combobox.selectedItem as DataloreEndpoint).name },
                        { combobox, name ->
                            val url = urlTextField.text
                            val port = portField.value
                            // An unknown or missing alias falls back to the first preset. With no
                            // presets the selection becomes null.
                            combobox.selectedItem = presets.find { it.name == name } ?: presets.firstOrNull()
                            urlTextField.text = url
                            portField.value = port
                        },
                        PropertyBinding(aliasProperty.getter, aliasProperty.setter)
                    )
            }
        }
    }

    // Strips surrounding whitespace and slashes
    private fun String.processUrlInput(): String {
        // The predicate form of trim removes characters only from the two ends, so slashes inside
        // the path stay.
        return trim { it.isWhitespace() || it == '/' }
    }
}
