/*
 * Decides whether newly entered watermark text is close enough to a stored value to count as the
 * same. On a match it inserts "·" after the first two characters and saves the result through
 * PrefsStore. checkAndUpdateContent drives the flow: it strips "·" from both strings, measures
 * them with computeEditDistance, judges the result with isWithinThreshold and passes that verdict
 * to abbreviateContent.
 */
package com.calvelin.xcamera.util

import androidx.lifecycle.MutableLiveData
import com.calvelin.xcamera.data.prefs.PrefsStore
import com.calvelin.xcamera.data.model.bean.groupWatermark.WatermarkContent
import com.calvelin.xcamera.ui.newEdit.WatermarkEditAdapter
import kotlin.math.abs

// 水印内容缩写工具

fun isWithinThreshold(threshold: Int): Boolean {
    return threshold <= 2
}


/**
 * Adds the length difference to the positional mismatches over the shorter string, without
 * realigning after insertions. For example, "abc" vs "xabc" gives 1 + 3 = 4.
 */
fun computeEditDistance(first: String, second: String): Int {

    var result = abs(first.length - second.length)

    val (shorter, longer) = sortByLength(first, second)

    shorter.forEachIndexed { index, c ->
        longer[index].takeIf {
            it != c
        }?.let {
            result += 1
        }
    }
    return result
}

fun sortByLength(first: String, second: String): ShorterAndLonger {
    val shorterText = if (first.length <= second.length) first else second
    val longerText = if (first.length <= second.length) second else first
    return ShorterAndLonger(shorterText, longerText)
}

fun abbreviateContent(greaterThreshold: Boolean, itemsBean: WatermarkContent.ItemsBean, liveData: MutableLiveData<String>) {
    // Only texts longer than two characters and without a "·" are changed. For example, "AB1234"
    // becomes "AB·1234".
    if (greaterThreshold && !itemsBean.content.contains("·") && itemsBean.content.length > 2) {
        itemsBean.content?.let {
            val preStr = it.subSequence(0, 2).toString() + "·"
            itemsBean.content = it.replaceRange(0..1, preStr).toString()
            PrefsStore.setCarPlateByHand(itemsBean.content)
        }
    }
}

fun checkAndUpdateContent(itemsBean: WatermarkContent.ItemsBean, liveData: MutableLiveData<String>): Boolean {

    if (WatermarkEditAdapter.isFragmentResumed()) {
        return true
    }

    val input = itemsBean.content.replace("·", "")
    val output = liveData.value?.replace("·", "") ?: ""
    if (input.isEmpty()) return false
    if (output.isEmpty()) return true

    val lengthDiff = abs(input.length - output.length)
    if (lengthDiff != 1) {
        val greaterThreshold = isWithinThreshold(computeEditDistance(input, output))
        abbreviateContent(greaterThreshold, itemsBean, liveData)
        return greaterThreshold
    }

    // A one-character difference whose shorter string has fewer than three characters is rejected
    // here. This also keeps subSequence(0, 2) below in range.
    if (input.length < 3 && output.length == input.length + 1) {
        return false
    }

    if (output.length < 3 && input.length == output.length + 1) {
        return false
    }

    var distance = 0
    distance += computeEditDistance(input.subSequence(0, 2).toString(), output.subSequence(0, 2).toString())
    val (shorter, longer) = sortByLength(input.subSequence(2, input.length).toString(), output.subSequence(2, output.length).toString())

    // 找出前两位之后第一个不同字符的位置
    var shorterIndices = longer.length - 1
    for ((idx, c) in longer.withIndex()) {
        if (idx < shorter.length && shorter[idx] != c) {
            distance += 1
            shorterIndices = idx
            break
        }
    }


    // For example, the tails "1234" and "12x34" first differ at index 2. That makes substrCount 5
    // - 1 - 2 = 2, so the two trailing "34" compare equal and the tail adds only 1.
    val substrCount = longer.length - 1 - shorterIndices
    distance += computeEditDistance(longer.subSequence(longer.length - substrCount, longer.length).toString(), shorter.subSequence(shorter.length - substrCount, shorter.length).toString())
    val greaterThreshold = isWithinThreshold(distance)
    abbreviateContent(greaterThreshold, itemsBean, liveData)
    return greaterThreshold
}
