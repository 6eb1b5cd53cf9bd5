// Stand-in for h.TextBuilder (a text builder under an obfuscated package name that no registry serves):
// chained appends over a StringBuilder, read with toString().
package h;

public class TextBuilder {
    private final StringBuilder sb;

    private TextBuilder(CharSequence start) {
        sb = new StringBuilder(start == null ? "" : start);
    }

    public static TextBuilder create(CharSequence start) {
        return new TextBuilder(start);
    }

    /**
     * Appends String.valueOf(value), so numbers and chars read as written.
     */
    public TextBuilder append(Object value) {
        sb.append(value);
        return this;
    }

    @Override
    public String toString() {
        return sb.toString();
    }
}
