/*
 * A singleton message supplier; every invoke returns the identical constant string.
 */
package com.yandex.div.internal

object AssertFalseMessage2 : () -> String {
    override fun invoke(): String = ""
}
