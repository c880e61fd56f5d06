/*
 * Tests the plugin end to end against a local NotebookServer, which each test starts on a free
 * port and sets as both the main and the publishing endpoint. The tests cover the plugin's
 * registered classes and getting an API token. They cover a publishing token that becomes valid
 * only after the server's confirm page is opened, and the upload, read, update and privacy flow
 * with its two error kinds. They also cover the settings page's fields, layout, apply and
 * sign-out. A separate JDK HTTP client plays the browser: it confirms tokens and fetches notebook
 * links.
 */
package com.jetbrains.intellij.datalore

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.ui.PortField
import com.jetbrains.intellij.datalore.actions.publishing.handlers.PublishingUploadHandler
import com.jetbrains.intellij.datalore.api.InvalidTokenException
import com.jetbrains.intellij.datalore.api.NotExistingNotebookException
import com.jetbrains.intellij.datalore.config.DataloreConfigurable
import com.jetbrains.intellij.datalore.config.DataloreEndpointConfig
import com.jetbrains.intellij.datalore.config.PluginConfig
import com.jetbrains.intellij.datalore.services.AuthService
import com.jetbrains.intellij.datalore.services.PublishingService
import notebookserver.NotebookServer
import org.apache.http.impl.client.HttpClients
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.awt.Component
import java.awt.Container
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit
import javax.swing.JButton
import javax.swing.JTextField

class DataloreTest {
  /**
   * Created fresh by startServer before each test and closed by stopServer after it.
   */
  private lateinit var server: NotebookServer

  @BeforeEach
  fun startServer() {
    // Port 0 lets the server choose a free port; server.port then gives the real one, and both
    // endpoints use it, so main and publishing calls reach the same server.
    server = NotebookServer(0)
    DataloreEndpointConfig.getInstance().apply {
      endpointUrl = "http://127.0.0.1"
      endpointPort = server.port
      publishingEndpointUrl = "http://127.0.0.1"
      publishingPort = server.port
    }
  }

  /** A sign-out revokes its token on a pooled thread: the server answers that before it stops, or the thread waits forever. */
  @AfterEach
  fun stopServer() {
    // Waits at most one minute and ignores the result, so the server closes after that even if
    // pooled work is still running.
    ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.MINUTES)
    server.close()
  }

  /** What the user's browser does: opens the server's page that confirms the token. */
  private fun get(url: String): HttpResponse<String> =
    HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(url)).build(), HttpResponse.BodyHandlers.ofString())

  /**
   * Opening this URL stands for the owner's confirmation; the next token check then reports the
   * token as validated and owned by this owner.
   */
  private fun confirm(token: String, owner: String) =
    assertEquals(200, get("http://127.0.0.1:${server.port}/publishing/confirm?token=$token&owner=$owner").statusCode())

  @Test
  fun `descriptor registers the settings page, services and persistent components`() {
    // The expected 7 is the count of classes the descriptor registers; adding or removing a
    // registered service, component or settings page changes it.
    assertEquals(7, PluginManagerCore.getPlugin("com.jetbrains.intellij.datalore")!!.createRegisteredClasses())
  }

  @Test
  fun `an API token for an e-mail, then a publishing token that becomes valid once confirmed`() {
    val auth = AuthService.getInstance()
    // A blank e-mail must fail before the real one is tried, so a stored API token can only come
    // from the valid e-mail.
    assertFalse(auth.logIn(" "))
    assertTrue(auth.logIn("ann@example.org"))
    assertNotNull(auth.getToken())

    HttpClients.createDefault().use { client ->
      val issued = auth.receivePublishingToken(client)!!
      // Before confirmation the token exists but is not validated, and neither a status check nor
      // the sign-in state treats it as valid.
      assertFalse(issued.isValidated)
      assertFalse(auth.validatePublishingToken(client)!!.isValidated)
      assertFalse(auth.isPublishedSignedIn())

      confirm(issued.value, "ann")
      // After confirm, the same token check validates it and stores "ann" as the owner.
      assertTrue(auth.validatePublishingToken(client)!!.isValidated)
      assertTrue(auth.isPublishedSignedIn())
      assertEquals("ann", auth.getPublishingTokenOwner())
    }
  }

  @Test
  fun `a notebook is uploaded, read, updated and made public, and an unknown id and a bad token are told apart`(@TempDir dir: Path) {
    val auth = AuthService.getInstance()
    // A real project is opened in the temporary directory because PublishingService is got per
    // project.
    val project = ProjectManager.getInstance().openProject(dir)
    val service = PublishingService.getInstance(project)
    val path = Files.writeString(dir.resolve("analysis.ipynb"), """{"cells": []}""")
    val notebook = VirtualFile(path)
    HttpClients.createDefault().use { client ->
      confirm(auth.receivePublishingToken(client)!!.value, "bob")
      auth.validatePublishingToken(client)

      PluginConfig.getInstance().showUploadDialog = false
      PublishingUploadHandler(project, notebook).upload()
      val state = service.getNotebookState(VirtualFile(path))!!
      assertEquals("bob", state.owner)
      // The uploaded notebook starts private, which is why its link answers 404 until the privacy
      // change below.
      assertFalse(state.public)
      assertEquals(state.id, service.fetchAndUpdateNotebookStatus(notebook, client)!!.id)
      assertEquals(404, get(state.link).statusCode())

      // The file changes on disk before callUpdate, so the update sends the new cells, and after
      // the notebook is made public its link serves exactly them.
      Files.writeString(path, """{"cells": [1]}""")
      service.callUpdate(notebook, client)
      assertTrue(service.updatePrivacy(notebook, true, client)!!.public)
      assertTrue(service.fetchAndUpdateNotebookStatus(notebook, client)!!.public)
      assertEquals("""{"cells": [1]}""", get(state.link).body())

      // Points the mapping at an id the server doesn't have; the status fetch then throws
      // NotExistingNotebookException and the mapping is gone.
      service.updateNotebookMapping(notebook, PublishingService.PublishedNotebookState().also { it.id = "unknown"; it.owner = "bob" })
      assertThrows<NotExistingNotebookException> { service.fetchAndUpdateNotebookStatus(notebook, client) }
      assertNull(service.getNotebookState(notebook))

      // The real mapping is restored first, so the next failure comes from the bad token alone; it
      // throws InvalidTokenException and leaves the user signed out.
      service.updateNotebookMapping(notebook, state)
      auth.setPublishingToken("bad")
      assertThrows<InvalidTokenException> { service.fetchAndUpdateNotebookStatus(notebook, client) }
      assertFalse(auth.isPublishedSignedIn())
    }
  }

  @Test
  fun `settings show the endpoint, lay out the token field in the free width, apply an edited URL and port and sign out`() {
    // Set for this test only and cleared in finally, so other tests run without it.
    System.setProperty("ide.internal", "true")
    try {
      DataloreEndpointConfig.getInstance().loadState(DataloreEndpointConfig.DataloreEndpointState())
      // A stored token and owner give the token field a value to show and the sign-out button
      // something to clear.
      AuthService.getInstance().apply { setPublishingToken("tok"); setPublishingTokenOwner("ann") }
      val configurable = ExtensionPointName.create<Configurable>("com.intellij.applicationConfigurable")
        .findExtensionOrFail(DataloreConfigurable::class.java)
      val page = configurable.createComponent()
      // Walks the component tree one level at a time: each step takes the children of every
      // container in the level and stops at the first empty level; flatten then lists every
      // component, the page first.
      val components = generateSequence(listOf<Component>(page)) { level ->
        level.flatMap { (it as? Container)?.components?.toList() ?: emptyList() }.ifEmpty { null }
      }.flatten().toList()
      // The exact-class match leaves out subclasses of JTextField, so the first plain text field
      // in tree order is taken as the URL field.
      val urlField = components.first { it.javaClass == JTextField::class.java } as JTextField
      val portField = components.first { it is PortField } as PortField
      assertEquals("https://datalore.io", urlField.text)
      assertEquals(443, portField.value)
      assertFalse(configurable.isModified)
      // Laid out in a window 600 pixels wide, the token field takes its line's free width.
      page.setSize(600, 400)
      // Parents come before their children in the list, so each container lays out its children
      // after it has been sized itself.
      components.forEach { (it as? Container)?.doLayout() }
      // The token field is the plain text field that shares its parent with a button, the sign-out
      // button clicked below.
      val tokenField = components.first { it.javaClass == JTextField::class.java && it.parent.components.any { c -> c is JButton } }
      assertTrue(tokenField.width > 300, "token field ${tokenField.width} pixels wide")

      urlField.text = " http://127.0.0.1/"
      portField.value = 8080
      assertTrue(configurable.isModified)
      configurable.apply()
      assertEquals("http://127.0.0.1", DataloreEndpointConfig.getInstance().endpointUrl)
      assertEquals(8080, DataloreEndpointConfig.getInstance().endpointPort)

      // The token field shows the stored token; signing out, then applying, clears it.
      assertEquals("tok", (tokenField as JTextField).text)
      (tokenField.parent.components.first { it is JButton } as JButton).doClick()
      configurable.apply()
      assertNull(AuthService.getInstance().getPublishingToken())
    }
    finally {
      System.clearProperty("ide.internal")
    }
  }
}
