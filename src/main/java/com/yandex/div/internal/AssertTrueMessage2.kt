/*
 * A singleton message supplier; invoke takes no input and returns constant text.
 */
package com.yandex.div.internal

object AssertTrueMessage2 : () -> String {
    override fun invoke(): String = ""
}
