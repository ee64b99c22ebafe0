/*
 * A singleton () -> String; repeated invocations return the same constant text.
 */
package com.yandex.div.internal

object AssertNotSameMessage: () -> String {
    override fun invoke(): String = ""
}
