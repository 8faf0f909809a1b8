package app.time

import app.time.format.TextFormat

/** ISO 时间格式 */
val isoTimeFormat: TextFormat<TimeOfDay>
    get() = TimeOfDay.TimeFormats.ISO
