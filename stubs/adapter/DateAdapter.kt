// Stand-in for adapter.DateAdapter (an odd package of the build that no registry serves): Gson's
// form of a Date, milliseconds since 1970. Reading also takes "yyyy-MM-dd HH:mm:ss" text.
package adapter

import com.google.gson.JsonParseException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateAdapter : TypeAdapter<Date>() {
    override fun write(out: JsonWriter, value: Date?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value.time)
        }
    }

    override fun read(reader: JsonReader): Date? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.NUMBER -> Date(reader.nextLong())
            else -> {
                val text = reader.nextString()
                text.toLongOrNull()?.let { return Date(it) }
                try {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text)
                } catch (e: ParseException) {
                    throw JsonParseException("无法解析的时间：$text", e)
                }
            }
        }
    }
}
