/*
 * A singleton () -> String whose invoke always returns one constant message.
 */
package com.yandex.div.internal

object AssertFalseMessage1 : () -> String {
    override fun invoke(): String = ""
}
