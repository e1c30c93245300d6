package com.chad.library.adapter.base.entity;

/**
 * Stand-in for the list-adapter library's MultiItemEntity (com.chad.library), which no registry
 * serves: an item that tells a multi-type adapter its view type.
 */
public interface MultiItemEntity {
    int getItemType();
}
