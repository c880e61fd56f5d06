// Stand-in for the database plug-in's generated model classes: an element of any model interface, made at run time.
package com.intellij.database.model;

import com.intellij.database.Dbms;
import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.basic.BasicIdentifiedElement;
import com.intellij.database.model.basic.BasicModModel;
import com.intellij.database.model.basic.BasicRoot;
import com.intellij.database.model.basic.BasicSourceAware;
import com.intellij.database.model.families.Family;
import com.intellij.database.model.families.ModNamingIdentifyingFamily;
import com.intellij.database.model.families.ModPositioningNamingFamily;
import com.intellij.database.model.families.ModSingletonFamily;
import com.intellij.database.script.CompositeText;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Keeps an element's properties by name: {@code set<Name>} stores, {@code get<Name>}/{@code is<Name>} reads (unset:
 * false, 0, an empty list or set, or null). A getter with a number ({@code getColumns_2}, named so where a property's
 * name clashes) reads the property without it. Default methods of the interfaces run as written. A getter of a family
 * answers the element's own family of that name; an unset getter of an element type answers the nearest ancestor of
 * that type (its table, schema, database). The real name is the name. An element's model is its root's (see
 * {@link #createModel}), which keeps the source texts that are set. Other methods are not kept here.
 */
public final class ModelProxy implements InvocationHandler {
  private static final Map<Class<?>, Object> PRIMITIVE_DEFAULTS =
    Map.of(boolean.class, false, int.class, 0, long.class, 0L, short.class, (short)0, double.class, 0d, float.class, 0f);
  private final Class<?> myType;
  private final ObjectKind myKind;
  private final Map<String, Object> myValues = new HashMap<>();
  private final Map<String, ModelFamily> myFamilies = new LinkedHashMap<>();
  private BasicElement myParent;
  private ModelFamily myParentFamily;

  private ModelProxy(Class<?> type, ObjectKind kind) {
    myType = type;
    myKind = kind;
  }

  /** A new element of the given type and kind, added to the given family of its parent (or with no parent). */
  public static <T extends BasicElement> @NotNull T create(@NotNull Class<T> type, @NotNull ObjectKind kind, @Nullable Family<?> parentFamily) {
    ModelProxy handler = new ModelProxy(type, kind);
    T element = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    if (parentFamily != null) ((ModelFamily)parentFamily).add(element);
    return element;
  }

  /** A model of the given system over the root, which its elements answer as theirs. */
  public static @NotNull Model createModel(@NotNull BasicRoot root, @NotNull Dbms dbms) {
    Model model = new Model(root, dbms);
    set(root, "Model", model);
    return model;
  }

  /** Sets a property that the element's interfaces only read, as the introspector that fills a model would. */
  public static void set(@NotNull BasicElement element, @NotNull String property, @Nullable Object value) {
    ((ModelProxy)Proxy.getInvocationHandler(element)).myValues.put(property, value);
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    String name = method.getName();
    int count = args == null ? 0 : args.length;
    if (method.getDeclaringClass() == Object.class) {
      return switch (name) {
        case "equals" -> proxy == args[0];
        case "hashCode" -> System.identityHashCode(proxy);
        default -> myType.getSimpleName() + " " + myValues.get("Name");
      };
    }
    if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
    switch (name + "/" + count) {
      case "getKind/0": return myKind;
      case "getParent/0": return myParent;
      case "getParentFamily/0": return myParentFamily;
      case "getRealName/0": return myValues.get("Name");
      case "getFamilies/0": return new ArrayList<>(myFamilies.values());
      case "getFamilyKinds/0": return myFamilies.values().stream().map(f -> f.myKind).filter(Objects::nonNull).distinct().toList();
      case "familyOf/1": return familyOf((ObjectKind)args[0]);
      case "getChildren/0": return children(null);
      case "getDasChildren/1": return children((ObjectKind)args[0]);
      case "hasChildren/0": return children(null).iterator().hasNext();
      case "getModel/0": return model((BasicElement)proxy);
      case "setSourceText/1": {
        CompositeText text = (CompositeText)args[0];
        Model model = model((BasicElement)proxy);
        if (model == null) throw new IllegalStateException(myType.getSimpleName() + " has no model to keep its source text");
        model.mySources.put((BasicSourceAware)proxy, text);
        myValues.put("SourceTextLength", text == null ? 0 : text.getText().length());
        return null;
      }
      default: break;
    }
    if (count == 1 && name.startsWith("set")) {
      myValues.put(name.substring(3), args[0] instanceof Object[] array ? Arrays.asList(array) : args[0]);
      return null;
    }
    String property = count != 0 ? null : name.startsWith("get") ? name.substring(3) : name.startsWith("is") ? name.substring(2) : null;
    if (property == null) throw new UnsupportedOperationException(myType.getSimpleName() + "." + name + " is not kept by the model stand-in");
    Class<?> type = method.getReturnType();
    if (Family.class.isAssignableFrom(type)) return myFamilies.computeIfAbsent(property, p -> new ModelFamily((BasicElement)proxy));
    property = property.replaceFirst("_\\d+$", "");
    if (myValues.containsKey(property)) return myValues.get(property);
    if (type.isPrimitive()) return PRIMITIVE_DEFAULTS.get(type);
    if (type == List.class) return List.of();
    if (type == Set.class) return Set.of();
    if (BasicElement.class.isAssignableFrom(type)) {
      for (BasicElement p = myParent; p != null; p = p.getParent()) {
        if (type.isInstance(p)) return p;
      }
    }
    return null;
  }

  private static @Nullable Model model(BasicElement element) {
    for (BasicElement e = element; e != null; e = e.getParent()) {
      Object model = ((ModelProxy)Proxy.getInvocationHandler(e)).myValues.get("Model");
      if (model != null) return (Model)model;
    }
    return null;
  }

  private @Nullable ModelFamily familyOf(ObjectKind kind) {
    return myFamilies.values().stream().filter(f -> f.myKind == kind).findFirst().orElse(null);
  }

  private JBIterable<BasicElement> children(@Nullable ObjectKind kind) {
    List<BasicElement> children = new ArrayList<>();
    for (ModelFamily family : myFamilies.values()) {
      if (kind == null || family.myKind == kind) children.addAll(family.myElements);
    }
    return JBIterable.from(children);
  }

  /** A model: its root, its system and the source texts of its elements, kept apart from them. */
  public static final class Model implements BasicModModel {
    private final BasicRoot myRoot;
    private final Dbms myDbms;
    private final Map<BasicSourceAware, CompositeText> mySources = new IdentityHashMap<>();

    private Model(BasicRoot root, Dbms dbms) {
      myRoot = root;
      myDbms = dbms;
    }

    @Override
    public @NotNull Dbms getDbms() {
      return myDbms;
    }

    @Override
    public @NotNull BasicRoot getRoot() {
      return myRoot;
    }

    @Override
    public @Nullable CompositeText loadSourceText(@NotNull BasicSourceAware element) {
      return mySources.get(element);
    }

    @Override
    public void writeSources(@NotNull Runnable action) {
      action.run();
    }
  }

  /** A family of elements in the order they were added; its kind is that of its elements. */
  @SuppressWarnings("rawtypes")
  private static final class ModelFamily implements ModNamingIdentifyingFamily, ModPositioningNamingFamily, ModSingletonFamily {
    private final BasicElement myOwner;
    private final List<BasicElement> myElements = new ArrayList<>();
    private ObjectKind myKind;

    ModelFamily(BasicElement owner) {
      myOwner = owner;
    }

    void add(BasicElement element) {
      ModelProxy handler = (ModelProxy)Proxy.getInvocationHandler(element);
      handler.myParent = myOwner;
      handler.myParentFamily = this;
      myKind = handler.myKind;
      myElements.add(element);
    }

    @Override
    public @Nullable BasicElement get(@NotNull String name) {
      return myElements.stream().filter(e -> name.equals(e.getName())).findFirst().orElse(null);
    }

    @Override
    public @Nullable BasicElement getByObjectId(long objectId) {
      return myElements.stream().filter(e -> e instanceof BasicIdentifiedElement i && i.getObjectId() == objectId).findFirst().orElse(null);
    }

    @Override
    public @NotNull Iterator iterator() {
      return myElements.iterator();
    }
  }
}
