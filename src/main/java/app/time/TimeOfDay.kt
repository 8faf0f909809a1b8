/*
 * Wraps java.time.LocalTime as a time-of-day value and delegates equality, hashing, ordering,
 * second-of-day and text output to it. The four-int constructor and the companion parse convert
 * java.time exceptions into IllegalArgumentException and TimeFormatException, so callers see this
 * package's error types. parse calls LocalTime directly only for the ISO format object and
 * otherwise hands the input to the given TextFormat.
 */
package app.time

import app.time.format.ISO_TIME
import app.time.format.TextFormat
import app.time.serializers.TimeOfDaySerializer
import java.time.DateTimeException
import java.time.LocalTime
import java.time.format.DateTimeParseException
import kotlinx.serialization.KSerializer

/**
 * *挂钟时刻*, 包括时、分、秒、纳秒, 精度是纳秒.
 *
 * 它代表着一个 24 时制的时间点，并不和特定的时区绑定，在不同的时区下时间代表的绝对时刻是不同的。
 */
class TimeOfDay(val value: LocalTime) : Comparable<TimeOfDay> {

    /**
     * @see [TimeOfDay(LocalTime)]
     * @throws IllegalArgumentException 如果时间非法
     */
    constructor(hour: Int, minute: Int, second: Int, nanosecond: Int) : this(
        try {
            LocalTime.of(
                hour,
                minute,
                second,
                nanosecond
            )
        } catch (e: DateTimeException) {
            // The cause is kept, so an input such as hour 24, which LocalTime.of rejects, surfaces
            // as IllegalArgumentException with the original message.
            throw IllegalArgumentException(e)
        }
    )

    override fun equals(other: Any?): Boolean =
        this === other || other is TimeOfDay && value == other.value

    override fun hashCode(): Int = value.hashCode()

    override fun compareTo(other: TimeOfDay): Int = value.compareTo(other.value)

    /** 返回当天中的秒数，是一个从 0 到 86399 的整数  */
    fun toSecondOfDay(): Int = value.toSecondOfDay()

    override fun toString(): String = value.toString()

    companion object {
        // The bounds are 00:00 and 23:59:59.999999999, the smallest and largest values under
        // compareTo.
        val MIN = TimeOfDay(LocalTime.MIN)
        val MAX = TimeOfDay(LocalTime.MAX)

        /**
         * 解析一个字符串, 转换为 [TimeOfDay]
         *
         * [format] 格式化选项, 默认使用 ISO 格式
         *
         * @throws TimeFormatException 如果以 ISO 格式解析的时间非法
         */
        fun parse(
            input: CharSequence, format: TextFormat<TimeOfDay> = isoTimeFormat
        ): TimeOfDay = if (format === TimeFormats.ISO)
            // This is an identity check, so a TextFormat that is not this exact ISO object goes
            // through format.parse instead.
            try {
                TimeOfDay(LocalTime.parse(input))
            } catch (e: DateTimeParseException) {
                throw TimeFormatException(e)
            }
        else format.parse(input)

        fun serializer(): KSerializer<TimeOfDay> =
            TimeOfDaySerializer
    }

    object TimeFormats {

        val ISO: TextFormat<TimeOfDay>
            get() = ISO_TIME
    }
}
