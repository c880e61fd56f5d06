// Stand-in for the host IDE's persistent state base: properties held by delegates, each change counted.
package com.intellij.openapi.components

import java.util.TreeSet
import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  private val myModificationCount = AtomicLong()

  val modificationCount: Long
    get() = myModificationCount.get()

  fun intIncrementModificationCount() {
    myModificationCount.incrementAndGet()
  }

  /** [isDefault] tells which values the host leaves out of the saved file; this stand-in saves nothing. */
  protected fun <T> property(defaultValue: T, isDefault: (T) -> Boolean = { it == defaultValue }): ReadWriteProperty<BaseState, T> =
    StoredProperty(defaultValue)

  protected fun string(): ReadWriteProperty<BaseState, String?> = StoredProperty(null)

  protected fun <K, V> map(): ReadWriteProperty<BaseState, MutableMap<K, V>> = StoredProperty(LinkedHashMap())

  protected fun <E> list(): ReadWriteProperty<BaseState, MutableList<E>> = StoredProperty(ArrayList())

  protected fun <E : Comparable<E>> treeSet(): ReadWriteProperty<BaseState, MutableSet<E>> = StoredProperty(TreeSet())

  private class StoredProperty<T>(private var myValue: T) : ReadWriteProperty<BaseState, T> {
    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = myValue

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      if (myValue != value) thisRef.intIncrementModificationCount()
      myValue = value
    }
  }
}
