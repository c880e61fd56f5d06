package com.intellij.database.model.families;

public interface ModSingletonFamily<E> extends ModFamily<E> { }
