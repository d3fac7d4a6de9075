package com.torlezo.android.dalrerel.enumerations;

/**
 * Kind of a node created through DalreRelManager.NodeFactory.
 */
public enum NodeType {
    /**
     * The only constant, so every factory-created node has this type.
     */
    GENERIC
}
