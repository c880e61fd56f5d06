// Stand-in for the host IDE's bean serializer: a bean's readable and writable properties of plain types (but transient ones) as the attributes of an element, named as their annotation says.
package com.intellij.util.xmlb;

import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import org.jdom.Element;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a bean as one element whose attributes are its String, boolean and int properties that
 * have both accessors and no Transient getter, named by the getter's Attribute or else the
 * property name. Null values and those the filter rejects are skipped. Reading builds the bean
 * through its no-argument constructor and converts each present attribute by type, so non-numeric
 * int text throws. Fields, collections and nested tags are ignored.
 */
public final class XmlSerializer {
  private XmlSerializer() {
  }

  public static Element serialize(Object bean, SerializationFilter filter) {
    Tag tag = bean.getClass().getAnnotation(Tag.class);
    Element element = new Element(tag != null ? tag.value() : bean.getClass().getSimpleName());
    properties(bean).forEach((name, value) -> {
      if (value != null && (filter == null || filter.accepts(name, value, bean))) element.setAttribute(name, value.toString());
    });
    return element;
  }

  public static <T> T deserialize(Element element, Class<T> beanClass) {
    T bean = newInstance(beanClass);
    try {
      for (PropertyDescriptor property : plainProperties(beanClass)) {
        String value = element.getAttributeValue(name(property));
        if (value == null) continue;
        Class<?> type = property.getPropertyType();
        Object converted = type == String.class ? value : type == boolean.class || type == Boolean.class ? Boolean.valueOf(value)
                                                                                                           : Integer.valueOf(value);
        property.getWriteMethod().invoke(bean, converted);
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("can't read " + beanClass.getName(), e);
    }
    return bean;
  }

  /** The bean's plain properties (strings, booleans, ints) by name, with their values. */
  static Map<String, Object> properties(Object bean) {
    Map<String, Object> result = new LinkedHashMap<>();
    try {
      for (PropertyDescriptor property : plainProperties(bean.getClass())) {
        result.put(name(property), property.getReadMethod().invoke(bean));
      }
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("can't write " + bean.getClass().getName(), e);
    }
    return result;
  }

  private static String name(PropertyDescriptor property) {
    Attribute attribute = property.getReadMethod().getAnnotation(Attribute.class);
    return attribute != null ? attribute.value() : property.getName();
  }

  private static PropertyDescriptor[] plainProperties(Class<?> beanClass) {
    try {
      return Arrays.stream(Introspector.getBeanInfo(beanClass).getPropertyDescriptors())
        .filter(p -> p.getReadMethod() != null && p.getWriteMethod() != null && !p.getReadMethod().isAnnotationPresent(Transient.class))
        .filter(p -> p.getPropertyType() == String.class || p.getPropertyType() == boolean.class || p.getPropertyType() == Boolean.class ||
                     p.getPropertyType() == int.class || p.getPropertyType() == Integer.class)
        .toArray(PropertyDescriptor[]::new);
    }
    catch (IntrospectionException e) {
      throw new IllegalStateException(e);
    }
  }

  static <T> T newInstance(Class<T> beanClass) {
    try {
      var constructor = beanClass.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException("can't create " + beanClass.getName(), e);
    }
  }
}
