/*
 * Public, final class that adds no members to CharCompare's static methods.
 */
package app.text2;

public final class CharUtils extends CharCompare {
}
