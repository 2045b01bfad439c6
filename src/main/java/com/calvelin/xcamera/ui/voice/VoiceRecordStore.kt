/*
 * Persists VoiceResult entries as one JSON list in PrefsStore, with upsert, take and peek by
 * resultID. Each call decodes the whole list, changes it in memory and writes all of it back, so
 * addResult and getResult hold the shared lock to keep their read-modify-write cycles from
 * overwriting each other.
 */
package com.calvelin.xcamera.ui.voice

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvelin.xcamera.data.prefs.PrefsStore

class VoiceRecordStore : VoiceResultList {

    /**
     * The subclass captures the generic list type so Gson can rebuild VoiceResult elements instead
     * of plain maps.
     */
    private class RecordListType : TypeToken<MutableList<VoiceResult>>()

    companion object {
        // Every instance reads and rewrites the same PrefsStore list, so they share one lock.
        private val LOCK = Any()
    }

    /**
     * A missing or unparseable value yields a new empty list, so callers can add to the result
     * without null checks.
     */
    fun loadRecords(): MutableList<VoiceResult> {
        val value = PrefsStore.getSpeedVoiceCacheList()
        var voiceRecordItems: MutableList<VoiceResult> ?= null
        try {
            voiceRecordItems = Gson().fromJson(value, RecordListType().type)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return voiceRecordItems ?: arrayListOf()
    }

    override fun addResult(resultID:Int,resultText: String, resultState: Int, resultSourceVoiceFile: String) {
        synchronized(LOCK) {
            val records = loadRecords()
            // A matching resultID is updated in place; for example, adding ID 5 twice leaves one
            // entry holding the second call's text, state and file.
            val find = records.find { it.resultID == resultID }
            if(find!=null){
                find.resultText = resultText
                find.resultState = resultState
                find.resultSourceVoiceFile = resultSourceVoiceFile
            }else{
                records.add(VoiceResult(resultID,resultText,resultState, resultSourceVoiceFile))
            }
            PrefsStore.setSpeedVoiceCacheList(Gson().toJson(records))
        }
    }

    override fun getResult(resultID: Int): VoiceResult?{
        synchronized(LOCK) {
            val value = PrefsStore.getSpeedVoiceCacheList()
            if(value.isNullOrEmpty()) return null
            val loadRecords = loadRecords()
            val find = loadRecords.find { it.resultID == resultID }
            if (find != null) {
                // Removing the entry before rewriting makes this a take: a second call for the
                // same ID returns null.
                loadRecords.remove(find)
                try {
                    PrefsStore.setSpeedVoiceCacheList(Gson().toJson(loadRecords))
                }catch (e: Throwable){
                    e.printStackTrace()
                }
                return find
            }
            return null
        }
    }

    /**
     * Reads without the lock and without removing, so the entry stays for later getResult or
     * addResult calls.
     */
    override fun peekResult(resultID: Int): VoiceResult? {
        val loadRecords = loadRecords()
        if(loadRecords.isEmpty()) return null
        return try {
            loadRecords.find { it.resultID == resultID }
        }catch (e: Throwable){
            e.printStackTrace()
            null
        }

    }

}
