package com.intellij.database.model.families;

public interface ModNamingFamily<E> extends NamingFamily<E>, ModFamily<E> { }
