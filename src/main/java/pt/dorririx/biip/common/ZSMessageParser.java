/*
 * Turns JSON messages into model objects with Gson. It uses a lenient parser that coerces every
 * int and Integer field through a tolerant number adapter. parseMessage never throws: it returns
 * null for a null message or for any parse error, after passing the exception to Logger.e.
 */
package pt.dorririx.biip.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class ZSMessageParser {

    private ZSMessageParser() {
    }

    public static final TypeAdapter<Number> NUMBER_ADAPTER = new TypeAdapter<Number>() {
        @Override
        public Number read(JsonReader in) throws IOException {
            // Numbers and numeric strings are both read as text, so "5" and 5 reach the same
            // parsing path.
            JsonToken jsonToken = in.peek();
            switch (jsonToken) {
                case NUMBER:
                case STRING:
                    String s = in.nextString();
                    try {
                        // Tries an exact integer first, so "42" becomes 42 without going through a
                        // double.
                        return Integer.parseInt(s);
                    } catch (NumberFormatException ignored) {
                        Logger.e("parse failed ", ignored);
                    }
                    try {
                        // Falls back to a double and truncates it, so "3.7" gives 3 and "1e3"
                        // gives 1000. A value over the int range, such as "3000000000", narrows to
                        // Integer.MAX_VALUE.
                        return (int) Double.parseDouble(s);
                    } catch (NumberFormatException ignored) {
                        Logger.e("parse failed ", ignored);
                    }
                    // Text that neither parse accepts, such as "abc", yields null.
                    return null;
                case NULL:
                    in.nextNull();
                    return null;
                // The boolean must still be consumed so the reader stays positioned on the next
                // token. A true or false in a number field becomes null.
                case BOOLEAN:
                    in.nextBoolean();
                    return null;
                default:
                    // Arrays and objects in a number field stop the parse, and parseMessage then
                    // catches the exception and returns null.
                    throw new JsonSyntaxException("Expecting number, got: " + jsonToken);
            }
        }

        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }
    };
    /**
     * Registers the adapter for both the primitive int and the boxed Integer, so every int field
     * of a parsed class uses it.
     */
    public static final TypeAdapterFactory NUMBER_ADAPTER_FACTORY = TypeAdapters.newFactory(int.class, Integer.class, NUMBER_ADAPTER);

    /**
     * Parse JSON response from message received.
     *
     * @param message        json message.
     * @param responseObject the class to which the json should be parsed.
     * @return the specified object.
     */
    public static <T> T parseMessage(String message, Class<T> responseObject) {
        if (message == null) {
            return null;
        }
        T result = null;
        try {
            GsonBuilder builder = new GsonBuilder();
            // A new Gson is built on each call. setLenient also accepts relaxed JSON such as
            // unquoted names.
            Gson gson = builder.registerTypeAdapterFactory(NUMBER_ADAPTER_FACTORY).setLenient().create();
            result = gson.fromJson(message, responseObject);
        } catch (Exception ex) {
            Logger.e(ex);
        }
        return result;
    }
}
