/*
 * A singleton () -> String that yields the same constant message on every call.
 */
package com.yandex.div.internal

object AssertEqualsMessage : () -> String {
    override fun invoke(): String = ""
}
