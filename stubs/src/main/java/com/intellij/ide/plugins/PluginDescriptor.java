// Stand-in for the host IDE's plugin descriptor: one META-INF/plugin.xml, its extension points, extensions and actions.
package com.intellij.ide.plugins;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.ProjectExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class PluginDescriptor {
  /** One entry of the descriptor that names a class: an extension (services included) or an action. */
  public record Registration(String pluginId, String extensionPoint, String id, String className, Map<String, String> attributes) {
    public boolean isAction() {
      return extensionPoint == null;
    }

    public boolean isService(String level) {
      return ("com.intellij." + level + "Service").equals(extensionPoint);
    }

    /** The interface a service answers for: serviceInterface, else its implementation. */
    public String serviceKey() {
      return attributes.getOrDefault("serviceInterface", className);
    }
  }

  private static final String[] CLASS_ATTRIBUTES =
    {"serviceImplementation", "implementation", "implementationClass", "instance", "factoryClass", "providerClass", "class"};

  private final String myId;
  private final URL myUrl;
  private final List<String> myExtensionPoints = new ArrayList<>();
  private final Map<String, String> myExtensionPointInterfaces = new TreeMap<>();
  private final List<Registration> myRegistrations = new ArrayList<>();

  PluginDescriptor(URL url) throws Exception {
    myUrl = url;
    Element root;
    try (var in = url.openStream()) {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    }
    // Without an <id> element the id is null here, so unqualified extension points become "null."
    // plus their name; the host uses the plugin's <name> as its id instead.
    myId = text(root, "id");
    for (Element section : children(root)) {
      switch (section.getTagName()) {
        case "extensionPoints" -> {
          for (Element ep : children(section)) {
            String qualified = ep.getAttribute("qualifiedName");
            String name = qualified.isEmpty() ? myId + "." + ep.getAttribute("name") : qualified;
            myExtensionPoints.add(name);
            if (ep.hasAttribute("interface")) myExtensionPointInterfaces.put(name, ep.getAttribute("interface"));
          }
        }
        case "extensions" -> {
          // Only defaultExtensionNs sets the prefix here, so a section naming it by the xmlns
          // attribute, which the host also accepts, keeps its tag names bare.
          String ns = section.getAttribute("defaultExtensionNs");
          for (Element ext : children(section)) {
            addRegistration((ns.isEmpty() ? "" : ns + ".") + ext.getTagName(), ext);
          }
        }
        case "actions" -> addActions(section, null);
        // Other sections, <depends> and its config files included, are skipped here, unlike the
        // host, which reads them.
        default -> { }
      }
    }
  }

  /**
   * Actions and groups; one nested in a group gets the group's id as its "parent-group" attribute, one added to a group
   * (add-to-group) the id it names.
   */
  private void addActions(Element parent, String groupId) {
    for (Element element : children(parent)) {
      if (element.getTagName().equals("action") || element.getTagName().equals("group")) {
        if (groupId != null) element.setAttribute("parent-group", groupId);
        for (Element child : children(element)) {
          // Each add-to-group overwrites parent-group, so the last one wins over the nesting
          // group; the host adds the action to every such group.
          if (child.getTagName().equals("add-to-group")) element.setAttribute("parent-group", child.getAttribute("group-id"));
        }
        addRegistration(null, element);
        addActions(element, element.getAttribute("id"));
      }
    }
  }

  private void addRegistration(String extensionPoint, Element element) {
    Map<String, String> attributes = new TreeMap<>();
    for (int i = 0; i < element.getAttributes().getLength(); i++) {
      Node attribute = element.getAttributes().item(i);
      attributes.put(attribute.getNodeName(), attribute.getNodeValue());
    }
    String className = null;
    for (String name : CLASS_ATTRIBUTES) {
      if (attributes.containsKey(name)) {
        className = attributes.get(name);
        break;
      }
    }
    if (className == null) {
      if (extensionPoint == null) {
        className = "com.intellij.openapi.actionSystem.DefaultActionGroup";
      }
      else {
        // An extension with no class attribute is dropped here, while the host still registers it
        // as a bean of its extension point.
        return;
      }
    }
    myRegistrations.add(new Registration(myId, extensionPoint, attributes.get("id"), className, attributes));
  }

  public String getPluginId() {
    return myId;
  }

  public URL getUrl() {
    return myUrl;
  }

  public List<String> getExtensionPoints() {
    return myExtensionPoints;
  }

  /** The interface this descriptor declares for its extension point of the name; null where it declares none. */
  public String getExtensionPointInterface(String extensionPoint) {
    return myExtensionPointInterfaces.get(extensionPoint);
  }

  public List<Registration> getRegistrations() {
    return myRegistrations;
  }

  /**
   * Creates every class this descriptor registers the way the host does: services through the application or
   * each opened project (the default project when none is open), actions through the action manager, other
   * extensions through their extension point (a project's one for each such project).
   * Returns how many were created; throws on the first that can't be.
   */
  public int createRegisteredClasses() {
    int count = 0;
    for (Registration registration : myRegistrations) {
      Object created;
      try {
        Class<?> aClass = Class.forName(registration.className(), true, PluginManagerCore.getClassLoader());
        if (registration.isAction()) {
          created = ActionManager.getInstance().getAction(registration.id());
        }
        else if (registration.isService("application")) {
          created = ApplicationManager.getApplication().getService(PluginManagerCore.loadClass(registration.serviceKey()));
        }
        else if (registration.isService("project")) {
          Project[] projects = ProjectManager.getInstance().getOpenProjects();
          created = null;
          for (Project project : projects.length > 0 ? projects : new Project[]{ProjectManager.getInstance().getDefaultProject()}) {
            created = project.getService(PluginManagerCore.loadClass(registration.serviceKey()));
          }
        }
        else if (ProjectExtensionPointName.isProjectExtensionPoint(registration.extensionPoint())) {
          Project[] projects = ProjectManager.getInstance().getOpenProjects();
          created = null;
          for (Project project : projects.length > 0 ? projects : new Project[]{ProjectManager.getInstance().getDefaultProject()}) {
            created = new ProjectExtensionPointName<>(registration.extensionPoint()).findExtension(aClass, project);
          }
        }
        else {
          created = ExtensionPointName.create(registration.extensionPoint()).findExtension(aClass);
        }
      }
      catch (Throwable e) {
        throw new IllegalStateException(myId + ": can't create " + registration.className(), e);
      }
      if (created == null) {
        throw new IllegalStateException(myId + ": can't create " + registration.className());
      }
      count++;
    }
    return count;
  }

  private static List<Element> children(Element parent) {
    List<Element> result = new ArrayList<>();
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element element) result.add(element);
    }
    return result;
  }

  private static String text(Element parent, String tag) {
    for (Element element : children(parent)) {
      if (element.getTagName().equals(tag)) return element.getTextContent().trim();
    }
    return null;
  }
}
