/*
 * Keeps the PHP interpreters of a project or the application in memory and saves them as XML
 * through the platform's persistent-state mechanism. getState writes each interpreter under
 * root/interpreters, adding a "home" attribute and the SDK type's additional data. loadState
 * clears the list, rebuilds each interpreter from those elements and then notifies registered
 * listeners. Lookups by name or id scan the list in order and return the first match. Subclasses
 * supply getProject, which sets the project-level flag and is passed to PHP SDK types while
 * loading.
 */
package com.jetbrains.php.config.interpreters;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.SdkAdditionalData;
import com.intellij.openapi.projectRoots.SdkTypeId;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.SerializationFilter;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PhpInterpretersBaseManager implements PersistentStateComponent<Element>, PhpInterpretersManager {
  /**
   * Omits fields still at their default values, so each saved element holds only settings that
   * differ.
   */
  private static final SerializationFilter myFilter = new SkipDefaultValuesSerializationFilters();

  private static final String INTERPRETERS = "interpreters";
  private static final String INTERPRETER = "interpreter";
  private static final String ROOT = "root";
  /**
   * Not final because setInterpreters swaps in a fresh copy.
   */
  private List<PhpInterpreter> myInterpreters = new ArrayList<PhpInterpreter>();

  private final List<PhpInterpretersStateListener> myStateListeners = new SmartList<>();

  public PhpInterpretersBaseManager() {
  }

  @Nullable
  @Override
  public Element getState() {
    final Element root = new Element(ROOT);
    // An empty list still yields a bare root; loadState reads that back as no interpreters because
    // the interpreters child is absent.
    if (myInterpreters.isEmpty()) {
      return root;
    }

    final Element element = new Element(INTERPRETERS);
    for (PhpInterpreter interpreter : myInterpreters) {
      final Element interpreterElement = XmlSerializer.serialize(interpreter, myFilter);
      interpreterElement.setAttribute("home", getSerializedHomePath(interpreter));
      final SdkAdditionalData data = interpreter.getSdkAdditionalData();
      if (data != null) {
        // Additional data goes into the same element as the bean fields, which is where loadState
        // hands it back to the SDK type.
        interpreter.getSdkType().saveAdditionalData(data, interpreterElement);
      }
      element.addContent(interpreterElement);
    }
    root.addContent(element);
    return root;
  }

  @NotNull
  private static String getSerializedHomePath(@NotNull final PhpInterpreter interpreter) {
    String path = interpreter.getHomePath();
    // For remote interpreters only the scheme is stored; the home path is restored from the additional data on load
    if (interpreter.isRemote() && StringUtil.isNotEmpty(path)) {
      final int separator = StringUtil.indexOf(path, "://");
      if (separator > 0) {
        path = path.substring(0, separator + 3) + "DATA";
        return path;
      }
    }
    return StringUtil.notNullize(path);
  }

  @Override
  public void loadState(@NotNull Element element) {
    // Cleared first so a reload replaces rather than appends; the early returns below leave it
    // empty and notify no listener.
    myInterpreters.clear();
    Element interpreters = element.getChild(INTERPRETERS);
    if (interpreters == null) {
      return;
    }
    final List<Element> interpreterElements = interpreters.getChildren(INTERPRETER);
    if (interpreterElements.isEmpty()) {
      return;
    }
    for (Element interpreterElement : interpreterElements) {
      final PhpInterpreter interpreter = XmlSerializer.deserialize(interpreterElement, PhpInterpreter.class);
      // Provisional value; remote interpreters get their home from the SDK id a few steps later.
      interpreter.setHomePath(StringUtil.notNullize(interpreterElement.getAttributeValue("home")));
      final SdkTypeId type = interpreter.getSdkType();
      final SdkAdditionalData data;
      // PHP SDK types also receive the project, which may be null for the application-level
      // manager.
      if (type instanceof PhpSdkType) {
        data = ((PhpSdkType)type).loadAdditionalDataWithProject(interpreter, interpreterElement, getProject());
      }
      else {
        data = type.loadAdditionalData(interpreter, interpreterElement);
      }
      if (data instanceof RemoteSdkAdditionalData) {
        RemoteSdkAdditionalData<?> remoteData = (RemoteSdkAdditionalData)data;
        interpreter.setHomePath(StringUtil.notNullize(remoteData.getSdkId()));
      }
      interpreter.setSdkAdditionalData(data);
      // Any interpreter loaded by a manager that has a project is marked project-level.
      interpreter.setIsProjectLevel(getProject() != null);
      myInterpreters.add(interpreter);
    }
    // Fires only after the whole list is rebuilt; setInterpreters and addInterpreter do not
    // notify.
    onInterpretersUpdate();
  }

  protected void onInterpretersUpdate() {
    for (PhpInterpretersStateListener listener : myStateListeners) {
      listener.onInterpretersUpdate();
    }
  }

  @Nullable
  protected abstract Project getProject();

  @Override
  public void addListener(@NotNull Project project, @NotNull PhpInterpretersStateListener listener) {
    // The listener is tied to the project as a disposable, so it is dropped when the project is
    // disposed.
    ContainerUtil.add(listener, myStateListeners, project);
  }

  @NotNull
  @Override
  public List<PhpInterpreter> getInterpreters() {
    // A copy, so callers can change the returned list without touching stored state; the
    // interpreter objects are shared.
    return new ArrayList<PhpInterpreter>(myInterpreters);
  }

  @Override
  public void setInterpreters(@NotNull List<PhpInterpreter> interpreters) {
    // Copies the argument so later changes to the caller's list do not leak in.
    myInterpreters = new ArrayList<PhpInterpreter>(interpreters);
  }

  @Override
  public void addInterpreter(@NotNull PhpInterpreter interpreter) {
    myInterpreters.add(interpreter);
  }

  @Nullable
  @Override
  public PhpInterpreter findInterpreter(@Nullable String interpreterName) {
    // A null name gives null; with duplicate names the first one in list order wins.
    return interpreterName == null
           ? null
           : ContainerUtil.find(myInterpreters, i -> interpreterName.equals(i.getName()));
  }

  @Nullable
  @Override
  public String findInterpreterId(@Nullable String interpreterName) {
    final PhpInterpreter interpreter = findInterpreter(interpreterName);
    return interpreter == null ? null : interpreter.getId();
  }

  @Nullable
  @Override
  public PhpInterpreter findInterpreterById(@Nullable String interpreterId) {
    // Null or empty ids return null without scanning, so interpreters with an empty id are never
    // matched.
    if (StringUtil.isEmpty(interpreterId)) {
      return null;
    }
    return ContainerUtil.find(myInterpreters, i -> interpreterId.equals(i.getId()));
  }

  @Nullable
  @Override
  public PhpSdkAdditionalData findInterpreterDataById(@Nullable String interpreterId) {
    final PhpInterpreter interpreter = findInterpreterById(interpreterId);
    return interpreter == null ? null : interpreter.getPhpSdkAdditionalData();
  }

  @Nullable
  @Override
  public String findInterpreterName(@Nullable String interpreterId) {
    final PhpInterpreter interpreter = findInterpreterById(interpreterId);
    return interpreter == null ? null : interpreter.getName();
  }
}
