/*
 * An empty final class with no members and no state.
 */
package com.pridatra.unity.notification;

public final class NotificationStub {

}
