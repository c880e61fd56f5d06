package com.intellij.database.model.families;

public interface ModFamily<E> extends Family<E> { }
