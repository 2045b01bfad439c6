/*
 * Maps a lunar-calendar month-and-day string to the festival on that day, or returns the input
 * unchanged when none matches. Two-character names carry an inner space.
 */
package com.calvelin.xcamera.util

class FestivalNameUtil {
    companion object {
        fun toFestivalName(date: String): String {
            // Matching uses exact string equality, so any other spelling of the same date falls
            // through unchanged.
            var day = date
            if (day == "七月初七") {
                day = "七夕节"
            } else if (day == "腊月三十") {
                day = "除 夕"
            } else if (day == "正月初一") {
                day = "春 节"
            } else if (day == "正月十五") {
                day = "元宵节"
            } else if (day == "五月初五") {
                day = "端午节"
            } else if (day == "七月十五") {
                day = "中元节"
            } else if (day == "八月十五") {
                day = "中秋节"
            } else if (day == "九月初九") {
                day = "重阳节"
            } else if (day == "腊月初八") {
                day = "腊八节"
            } else if (day == "腊月廿三") {
                day = "小 年"
            }
            return day
        }
    }
}
