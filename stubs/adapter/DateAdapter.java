// Stand-in for adapter.DateAdapter (a Gson type adapter for Date under an odd package name that no registry
// serves): reads dates sent as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or epoch milliseconds (number or
// numeric string); writes "yyyy-MM-dd HH:mm:ss". Text that is none of these reads as null.
package adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateAdapter extends TypeAdapter<Date> {
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    @Override
    public void write(JsonWriter out, Date value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(new SimpleDateFormat(DATE_TIME, Locale.ENGLISH).format(value));
        }
    }

    @Override
    public Date read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.NUMBER) {
            return new Date(in.nextLong());
        }
        String s = in.nextString().trim();
        if (s.isEmpty()) {
            return null;
        }
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        for (String pattern : new String[]{DATE_TIME, DATE}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);
                return format.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
