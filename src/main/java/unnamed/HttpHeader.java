/*
 * Name-value pair with final fields and value equality: two headers are equal when both name and
 * value match, with nulls compared through TextUtils.equals.
 */
package unnamed;

import android.text.TextUtils;

/**
 * An HTTP header name-value pair.
 */
public final class HttpHeader {
    public final String name;
    public final String value;

    public HttpHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HttpHeader that = (HttpHeader) o;
        return TextUtils.equals(this.name, that.name)
                && TextUtils.equals(this.value, that.value);
    }

    /**
     * Combines the two string hashes with the usual 31 multiplier; name and value must be non-null
     * here, since hashCode is called on each.
     */
    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        result = 31 * result + this.value.hashCode();
        return result;
    }

    /**
     * Renders as Header[name=...,value=...].
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Header[name=").append(this.name);
        builder.append(",value=").append(this.value).append("]");
        return builder.toString();
    }
}
