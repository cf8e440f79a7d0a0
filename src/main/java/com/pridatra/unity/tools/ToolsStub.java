/*
 * Declares an empty public final class that has no fields or methods.
 */
package com.pridatra.unity.tools;

public final class ToolsStub {
}
