package br.com.obdavan.app.extensions

import java.util.Locale

/**
 * Scores how well [word] matches this string, from 0.0 (no match) to 1.0 (equal strings).
 *
 * @param word The word to be scored
 * @param fuzziness (Optional) Tolerance for characters of [word] that are missing from this string.
 * Default is `null`, in which case any missing character gives a score of 0.0.
 */

fun String.score(word: String, fuzziness: Double? = null): Double {
    if (this == word) return 1.0
    if (word.isEmpty() || isEmpty()) return 0.0

    var runningScore = 0.0
    val lString = lowercase(Locale.getDefault())
    val strLength = length
    val lWord = word.lowercase(Locale.getDefault())
    val wordLength = word.length
    var indexOfStringBestCharacter: Int
    var charScore: Double
    var fuzzyFactor = 0.0
    var fuzzies = 1.0
    var startAt = 0

    val fuzzinessIsNil = fuzziness == null
    if (!fuzzinessIsNil) {
        fuzzyFactor = 1 - fuzziness!!
    }

    for (i in 0 until wordLength) {
        val range = lString.substring(startAt).indexOf(lWord[i])
        if (range >= 0) {
            indexOfStringBestCharacter = range + startAt
            if (startAt == indexOfStringBestCharacter) {
                // Consecutive character match.
                charScore = 0.7
            } else {
                charScore = 0.1

                // Character starts a new word.
                if (this[indexOfStringBestCharacter - 1] == ' ') charScore += 0.8
            }

            // Same case bonus.
            if (this[indexOfStringBestCharacter] == word[i]) {
                charScore += 0.1
            }

            runningScore += charScore
            startAt = indexOfStringBestCharacter + 1

        } else {
            if (fuzzinessIsNil) return 0.0
            else fuzzies += fuzzyFactor
        }
    }

    var finalScore = (0.5 *
            (runningScore / strLength + runningScore / wordLength))
            .div(fuzzies)

    // Bonus when the first characters match.
    if (lWord[0] == lString[0] && finalScore < 0.85) {
        finalScore += 0.15
    }
    return finalScore
}
