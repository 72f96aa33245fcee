/*
 * Declares an empty final class in this package that has no fields or methods.
 */
package com.cydarix.ip;

public final class ModifyTeam$$ExternalSyntheticBackport0 {}
