/*
 * Kinds of resource files; SQL is the only kind defined.
 */
package com.af.v4.system.common.resource.enums;

/**
 * 资源类型
 */
public enum ResourceType {
    SQL
}
