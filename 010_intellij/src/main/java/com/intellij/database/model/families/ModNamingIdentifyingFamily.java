package com.intellij.database.model.families;

public interface ModNamingIdentifyingFamily<E> extends NamingIdentifyingFamily<E>, ModNamingFamily<E> { }
