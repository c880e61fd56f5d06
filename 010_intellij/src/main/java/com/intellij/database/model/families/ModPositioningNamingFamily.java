package com.intellij.database.model.families;

public interface ModPositioningNamingFamily<E> extends PositioningNamingFamily<E>, ModNamingFamily<E> { }
