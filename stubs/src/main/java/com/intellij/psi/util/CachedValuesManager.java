// Stand-in for the host IDE's cached values manager: a value is kept until any PSI changes (the PSI modification count moves);
// one computed while a recursion guard was cut is returned but not kept.
package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.RecursionGuard;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class CachedValuesManager {
  private static final Map<PsiElement, Map<Class<?>, CachedValueImpl<?>>> ourValues = new WeakHashMap<>();

  public static CachedValuesManager getManager(Project project) {
    return project.getService(CachedValuesManager.class);
  }

  private final Map<Object, Map<Key<?>, CachedValueImpl<?>>> myValues = new WeakHashMap<>();

  public <T> CachedValue<T> createCachedValue(CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValueImpl<>(provider);
  }

  /** The value of a project or PSI element under the key, computed by the provider when there is none or PSI changed since. */
  @SuppressWarnings("unchecked")
  public <T> T getCachedValue(Object dataHolder, Key<CachedValue<T>> key, CachedValueProvider<T> provider, boolean trackValue) {
    CachedValueImpl<T> value;
    synchronized (myValues) {
      value = (CachedValueImpl<T>)myValues.computeIfAbsent(dataHolder, h -> new HashMap<>())
        .computeIfAbsent(key, k -> new CachedValueImpl<>(provider));
    }
    return value.getValue(provider);
  }

  /** The value of a project or PSI element under the key, computed from the parameter when there is none or PSI changed since. */
  @SuppressWarnings("unchecked")
  public <T, P> T getParameterizedCachedValue(Object dataHolder, Key<ParameterizedCachedValue<T, P>> key,
                                              ParameterizedCachedValueProvider<T, P> provider, boolean trackValue, P parameter) {
    CachedValueProvider<T> forParameter = () -> provider.compute(parameter);
    CachedValueImpl<T> value;
    synchronized (myValues) {
      value = (CachedValueImpl<T>)myValues.computeIfAbsent(dataHolder, h -> new HashMap<>())
        .computeIfAbsent(key, k -> new CachedValueImpl<>(forParameter));
    }
    return value.getValue(forParameter);
  }

  /** The element's value from a provider of the same class, computed by this one when there is none or PSI changed since. */
  @SuppressWarnings("unchecked")
  public static <T> T getCachedValue(PsiElement element, CachedValueProvider<T> provider) {
    CachedValueImpl<T> value;
    synchronized (ourValues) {
      value = (CachedValueImpl<T>)ourValues.computeIfAbsent(element, e -> new HashMap<>())
        .computeIfAbsent(provider.getClass(), c -> new CachedValueImpl<>(provider));
    }
    return value.getValue(provider);
  }

  private static final class CachedValueImpl<T> implements CachedValue<T> {
    private final CachedValueProvider<T> myProvider;
    private long myCount = -1;
    private T myValue;

    CachedValueImpl(CachedValueProvider<T> provider) {
      myProvider = provider;
    }

    @Override
    public T getValue() {
      return getValue(myProvider);
    }

    synchronized T getValue(CachedValueProvider<T> provider) {
      long count = PsiModificationTracker.MODIFICATION_COUNT.getModificationCount();
      if (count != myCount) {
        RecursionGuard.StackStamp stamp = RecursionManager.markStack();
        T value = provider.compute().getValue();
        if (!stamp.mayCacheNow()) return value;
        myValue = value;
        myCount = count;
      }
      return myValue;
    }
  }
}
