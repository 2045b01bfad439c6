/*
 * Defines the checkSuccess contract for parsed models and a reflective scorer that turns annotated
 * field values into a number. reflectScore walks the object's declared fields, looks up a
 * ScoreHandler by each annotation's class and sums the handlers' results. The init block registers
 * handlers for HashScore and ScoreExclude, and registerHandler can add others or replace them. A
 * failure on one annotation or field is printed and skipped, so the sum covers whatever succeeded.
 */
package com.calvelin.xcamera.util.scheme

import java.lang.reflect.Field
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.math.abs

interface ParseModel {
    fun checkSuccess(): Boolean

    interface ScoreHandler {
        @Throws(IllegalAccessException::class)
        fun score(obj: Any, field: Field, annotation: Annotation): Double
    }

    companion object ScoreCalculator {
        private val handlers: HashMap<Class<*>, ScoreHandler> = HashMap()

        init {
            registerHandler(HashScore::class.java, object : ScoreHandler {
                @Throws(IllegalAccessException::class)
                override fun score(obj: Any, field: Field, annotation: Annotation): Double {
                    return hashScore(field.get(obj))
                }
            })

            registerHandler(ScoreExclude::class.java, object : ScoreHandler {
                @Throws(IllegalAccessException::class)
                override fun score(obj: Any, field: Field, annotation: Annotation): Double {
                    val result = field.get(obj)
                    val excludeAnnotation = ScoreExclude::class.java.cast(annotation)
                    // A field equal to any listed string scores 0; otherwise, or when no values
                    // are listed, it scores the same as with HashScore.
                    if (excludeAnnotation?.values.isNullOrEmpty().not()) {
                        excludeAnnotation?.values?.forEach {
                            if (result == it) return 0.0
                        }
                    }
                    return hashScore(result)
                }
            })
        }

        fun registerHandler(clazz: Class<*>, call: ScoreHandler) {
            handlers[clazz] = call
        }

        /**
         * Converts to Double before abs, so Int.MIN_VALUE gives 2147483648.0 rather than staying
         * negative; a field holding "ab" scores 97*31+98 = 3105.0.
         */
        fun hashScore(it: Any?): Double {
            if (it == null) return 0.0
            return abs(it.hashCode().toDouble())
        }

        fun reflectScore(parseModel: Any?): Double {
            if (parseModel == null) return 0.0
            var score = 0.0
            parseModel.runCatching {
                // Only fields declared on the object's own class are scored, and inherited fields
                // are not visited.
                javaClass.declaredFields.forEach { field ->
                    kotlin.runCatching {
                        field.annotations.forEach {
                            kotlin.runCatching {
                                // Needed so that handlers can read private fields.
                                field.isAccessible = true
                                handlers[it.annotationClass.java]?.apply {
                                    score += this.score(parseModel, field, it)
                                }
                            }.onFailure {
                                it.printStackTrace()
                            }
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
            }.onFailure { it.printStackTrace() }
            return abs(score)
        }
    }

    /**
     * Marks a field whose value's hash counts toward reflectScore.
     */
    @MustBeDocumented
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class HashScore

    @MustBeDocumented
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD)
    annotation class ScoreExclude(val values: Array<String>)
}
