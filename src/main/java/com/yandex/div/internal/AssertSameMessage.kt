/*
 * A shared () -> String instance whose result never varies between calls.
 */
package com.yandex.div.internal

object AssertSameMessage: () -> String {
    override fun invoke(): String = ""
}
