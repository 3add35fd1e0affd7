/*
 * Edits a bracketed math string and renders it as LaTeX, with a cursor that moves over the bracket
 * structure in units. Fractions are written as [numerator]/[denominator] and powers as
 * ^[exponent]. toLatex rewrites these into \frac and braced exponents and then strips the square
 * brackets, while toDisplayText shows them as parentheses. backspace and moveCursor share the
 * cursor index and keep it within 0..text.length, treating "]/[" and "^[" as single steps so the
 * brackets stay paired.
 */
package app.history

class MathInputField(_text: String) {
    enum class Direction{
        LEFT,
        RIGHT
    }

    var text = _text

    /**
     * Index of the gap between characters where edits happen, from 0 to text.length.
     */
    var cursor = 0

    var showCursor = false

    var listener: OnChangeListener? = null

    fun toDisplayText(): String {
        return text
            .replace("[", "(")
            .replace("]", ")")

    }

    /**
     * With showCursor set, a colored bar is spliced in at cursor before conversion; the bar holds
     * no square brackets, so the bracket matching below is unaffected.
     */
    fun toLatex(): String {
        var textEdit = if (!showCursor) text else
            text.substring(0, cursor) + " \\color{#00796B}{|} " + text.substring(cursor)
        // Find fraction start and stop
        var i = -1
        // Each pass finds the next '/', replaces the surrounding [a]/[b] with \frac{[a]}{[b]} and
        // restarts from start, so nested fractions are found on later passes; the loop ends
        // because each pass removes one '/'. Example: "[4]/[3]" gives start = -1, end = 7 and "
        // \frac{[4]}{[3]} ".
        do {
            i++
            if (i >= textEdit.length) break
            if (textEdit[i] != '/') continue
            //Check if rational and for closing brackets
            //Has convention of `[4]/[3]`

            // start is the index just before the numerator's opening bracket
            var start = -1
            var rBracket = 0
            // Walks left counting ']' so that inner bracket pairs are skipped; start stays -1 when
            // no matching '[' is found.
            for (j in i - 1 downTo 0) {
                if (textEdit[j] == ']') rBracket++
                else if (textEdit[j] == '[' && rBracket > 1) rBracket--
                else if (textEdit[j] == '[' && rBracket == 1) {
                    start = j - 1
                    break
                }
            }
            // end is the index just after the denominator's closing bracket
            var end = textEdit.length
            var lBracket = 0
            // Mirrors the scan above to the right; without a matching ']' the denominator runs to
            // the end of the string.
            for (j in i + 1 until textEdit.length) {
                if (textEdit[j] == '[') lBracket++
                else if (textEdit[j] == ']' && lBracket > 1) lBracket--
                else if (textEdit[j] == ']' && lBracket == 1) {
                    end = j + 1
                    break
                }
            }


            //Create textEdit
            val sub1 = textEdit.substring(start + 1, i)
            val sub2 = textEdit.substring(i + 1, end)
            val temp = StringBuilder()
            temp.append(textEdit.substring(0, start + 1))
            temp.append(" \\frac{").append(sub1)
                .append("}{").append(sub2).append("} ")
            temp.append(textEdit.substring(end))
            textEdit = temp.toString()
            i = start
        } while (true);


        i = -1

        // Wraps each ^[e] exponent in braces so LaTeX raises all of it, e.g. "x^[2]" becomes
        // "x^{[2]} "; the '^' stays, and the scan moves on from the next index.
        do {
            i++
            if (i >= textEdit.length) break
            if (textEdit[i] != '^') continue
            //Check if a power

            var indexL = textEdit.length
            var l = 0
            for (j in i + 1 until textEdit.length) {
                if (textEdit[j] == '[') l++
                else if (textEdit[j] == ']' && l > 1) l--
                else if (textEdit[j] == ']' && l == 1) {
                    indexL = j + 1
                    break
                }
            }
            val sub = textEdit.substring(i + 1, indexL)
            val temp = StringBuilder()
            temp.append(textEdit.substring(0, i + 1)).append("{")
                .append(sub).append("} ")
            temp.append(textEdit.substring(indexL))
            textEdit = temp.toString()
        } while (true)

        // Empty brackets [] become a colored box before the brackets are stripped, so an empty
        // slot stays visible; with the cursor between them the pair no longer reads [] and only
        // the bar shows.
        return textEdit
            .replace("*", " \\times ")
            .replace("[]", "[\\color{#00796B}{\\square}]")
            .replace("[", "")
            .replace("]", "")
    }

    /**
     * Deletes one unit left of the cursor but never a lone bracket: it removes an empty fraction
     * or power as a whole, steps left past a bracket, and otherwise drops one character.
     */
    fun backspace() {
        val direction = Direction.LEFT
        try {
            if (cursor - 2 >= 0 && text[cursor - 1] == '[' && text[cursor - 2] == '/') {
                //Fraction
                if (cursor < text.length && text[cursor] == ']') {
                    var numberOfL = 0
                    var index1 = cursor - 3
                    for (j in index1 downTo 0) {
                        if (text[j] == ']') numberOfL++
                        else if (text[j] == '[' && numberOfL > 1) numberOfL--
                        else if (text[j] == '[' && numberOfL == 1) {
                            index1 = j
                            break
                        }
                    }

                    text = text.substring(0, index1) +
                            text.substring(index1 + 1, cursor - 3) +
                            text.substring(cursor + 1)
                    cursor -= 4
                } else moveCursor(direction)
            } else if (cursor - 2 >= 0 && text[cursor - 1] == '[' && text[cursor - 2] == '^' &&
                cursor < text.length && text[cursor] == ']'
            ) {
                // Removes an empty exponent with its '^', e.g. "x^[]" with cursor 3 becomes "x"
                // with cursor 1.
                text = text.substring(0, cursor - 2) + text.substring(cursor + 1)
                cursor -= 2
            } else if ((cursor - 1 >= 0 && text[cursor - 1] == '[') || text[cursor - 1] == ']')
                moveCursor(direction)
            else {
                text = text.substring(0, cursor - 1) + text.substring(cursor)
                cursor--
            }


        } catch (e: java.lang.Exception) {
        } finally {
            // Index errors are swallowed before text is reassigned, leaving it unchanged, and the
            // cursor is clamped in every case.
            if (cursor < 0) cursor = 0
            if (cursor > text.length) cursor = text.length
        }
    }

    /**
     * LEFT from just inside a denominator jumps over "]/[" to the end of the numerator, and from
     * just inside an exponent jumps before '^'; RIGHT does the reverse, e.g. on "[4]/[3]" cursor 2
     * goes to 5 and back.
     */
    fun moveCursor(direction: Direction) {
        if (direction == Direction.LEFT) {
            if (cursor - 2 >= 0 && text[cursor - 1] == '[' && text[cursor - 2] == '/')
                cursor -= 3
            else if (cursor - 2 >= 0 && text[cursor - 1] == '[' && text[cursor - 2] == '^')
                cursor -= 2
            else
                cursor -= 1
        } else if (direction == Direction.RIGHT) {
            if (cursor + 1 < text.length && text[cursor] == ']' && text[cursor + 1] == '/')
                cursor += 3
            else if (cursor + 1 < text.length && text[cursor] == '^' && text[cursor + 1] == '[')
                cursor += 2
            else
                cursor += 1
        }

        if (cursor < 0) cursor = 0 else if (cursor > text.length) cursor = text.length
    }

    interface OnChangeListener {
        fun onChange(before: String, after: String)
    }
}
