package strings

/** Joins text pieces, such as "img" and 7 into "img7". */
object StringConcat {
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
