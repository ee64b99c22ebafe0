/*
 * A shared object usable wherever a () -> String message lambda is expected.
 */
package com.yandex.div.internal

object AssertNotNullMessage: () -> String {
    override fun invoke(): String = ""
}
