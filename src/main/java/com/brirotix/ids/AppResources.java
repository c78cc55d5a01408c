/*
 * Empty final class in the ids package that declares no members.
 */
package com.brirotix.ids;

public final class AppResources {

}
