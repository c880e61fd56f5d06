/*
 * Gathers the icons of PHP elements under fixed names. Each name points to a platform icon or to
 * one of the plug-in's own, and several names share one icon.
 */
package com.jetbrains.php;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

/**
 * The icons of PHP elements: the plug-in's own, from icons.PhpIcons, and the platform's.
 */
public final class PhpIcons {
  public static final Icon CLASS = AllIcons.Nodes.Class;
  public static final Icon ABSTRACT_CLASS = AllIcons.Nodes.AbstractClass;
  /**
   * Final classes show the same icon as plain classes.
   */
  public static final Icon FINAL_CLASS = AllIcons.Nodes.Class;
  public static final Icon INTERFACE = AllIcons.Nodes.Interface;
  public static final Icon TRAIT = icons.PhpIcons.Trait;
  public static final Icon EXCEPTION = AllIcons.Nodes.ExceptionClass;
  public static final Icon ABSTRACT_EXCEPTION = AllIcons.Nodes.AbstractException;
  /**
   * Final exceptions look like plain exceptions.
   */
  public static final Icon FINAL_EXCEPTION = AllIcons.Nodes.ExceptionClass;
  /**
   * All three kinds of test class share one icon, so abstract and final test classes can't be told
   * apart by it.
   */
  public static final Icon PHP_TEST_CLASS = icons.PhpIcons.Phpunit;
  public static final Icon ABSTRACT_TEST_CLASS = icons.PhpIcons.Phpunit;
  public static final Icon FINAL_TEST_CLASS = icons.PhpIcons.Phpunit;
  public static final Icon METHOD = AllIcons.Nodes.Method;
  public static final Icon FUNCTION = icons.PhpIcons.Php_function;
  public static final Icon PARAMETER = AllIcons.Nodes.Parameter;
  public static final Icon CONSTANT = icons.PhpIcons.Constant;
  public static final Icon ADD_TO_SKIP_LIST = icons.PhpIcons.Add_to_skip_list2;
  public static final Icon SHOW_VALUES_ADDRESSES = icons.PhpIcons.Debug_show_addresses;

  /**
   * Only the constants are meant to be used, so no instance can be made from outside.
   */
  private PhpIcons() {
  }
}
